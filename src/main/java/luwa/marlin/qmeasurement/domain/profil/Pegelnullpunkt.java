package luwa.marlin.qmeasurement.domain.profil;

import java.util.Objects;

import javax.measure.Quantity;
import javax.measure.quantity.Length;

/**
 * Der Pegelnullpunkt ist ein Bezugspunkt für Messungen. Er wird als Höhe über NN angegeben.
 */
public class Pegelnullpunkt {
    /**
     * Der Wert des Pegelnullpunktes als Höhe über Normal-Null (NN).
     */
    private final Quantity<Length> überNN;

    public Pegelnullpunkt(Quantity<Length> überNN) {
        this.überNN = überNN;
    }

    public Quantity<Length> überNN() {
        return überNN;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Pegelnullpunkt pnp = (Pegelnullpunkt) o;
        // Equality is that of the stored Quantity objects. No unit conversion is done here, so the
        // result depends on how the Quantity implementation compares values held in different
        // units.
        return Objects.equals(überNN, pnp.überNN);
    }

    @Override
    public int hashCode() {
        return Objects.hash(überNN);
    }

    @Override
    public String toString() {
        return "Pegelnullpunkt{" +
                "überNN=" + überNN +
                '}';
    }
}
