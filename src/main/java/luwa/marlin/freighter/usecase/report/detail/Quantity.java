/*
 * Holds a double with a unit string and offers formatting and unit-checked comparison.
 */
package luwa.marlin.freighter.usecase.report.detail;

import java.text.DecimalFormat;
import java.util.function.BiPredicate;

public class Quantity {
    private final double value;
    private final String unit;

    public Quantity(final double value, final String unit) {
        this.value = value;
        this.unit = unit;
    }

    public String unit() {
        return unit;
    }

    /**
     * Appends a space and the unit: 3 with pattern 0.00 and unit m gives "3.00 m" where the locale
     * uses a decimal point.
     */
    public String formattedWith(final DecimalFormat format) {
        return formattedWithoutUnitWith(format) + " " + unit;
    }

    public String formattedWithoutUnitWith(final DecimalFormat format) {
        return format.format(value);
    }

    /**
     * Strictly greater; equal values give false.
     */
    public boolean greaterThan(final Quantity other) {
        return compareIfSameUnit(other, (t, o) -> t.value > o.value);
    }

    /**
     * Exact double equality, without any tolerance.
     */
    public boolean equalWith(final Quantity other) {
        return compareIfSameUnit(other, (t, o) -> t.value == o.value);
    }

    /**
     * Units must match as exact strings, so comparing m with cm throws IllegalArgumentException
     * instead of converting.
     */
    private boolean compareIfSameUnit(final Quantity other, final BiPredicate<Quantity, Quantity> condition) {
        if (!unit().equals(other.unit())) {
            throw new IllegalArgumentException(
                    "Cannot compare two quantities with different units: " + unit() + " and " + other.unit());
        }
        return condition.test(this, other);
    }

    @Override
    public String toString() {
        return "Quantity [value=" + value + ", unit=" + unit + "]";
    }

    public static Quantity value(final double value, final String unit) {
        return new Quantity(value, unit);
    }

}
