/*
 * Quantity type measured in m^2/s, per Units.SQUARE_METRE_PER_SECOND.
 */
package luwa.marlin.qmeasurement.domain.units;

import javax.measure.Quantity;

public interface Geschwindigkeitsflue4che extends Quantity<Geschwindigkeitsflue4che> { }
