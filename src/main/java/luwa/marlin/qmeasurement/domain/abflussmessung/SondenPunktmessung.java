/*
 * Holds one probe point measurement: the entered depth, an optional duration and angle, a change
 * timestamp, and a results object built once at construction from the entered depth and the given
 * flow speed. h() and fließgeschwindigkeit() read their values from that results object, not from
 * their own fields, while eingegebenesH keeps the entered value. Equality and hash code use id,
 * entered depth, angle and results, so two instances that differ only in duration or change date
 * count as equal.
 */
package luwa.marlin.qmeasurement.domain.abflussmessung;

import java.time.ZonedDateTime;
import java.util.Objects;
import java.util.Optional;

import javax.measure.Quantity;
import javax.measure.quantity.Angle;
import javax.measure.quantity.Length;
import javax.measure.quantity.Speed;
import javax.measure.quantity.Time;

import luwa.marlin.qmeasurement.technical.time.Clock;

import tech.units.indriya.ComparableQuantity;
import tech.units.indriya.quantity.Quantities;
import tech.units.indriya.unit.Units;

public class SondenPunktmessung implements Punktmessung {
    private final Optional<Long> id;
    private final ComparableQuantity<Length> eingegebenesH;
    private final Optional<Quantity<Time>> messdauer;
    private final Optional<Quantity<Angle>> omegaWinkel;
    private final ZonedDateTime datumLetzteÄnderung;

    /**
     * Always present, because the constructor wraps a newly created object with Optional.of, so
     * the get() calls in h() and fließgeschwindigkeit() never find it empty.
     */
    private final Optional<PunktmessungErgebnisse> ergebnisse;

    public SondenPunktmessung(
            Optional<Long> id,
            ComparableQuantity<Length> eingegebenesH,
            Optional<Quantity<Time>> messdauer,
            ComparableQuantity<Speed> fließgeschwindigkeit,
            Optional<Quantity<Angle>> omegaWinkel,
            ZonedDateTime datumLetzteÄnderung
    ) {
        this.id = id;
        // The third argument is Clock.now(), taken at construction and not from
        // datumLetzteÄnderung; the flow speed passed in is kept only inside this results object.
        this.ergebnisse = Optional.of(new PunktmessungErgebnisse(eingegebenesH, fließgeschwindigkeit, Clock.now()));
        this.eingegebenesH = eingegebenesH;
        this.omegaWinkel = omegaWinkel;
        this.datumLetzteÄnderung = datumLetzteÄnderung;
        this.messdauer = messdauer;
    }

    @Override
    public Optional<Long> id() {
        return id;
    }

    @Override
    public ComparableQuantity<Length> h() {
        return ergebnisse.get().wassertiefe();
    }

    @Override
    public ComparableQuantity<Length> eingegebenesH() {
        return eingegebenesH;
    }

    @Override
    public ComparableQuantity<Speed> fließgeschwindigkeit() {
        return ergebnisse.get().fließgeschwindigkeit();
    }

    @Override
    public Optional<Quantity<Angle>> omegaWinkel() {
        return omegaWinkel;
    }

    @Override
    public Optional<PunktmessungErgebnisse> ergebnisse() {
        return ergebnisse;
    }

    @Override
    public Quantity<Time> messdauer() {
        // An absent duration reads as 0 seconds, so callers always get a quantity and never have
        // to handle an empty Optional.
        return messdauer.orElse(Quantities.getQuantity(0, Units.SECOND));
    }

    @Override
    public ZonedDateTime datumLetzteÄnderung() {
        return datumLetzteÄnderung;
    }

    @Override
    public String toString() {
        return "SondenPunktmessung{" +
                "id=" + id +
                ", eingegebenesH=" + eingegebenesH +
                ", messdauer=" + messdauer +
                ", omegaWinkel=" + omegaWinkel +
                ", datumLetzteÄnderung=" + datumLetzteÄnderung +
                ", ergebnisse=" + ergebnisse +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SondenPunktmessung that = (SondenPunktmessung) o;
        return Objects.equals(id, that.id) && Objects.equals(eingegebenesH, that.eingegebenesH) && Objects.equals(omegaWinkel, that.omegaWinkel) && Objects.equals(ergebnisse, that.ergebnisse);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, eingegebenesH, omegaWinkel, ergebnisse);
    }
}
