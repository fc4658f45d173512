/*
 * One linear piece of a calibration curve, f(x) = steigung · x + versatzY, valid up to an optional
 * end.
 */
package luwa.marlin.qmeasurement.domain.messgerue4te;

import java.util.Objects;
import java.util.Optional;

/**
 * Value Object, Immutable
 */
public class EichgleichungsAbschnitt {
    private final Optional<Long> id;
    /** Das höchste x, für das dieser Abschnitt gilt. Optional, damit man ohne negative Vergleiche festlegen kann, dass der Abschnitt bis Unendlich geht.
        .orElse(Double.POSITIVE_INFINITY) */
    private final Optional<Double> ende;
    private final double steigung;
    private final double versatzY;

    /**
     * Konstruktor für mit Datenbank-ID
     */
    public EichgleichungsAbschnitt(Optional<Long> id, Optional<Double> ende, double steigung, double versatzY) {
        this.id = id;
        this.ende = ende;
        this.steigung = steigung;
        this.versatzY = versatzY;
    }

    public Optional<Long> id() {
        return id;
    }

    public Optional<Double> ende() {
        return ende;
    }

    public double steigung() {
        return steigung;
    }

    public double versatzY() {
        return versatzY;
    }

    /**
     * Example: steigung 0.25, versatzY 0.01 and x = 2 give 0.51; no range check happens here,
     * because the caller picks the section.
     */
    public double f(double x) {
        return steigung() * x + versatzY();
    }

    @Override
    public String toString() {
        // An absent end prints as Infinity, for example "<= Infinity: 0.25 * x + 0.01".
        return "<= " + ende().orElse(Double.POSITIVE_INFINITY) + ": " +
                steigung() + " * x + " + versatzY();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EichgleichungsAbschnitt that = (EichgleichungsAbschnitt) o;
        // The doubles are compared with Double.compare, so NaN equals NaN and 0.0 differs from
        // -0.0; hashCode boxes the same four fields, which keeps both methods consistent.
        return Objects.equals(id, that.id)
                && Double.compare(that.steigung, steigung) == 0
                && Double.compare(that.versatzY, versatzY) == 0
                && Objects.equals(ende, that.ende);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, ende, steigung, versatzY);
    }
}
