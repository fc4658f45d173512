/*
 * Holds three optional lengths describing icing, named oberhalb, unterhalb and eisdicke, as
 * javax.measure quantities. keineAngabe gives the state with none recorded. The fields are final,
 * and equality and hashing cover all three values.
 */
package luwa.marlin.qmeasurement.domain.protokoll.abschnitte;

import java.util.Objects;
import java.util.Optional;

import javax.measure.Quantity;

public class Vereisung {
    private final Optional<Quantity<javax.measure.quantity.Length>> oberhalb;
    private final Optional<Quantity<javax.measure.quantity.Length>> unterhalb;
    private final Optional<Quantity<javax.measure.quantity.Length>> eisdicke;

    public Vereisung(Optional<Quantity<javax.measure.quantity.Length>> oberhalb,
                     Optional<Quantity<javax.measure.quantity.Length>> unterhalb,
                     Optional<Quantity<javax.measure.quantity.Length>> eisdicke) {
        this.oberhalb = oberhalb;
        this.unterhalb = unterhalb;
        this.eisdicke = eisdicke;
    }

    /**
     * Builds a fresh all-empty instance on each call. WeitereAngaben.leer uses it, and any two
     * results compare equal.
     */
    public static Vereisung keineAngabe()  {
        return new Vereisung(
                Optional.empty(),
                Optional.empty(),
                Optional.empty()
        );
    }

    public Optional<Quantity<javax.measure.quantity.Length>> oberhalb() {
        return oberhalb;
    }

    public Optional<Quantity<javax.measure.quantity.Length>> unterhalb() {
        return unterhalb;
    }

    public Optional<Quantity<javax.measure.quantity.Length>> eisdicke() {
        return eisdicke;
    }

    @Override
    public String toString() {
        // Writes each Optional in its own toString form, one per tab-indented line.
        final StringBuilder buf = new StringBuilder();
        buf.append(getClass().getName()).append(" {");
        buf.append("\n\toberhalb: ").append(oberhalb);
        buf.append("\n\tunterhalb: ").append(unterhalb);
        buf.append("\n\teisdicke: ").append(eisdicke);
        buf.append("\n}");
        return buf.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        Vereisung ice = (Vereisung) o;
        // Each length is compared through Optional.equals, which defers to the Quantity's own
        // equals. An empty value and a present value never match, and two present values match
        // only as that implementation decides.
        return Objects.equals(oberhalb, ice.oberhalb) && Objects.equals(unterhalb, ice.unterhalb) && Objects
                .equals(eisdicke, ice.eisdicke);
    }

    @Override
    public int hashCode() {
        return Objects.hash(oberhalb, unterhalb, eisdicke);
    }
}
