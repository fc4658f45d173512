package luwa.marlin.qmeasurement.domain.units;

import javax.measure.Quantity;

/** Messgröße für den Abfluss */
public interface Abfluss extends Quantity<Abfluss> { }
