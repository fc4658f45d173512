/*
 * The smallest point measurement view: height and flow velocity, both comparable quantities, so
 * heights can be ordered.
 */
package luwa.marlin.qmeasurement.domain.abflussmessung;

import javax.measure.quantity.Length;
import javax.measure.quantity.Speed;

import tech.units.indriya.ComparableQuantity;

public interface ReduziertePunktmessung {
    ComparableQuantity<Length> h();
    ComparableQuantity<Speed> fließgeschwindigkeit();
}
