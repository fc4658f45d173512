/*
 * Holds optional air and water temperatures as javax.measure quantities. keineAngabe builds the
 * state with neither value given.
 */
package luwa.marlin.qmeasurement.domain.protokoll.abschnitte;

import java.util.Objects;
import java.util.Optional;

import javax.measure.Quantity;

public class Temperatur {

    private final Optional<Quantity<javax.measure.quantity.Temperature>> lufttemperatur;

    private final Optional<Quantity<javax.measure.quantity.Temperature>> wassertemperatur;

    public Temperatur(Optional<Quantity<javax.measure.quantity.Temperature>> lufttemperatur,
                      Optional<Quantity<javax.measure.quantity.Temperature>> wassertemperatur) {
        this.lufttemperatur = lufttemperatur;
        this.wassertemperatur = wassertemperatur;
    }

    /**
     * Returns a new object on every call. All such objects are equal to each other, since equals
     * compares the two empty Optionals.
     */
    public static Temperatur keineAngabe()  {
        return new Temperatur(
                Optional.empty(),
                Optional.empty()
        );
    }

    public Optional<Quantity<javax.measure.quantity.Temperature>> lufttemeratur() {
        return lufttemperatur;
    }

    public Optional<Quantity<javax.measure.quantity.Temperature>> wassertemperatur() {
        return wassertemperatur;
    }

    @Override
    public String toString() {
        // Prints one field per tab-indented line, and WeitereAngaben.toString nests this output
        // inside its own.
        final StringBuilder buf = new StringBuilder();
        buf.append(getClass().getName()).append(" {");
        buf.append("\n\tlufttemperatur: ").append(lufttemperatur);
        buf.append("\n\twassertemperatur: ").append(wassertemperatur);
        buf.append("\n}");
        return buf.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        Temperatur that = (Temperatur) o;
        // Optional.equals hands the comparison to the wrapped Quantity objects. Whether the same
        // temperature in different units counts as equal therefore depends on the Quantity
        // implementation in use.
        return Objects.equals(lufttemperatur, that.lufttemperatur) && Objects.equals(wassertemperatur, that.wassertemperatur);
    }

    @Override
    public int hashCode() {
        return Objects.hash(lufttemperatur, wassertemperatur);
    }

}
