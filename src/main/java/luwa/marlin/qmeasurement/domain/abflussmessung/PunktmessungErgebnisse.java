/*
 * An immutable value holding the results computed for one point measurement: water depth, flow
 * velocity and calculation time. Equality and hashing use only the two quantities, so equal values
 * from different calculation runs compare equal.
 */
package luwa.marlin.qmeasurement.domain.abflussmessung;

import java.time.ZonedDateTime;
import java.util.Objects;

import javax.measure.quantity.Length;
import javax.measure.quantity.Speed;

import tech.units.indriya.ComparableQuantity;

public class PunktmessungErgebnisse {
    private final ZonedDateTime berechnungszeitpunkt;
    private final ComparableQuantity<Length> wassertiefe;
    private final ComparableQuantity<Speed> fließgeschwindigkeit;

    /**
     * Arguments come as depth, velocity, time, which differs from the field order; the three types
     * differ, so swapping any two fails to compile.
     */
    public PunktmessungErgebnisse(
            ComparableQuantity<Length> wassertiefe,
            ComparableQuantity<Speed> fließgeschwindigkeit,
            ZonedDateTime berechnungszeitpunkt
    ) {
        this.wassertiefe = wassertiefe;
        this.fließgeschwindigkeit = fließgeschwindigkeit;
        this.berechnungszeitpunkt = berechnungszeitpunkt;
    }

    public ZonedDateTime berechnungszeitpunkt() {
        return berechnungszeitpunkt;
    }

    public ComparableQuantity<Length> wassertiefe() {
        return wassertiefe;
    }

    public ComparableQuantity<Speed> fließgeschwindigkeit() {
        return fließgeschwindigkeit;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PunktmessungErgebnisse that = (PunktmessungErgebnisse) o;
        return Objects.equals(wassertiefe, that.wassertiefe)
                && Objects.equals(fließgeschwindigkeit, that.fließgeschwindigkeit);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, leaving out the time.
        return Objects.hash(wassertiefe, fließgeschwindigkeit);
    }

    @Override
    public String toString() {
        return "PunktmessungErgebnisse{" +
                "berechnungszeitpunkt=" + berechnungszeitpunkt +
                ", wassertiefe=" + wassertiefe +
                ", fließgeschwindigkeit=" + fließgeschwindigkeit +
                '}';
    }
}
