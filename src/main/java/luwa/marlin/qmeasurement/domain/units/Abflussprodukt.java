/*
 * Quantity type for values in m^4/s, per Units.HYPERCUBIC_METRE_PER_SECOND.
 */
package luwa.marlin.qmeasurement.domain.units;

import javax.measure.Quantity;

public interface Abflussprodukt extends Quantity<Abflussprodukt> { }
