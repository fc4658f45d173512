/*
 * An immutable value holding what was computed for one vertical: corrected distance and depth,
 * velocity area, mean velocity, optional surface velocity and vu, and the calculation time.
 * Lotrechte stores it as an optional and delegates its result getters to it. Equality covers the
 * computed values but not the time.
 */
package luwa.marlin.qmeasurement.domain.abflussmessung;

import java.time.ZonedDateTime;
import java.util.Objects;
import java.util.Optional;

import javax.measure.Quantity;
import javax.measure.quantity.Length;
import javax.measure.quantity.Speed;

import luwa.marlin.qmeasurement.domain.units.Geschwindigkeitsflue4che;

import tech.units.indriya.ComparableQuantity;

public class LotrechteErgebnisse {
    private final ZonedDateTime berechnungszeitpunkt;
    private final Quantity<Geschwindigkeitsflue4che> geschwindigkeitsfläche;
    private final Quantity<Length> korrigierterAbstand;
    private final Quantity<Length> korrigierteWassertiefe;
    /**
     * Empty when the calculation gave no surface velocity; Lotrechte passes this Optional through
     * unchanged.
     */
    private final Optional<ComparableQuantity<Speed>> oberflächengeschwindigkeit;
    private final Optional<Quantity<Speed>> vu;
    private final Quantity<Speed> mittlereFließgeschwindigkeit;

    /**
     * Depth comes first, then area, then distance. Area has its own unit type, so misplacing it
     * fails to compile, but depth and distance are both Quantity<Length> and a swap between them
     * compiles silently.
     */
    public LotrechteErgebnisse(
            Quantity<Length> korrigierteWassertiefe,
            Quantity<Geschwindigkeitsflue4che> geschwindigkeitsfläche,
            Quantity<Length> korrigierterAbstand,
            Optional<ComparableQuantity<Speed>> oberflächengeschwindigkeit,
            Optional<Quantity<Speed>> vu,
            Quantity<Speed> mittlereFließgeschwindigkeit,
            ZonedDateTime berechnungszeitpunkt
    ) {
        this.korrigierteWassertiefe = korrigierteWassertiefe;
        this.geschwindigkeitsfläche = geschwindigkeitsfläche;
        this.korrigierterAbstand = korrigierterAbstand;
        this.oberflächengeschwindigkeit = oberflächengeschwindigkeit;
        this.vu = vu;
        this.mittlereFließgeschwindigkeit = mittlereFließgeschwindigkeit;
        this.berechnungszeitpunkt = berechnungszeitpunkt;
    }

    public ZonedDateTime berechnungszeitpunkt() {
        return berechnungszeitpunkt;
    }

    public Quantity<Geschwindigkeitsflue4che> geschwindigkeitsfläche() {
        return geschwindigkeitsfläche;
    }

    public Quantity<Length> korrigierterAbstand() {
        return korrigierterAbstand;
    }

    public Quantity<Length> korrigierteWassertiefe() {
        return korrigierteWassertiefe;
    }

    public Optional<ComparableQuantity<Speed>> oberflächengeschwindigkeit() {
        return oberflächengeschwindigkeit;
    }

    public Optional<Quantity<Speed>> vu() {
        return vu;
    }

    public Quantity<Speed> mittlereFließgeschwindigkeit() {
        return mittlereFließgeschwindigkeit;
    }

    @Override
    public String toString() {
        return "LotrechteErgebnisse{" +
                "berechnungszeitpunkt=" + berechnungszeitpunkt +
                ", geschwindigkeitsfläche=" + geschwindigkeitsfläche +
                ", korrigierterAbstand=" + korrigierterAbstand +
                ", korrigierteWassertiefe=" + korrigierteWassertiefe +
                ", oberflächengeschwindigkeit=" + oberflächengeschwindigkeit +
                ", vu=" + vu +
                ", mittlereFließgeschwindigkeit=" + mittlereFließgeschwindigkeit +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LotrechteErgebnisse that = (LotrechteErgebnisse) o;
        // berechnungszeitpunkt is skipped, so the same values computed at a later time give an
        // equal object, and Lotrechte equality does not depend on when its results were computed.
        return Objects.equals(geschwindigkeitsfläche, that.geschwindigkeitsfläche)
                && Objects.equals(korrigierterAbstand, that.korrigierterAbstand)
                && Objects.equals(korrigierteWassertiefe, that.korrigierteWassertiefe)
                && Objects.equals(oberflächengeschwindigkeit, that.oberflächengeschwindigkeit)
                && Objects.equals(vu, that.vu)
                && Objects.equals(mittlereFließgeschwindigkeit, that.mittlereFließgeschwindigkeit);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, which keeps the two consistent.
        return Objects.hash(
                geschwindigkeitsfläche,
                korrigierterAbstand,
                korrigierteWassertiefe,
                oberflächengeschwindigkeit,
                vu,
                mittlereFließgeschwindigkeit
        );
    }
}
