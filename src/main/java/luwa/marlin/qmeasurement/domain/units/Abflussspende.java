/*
 * Quantity type measured in l/(s*km^2), as declared in Units.
 */
package luwa.marlin.qmeasurement.domain.units;

import javax.measure.Quantity;

public interface Abflussspende extends Quantity<Abflussspende> { }
