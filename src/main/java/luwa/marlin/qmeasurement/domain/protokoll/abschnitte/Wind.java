/*
 * Holds an optional wind direction and an optional speed as a javax.measure quantity. keineAngabe
 * gives the state with neither value recorded, and the fields are final.
 */
package luwa.marlin.qmeasurement.domain.protokoll.abschnitte;

import java.util.Objects;
import java.util.Optional;

import javax.measure.Quantity;

import luwa.marlin.qmeasurement.domain.protokoll.schlufcssellisten.Windrichtung;

public class Wind {
    private final Optional<Windrichtung> richtung;
    private final Optional<Quantity<javax.measure.quantity.Speed>> geschwindigkeit;

    public Wind(Optional<Windrichtung> richtung, Optional<Quantity<javax.measure.quantity.Speed>> geschwindigkeit) {
        this.richtung = richtung;
        this.geschwindigkeit = geschwindigkeit;
    }

    /**
     * Returns a new instance on each call. WeitereAngaben.leer relies on it, and all results are
     * equal under equals.
     */
    public static Wind keineAngabe()  {
        return new Wind(
                Optional.empty(),
                Optional.empty()
        );
    }

    public Optional<Windrichtung> richtung() {
        return richtung;
    }

    public Optional<Quantity<javax.measure.quantity.Speed>> geschwindigkeit() {
        return geschwindigkeit;
    }

    @Override
    public String toString() {
        // Prints each Optional on its own tab-indented line, for nesting in
        // WeitereAngaben.toString.
        final StringBuilder buf = new StringBuilder();
        buf.append(getClass().getName()).append(" {");
        buf.append("\n\trichtung: ").append(richtung);
        buf.append("\n\tgeschwindigkeit: ").append(geschwindigkeit);
        buf.append("\n}");
        return buf.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        Wind wind = (Wind) o;
        // Direction and speed both take part, each compared through Optional.equals. A missing
        // value only matches another missing value.
        return Objects.equals(richtung, wind.richtung) && Objects.equals(geschwindigkeit, wind.geschwindigkeit);
    }

    @Override
    public int hashCode() {
        return Objects.hash(richtung, geschwindigkeit);
    }
}
