/*
 * Records the weed state of the channel: an optional VerkrautungsZustand plus optional lengths up
 * to which weeds were cleared above and below. Unlike the sibling sections, it offers a shared
 * empty constant instead of a factory method. The fields are final, and instances compare by all
 * three values.
 */
package luwa.marlin.qmeasurement.domain.protokoll.abschnitte;

import java.util.Objects;
import java.util.Optional;

import javax.measure.Quantity;
import javax.measure.quantity.Length;

import luwa.marlin.qmeasurement.domain.protokoll.schlufcssellisten.VerkrautungsZustand;

public class Verkrautung {

    /**
     * One shared instance is enough because its fields are final and hold empty Optionals. It is
     * equal to any Verkrautung built from three empty Optionals, and WeitereAngaben.leer uses it.
     */
    public static final Verkrautung leer = new Verkrautung(Optional.empty(), Optional.empty(), Optional.empty());

    private final Optional<VerkrautungsZustand> zustand;
    private final Optional<Quantity<javax.measure.quantity.Length>> entkrautetBisOberhalb;
    private final Optional<Quantity<javax.measure.quantity.Length>> entkrautetBisUnterhalb;

    public Verkrautung(Optional<VerkrautungsZustand> zustand,
                       Optional<Quantity<Length>> entkrautetBisOberhalb,
                       Optional<Quantity<Length>> entkrautetBisUnterhalb) {
        this.zustand = zustand;
        this.entkrautetBisOberhalb = entkrautetBisOberhalb;
        this.entkrautetBisUnterhalb = entkrautetBisUnterhalb;
    }

    public Optional<VerkrautungsZustand> zustand() {
        return zustand;
    }

    public Optional<Quantity<javax.measure.quantity.Length>> entkrautetBisOberhalb() {
        return entkrautetBisOberhalb;
    }

    public Optional<Quantity<javax.measure.quantity.Length>> entkrautetBisUnterhalb() {
        return entkrautetBisUnterhalb;
    }

    @Override
    public String toString() {
        final StringBuilder buf = new StringBuilder();
        buf.append(getClass().getName()).append(" {");
        buf.append("\n\tzustand: ").append(zustand);
        buf.append("\n\tentkrautetBisOberhalb: ").append(entkrautetBisOberhalb);
        buf.append("\n\tentkrautetBisUnterhalb: ").append(entkrautetBisUnterhalb);
        buf.append("\n}");
        return buf.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        Verkrautung that = (Verkrautung) o;
        // Comparison goes through Optional.equals to VerkrautungsZustand equality and Quantity
        // equality, so the result follows those types' own equals methods.
        return Objects.equals(zustand, that.zustand) && Objects.equals(entkrautetBisOberhalb, that.entkrautetBisOberhalb) && Objects
                .equals(entkrautetBisUnterhalb, that.entkrautetBisUnterhalb);
    }

    @Override
    public int hashCode() {
        return Objects.hash(zustand, entkrautetBisOberhalb, entkrautetBisUnterhalb);
    }
}
