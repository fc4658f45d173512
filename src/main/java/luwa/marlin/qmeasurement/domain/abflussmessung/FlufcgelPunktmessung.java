/*
 * One point measurement on a vertical taken with a flügel device: entered depth, duration, impulse
 * count, optional omega angle and change timestamp are fixed at construction, while computed
 * results can be set later. The depth and velocity accessors read those results, so they work only
 * once results exist.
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

import tech.units.indriya.ComparableQuantity;

public class FlufcgelPunktmessung implements Punktmessung {
    private final Optional<Long> id;
    private final ComparableQuantity<Length> eingegebenesH;
    private final Quantity<Time> messdauer;
    private final int impulse;
    private final Optional<Quantity<Angle>> omegaWinkel;
    private final ZonedDateTime datumLetzteÄnderung;
    /**
     * The only field that is not final, so setErgebnisse can fill it after construction.
     */
    private Optional<PunktmessungErgebnisse> ergebnisse;

    public FlufcgelPunktmessung(Optional<Long> id, ComparableQuantity<Length> eingegebenesH, Quantity<Time> messdauer,
                                int impulse,
                                Optional<Quantity<Angle>> omegaWinkel,
                                ZonedDateTime datumLetzteÄnderung, Optional<PunktmessungErgebnisse> ergebnisse) {
        this.id = id;
        this.eingegebenesH = eingegebenesH;
        this.messdauer = messdauer;
        this.impulse = impulse;
        this.omegaWinkel = omegaWinkel;
        this.datumLetzteÄnderung = datumLetzteÄnderung;
        this.ergebnisse = ergebnisse;
    }

    @Override
    public Quantity<Time> messdauer() {
        return messdauer;
    }

    public int impulse() {
        return impulse;
    }

    @Override
    public Optional<Long> id() {
        return id;
    }

    /**
     * Returns the computed depth, not the entered one; Optional.get throws NoSuchElementException
     * while no results are present.
     */
    @Override
    public ComparableQuantity<Length> h() {
        return ergebnisse.get().wassertiefe();
    }

    /**
     * The value as entered, available even before any results exist.
     */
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
    public ZonedDateTime datumLetzteÄnderung() {
        return datumLetzteÄnderung;
    }

    @Override
    public Optional<PunktmessungErgebnisse> ergebnisse() {
        return ergebnisse;
    }

    /**
     * Optional.of throws NullPointerException on null, so this can replace results but never clear
     * them. Because ergebnisse takes part in equals and hashCode, the hash code changes after this
     * call, so an instance stored in a hash-based set or used as a map key must not be updated in
     * place.
     */
    public void setErgebnisse(PunktmessungErgebnisse ergebnisse) {
        this.ergebnisse = Optional.of(ergebnisse);
    }

    @Override
    public String toString() {
        return "FlügelPunktmessung{" +
                "id=" + id +
                ", eingegebenesH=" + eingegebenesH +
                ", messdauer=" + messdauer +
                ", impulse=" + impulse +
                ", omegaWinkel=" + omegaWinkel +
                ", datumLetzteÄnderung=" + datumLetzteÄnderung +
                ", ergebnisse=" + ergebnisse +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        FlufcgelPunktmessung that = (FlufcgelPunktmessung) o;

        // datumLetzteÄnderung is left out, so two measurements that differ only in that timestamp
        // are equal; the impulse count is compared first with ==.
        return impulse == that.impulse &&
                Objects.equals(id, that.id) &&
                Objects.equals(eingegebenesH, that.eingegebenesH) &&
                Objects.equals(messdauer, that.messdauer) &&
                Objects.equals(omegaWinkel, that.omegaWinkel) &&
                Objects.equals(ergebnisse, that.ergebnisse);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, eingegebenesH, messdauer, impulse, omegaWinkel, ergebnisse);
    }
}
