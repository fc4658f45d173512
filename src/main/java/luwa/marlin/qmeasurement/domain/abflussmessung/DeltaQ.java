/*
 * Pairs the id of a discharge measurement with its dimensionless deviation from a curve; both
 * values are fixed at construction and read through accessors.
 */
package luwa.marlin.qmeasurement.domain.abflussmessung;

import javax.measure.Quantity;
import javax.measure.quantity.Dimensionless;

public class DeltaQ {
    private final long abflussmessungsId;
    private final Quantity<Dimensionless> abweichungZuKurve;

    public DeltaQ(long abflussmessungsId, Quantity<Dimensionless> abweichungZuKurve) {
        this.abflussmessungsId = abflussmessungsId;
        this.abweichungZuKurve = abweichungZuKurve;
    }

    public long abflussmessungsId() {
        return abflussmessungsId;
    }

    public Quantity<Dimensionless> abweichungZuKurve() {
        return abweichungZuKurve;
    }
}
