package luwa.marlin.qmeasurement.domain.units;

import static javax.measure.MetricPrefix.KILO;
import static tech.units.indriya.unit.Units.CUBIC_METRE;
import static tech.units.indriya.unit.Units.METRE;
import static tech.units.indriya.unit.Units.RADIAN;
import static tech.units.indriya.unit.Units.SECOND;

import javax.measure.Unit;
import javax.measure.quantity.Angle;
import javax.measure.quantity.Area;
import javax.measure.quantity.Volume;

import tech.units.indriya.function.MultiplyConverter;
import tech.units.indriya.unit.BaseUnit;
import tech.units.indriya.unit.ProductUnit;
import tech.units.indriya.unit.TransformedUnit;

/** Einheiten außerhalb der SI-Einheiten */
public final class Units {

    /** Liter */
    private static final Unit<Volume> LITRE = new TransformedUnit<>(CUBIC_METRE, MultiplyConverter.ofRational(1, 1_000));

    /** Grad-Winkeleinheit */
    public static final Unit<Angle> DEGREE_ANGLE = new TransformedUnit<>(RADIAN,
            MultiplyConverter.ofPiExponent(1).concatenate(MultiplyConverter.ofRational(1, 180)));

    /** m^2/s - Geschwindigkeitsflächeneinheit */
    public static final Unit<Geschwindigkeitsflue4che> SQUARE_METRE_PER_SECOND
            = new ProductUnit<>(METRE.pow(2).divide(SECOND));

    /** m^3/s - Durchflusseinheit */
    public static final Unit<Abfluss> CUBIC_METRE_PER_SECOND
            = new ProductUnit<>(METRE.pow(3).divide(SECOND));

    /** m^4/s - Abflussprodukteinheit */
    public static final Unit<Abflussprodukt> HYPERCUBIC_METRE_PER_SECOND
            = new ProductUnit<>(METRE.pow(4).divide(SECOND));

    /** km^2 - Quadratkilometereinheit */
    public static final Unit<Area> SQUARE_KILOMETRE = new ProductUnit<>(KILO(METRE).pow(2));

    /** l/(s*km^2) - Durchflussspendeneinheit */
    public static final Unit<Abflussspende> LITRE_PER_SECOND_TIMES_SQUARE_KILOMETRE
            = new ProductUnit<>(LITRE.divide(SECOND.multiply(KILO(METRE).pow(2))));

    /** m^(8/3) - Profilwerteinheit nach Manning-Strickler */
    public static final Unit<ProfilwertNachManningStrickler> METRE_POW_8_DIV_3
            = new BaseUnit<>("m^(8/3)");
}
