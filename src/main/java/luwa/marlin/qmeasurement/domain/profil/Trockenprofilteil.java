/*
 * Holds one part of a dry profile: an optional part number, the id of the profile it belongs to, a
 * cross-section text and its list of points. verschobenUm moves the whole part along the distance
 * axis by building new points through Profilpunkt.verschobenUm and wrapping them in a new part.
 */
package luwa.marlin.qmeasurement.domain.profil;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.measure.Quantity;
import javax.measure.quantity.Length;

/**
 * Ein Teil eines Trockenprofils, bestehend aus Profilpunkten an einem Messquerschnitt.
 */
public class Trockenprofilteil {
    /**
     * Die (gegebenenfalls leere) Nummer des Profilteils.
     */
    private final Optional<Long> teilprofilId;
    private final String trockenprofilId;
    /**
     * Der Messquerschnitt des Profilteils.
     */
    private final String messquerschnitt;
    /**
     * Ein Teilprofil besteht aus Profilpunkten
     */
    private final List<Profilpunkt> punkte;

    /**
     * The optional number passed here is the value later returned by teilprofilNr.
     */
    public Trockenprofilteil(Optional<Long> teilprofilNr, String trockenprofilId, String messquerschnitt, List<Profilpunkt> punkte) {
        this.teilprofilId = teilprofilNr;
        this.trockenprofilId = trockenprofilId;
        this.messquerschnitt = messquerschnitt;
        // The list is kept as passed, not copied, so later changes to it by the caller show up
        // here.
        this.punkte = punkte;
    }

    public Optional<Long> teilprofilNr() {
        return teilprofilId;
    }

    public String trockenprofilId() {
        return trockenprofilId;
    }

    public String messquerschnitt() {
        return messquerschnitt;
    }

    /**
     * Returns the stored list itself, so callers can see and change the same list.
     */
    public List<Profilpunkt> punkte() {
        return punkte;
    }

    public Trockenprofilteil verschobenUm(Quantity<Length> d) {
        // Each point is shifted by the same amount into a new list; e.g. points at 0 m and 3 m
        // moved by 2 m lie at 2 m and 5 m. Number, profile id and cross-section stay the same.
        return new Trockenprofilteil(teilprofilNr(), trockenprofilId(), messquerschnitt(), punkte.stream().map(punkt -> punkt.verschobenUm(d)).collect(Collectors.toList()));
    }

    @Override
    public String toString() {
        return "Trockenprofilteil{" +
                "teilprofilId=" + teilprofilId +
                ", trockenprofilId='" + trockenprofilId + '\'' +
                ", messquerschnitt='" + messquerschnitt + '\'' +
                ", punkte=" + punkte +
                '}';
    }
}
