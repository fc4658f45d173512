/*
 * Holds the three optional inputs of a drift correction for a vertical, namely a suspension
 * distance and two angles. nichtVorhanden tells whether these inputs are enough for the
 * correction, keine builds the fully empty case, and equality compares the three Optionals.
 */
package luwa.marlin.qmeasurement.domain.abflussmessung;

import java.util.Objects;
import java.util.Optional;

import javax.measure.Quantity;
import javax.measure.quantity.Angle;
import javax.measure.quantity.Length;

public class Abtriftkorrektur {
    private final Optional<Quantity<Length>> aufhaengungsabstand;
    private final Optional<Quantity<Angle>> alphaWinkel;
    private final Optional<Quantity<Angle>> betaWinkel;

    public Abtriftkorrektur(Optional<Quantity<Length>> aufhaengungsabstand, Optional<Quantity<Angle>> alphaWinkel, Optional<Quantity<Angle>> betaWinkel) {
        this.aufhaengungsabstand = aufhaengungsabstand;
        this.alphaWinkel = alphaWinkel;
        this.betaWinkel = betaWinkel;
    }

    public boolean nichtVorhanden() {
        // && binds tighter than ||, so the correction counts as absent when the distance is
        // missing or zero, or when both angles are missing or zero; e.g. distance 2 m, alpha 0,
        // beta 5 gives false, while distance 0 gives true whatever the angles.
        return nichtVorhanden(aufhaengungsabstand) || nichtVorhanden(alphaWinkel) && nichtVorhanden(betaWinkel);
    }

    private static <Q extends Quantity> boolean nichtVorhanden(Optional<Q> optional) {
        // The raw number is compared with 0 without unit conversion, and an empty Optional counts
        // as absent too.
        return optional.isEmpty() || optional.get().getValue().doubleValue() == 0;
    }

    public Optional<Quantity<Length>> aufhängungsabstand() {
        return aufhaengungsabstand;
    }

    public Optional<Quantity<Angle>> alphaWinkel() {
        return alphaWinkel;
    }

    public Optional<Quantity<Angle>> betaWinkel() {
        return betaWinkel;
    }

    /**
     * All three values are empty, so nichtVorhanden returns true for this instance.
     */
    public static Abtriftkorrektur keine() {
        return new Abtriftkorrektur(Optional.empty(), Optional.empty(), Optional.empty());
    }

    @Override
    public String toString() {
        return "Abtriftkorrektur{" +
                "aufhaengungsabstand=" + aufhaengungsabstand +
                ", alphaWinkel=" + alphaWinkel +
                ", betaWinkel=" + betaWinkel +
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

        Abtriftkorrektur that = (Abtriftkorrektur) o;

        return Objects.equals(aufhaengungsabstand, that.aufhaengungsabstand) &&
                Objects.equals(alphaWinkel, that.alphaWinkel) &&
                Objects.equals(betaWinkel, that.betaWinkel);
    }

    @Override
    public int hashCode() {
        return Objects.hash(aufhaengungsabstand, alphaWinkel, betaWinkel);
    }
}
