/*
 * Holds a UTM position as a longitude zone number, a latitude zone letter, and easting and
 * northing lengths, both built in the single unit passed to valueOf; callers read either
 * coordinate back as a double in any length unit.
 */
package luwa.marlin.qmeasurement.domain.units;

import javax.measure.Quantity;
import javax.measure.Unit;
import javax.measure.quantity.Length;

import tech.units.indriya.quantity.Quantities;

/** Geokoordinate im UTM-System. */
public class GeoKoordinateUTM {

    private final int longitudeZone;
    private final char latitudeZone;

    private final Quantity<Length> easting;
    private final Quantity<Length> northing;

    /**
     * Both values take the same unit, so they must be converted to a common unit before
     * construction.
     */
    private GeoKoordinateUTM(int longitudeZone, char latitudeZone, double eastingValue, double northingValue,
                             Unit<Length> unit) {
        this.longitudeZone = longitudeZone;
        this.latitudeZone = latitudeZone;
        this.easting = Quantities.getQuantity(eastingValue, unit);
        this.northing = Quantities.getQuantity(northingValue, unit);
    }

    public static GeoKoordinateUTM valueOf(int longitudeZone, char latitudeZone, double eastingValue, double northingValue,
                                           Unit<Length> unit) {
        return new GeoKoordinateUTM(longitudeZone, latitudeZone, eastingValue, northingValue, unit);
    }

    /**
     * Converts the stored quantity on each call; for example, an easting of 5 in KILO(METRE) read
     * in METRE gives 5000.0.
     */
    public double eastingValue(Unit<Length> unit) {
        return easting.to(unit).getValue().doubleValue();
    }

    public double northingValue(Unit<Length> unit) {
        return northing.to(unit).getValue().doubleValue();
    }
}
