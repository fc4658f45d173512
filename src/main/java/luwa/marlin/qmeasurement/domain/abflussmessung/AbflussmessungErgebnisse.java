/*
 * Holds the computed results of one measurement as final quantities with units. It also stores the
 * names of the calculation methods, whether the values were imported, and when they were computed.
 * Most accessors return a field unchanged, while mittlereGerinnetiefe and the speed ratio are
 * derived on each call from stored values. abflussspende and the two area shares are Optional; all
 * other values are passed in directly. toString prints every field on its own line.
 */
package luwa.marlin.qmeasurement.domain.abflussmessung;

import java.time.ZonedDateTime;
import java.util.Optional;

import javax.measure.Quantity;
import javax.measure.quantity.Area;
import javax.measure.quantity.Length;
import javax.measure.quantity.Speed;

import luwa.marlin.qmeasurement.domain.units.Abfluss;
import luwa.marlin.qmeasurement.domain.units.Abflussspende;
import luwa.marlin.qmeasurement.domain.units.ProfilwertNachManningStrickler;

import tech.units.indriya.unit.Units;

public class AbflussmessungErgebnisse {

    private final Quantity<Abfluss> abfluss;
    private final Quantity<Area> durchflussquerschnitt;
    private final Quantity<Speed> mittlereFließgeschwindigkeit;
    private final Quantity<Speed> maximaleOberflächengeschwindigkeit;
    private final Quantity<Speed> mittlereOberflächengeschwindigkeit;
    private final Quantity<Length> wasserspiegelbreite;
    /**
     * The only quantity wrapped in Optional; every other quantity is passed to the constructor
     * directly.
     */
    private final Optional<Quantity<Abflussspende>> abflussspende;
    private final Quantity<Length> mittlererWasserstand;
    private final Quantity<Length> minimalerWasserstand;
    private final Quantity<Length> maximalerWasserstand;
    private final Quantity<Length> benetzterUmfang;
    private final Quantity<Length> hydraulischerRadius;
    private final Quantity<Length> maximaleTiefe;
    private final Quantity<ProfilwertNachManningStrickler> profilwertNachManningStrickler;

    /**
     * Names of the calculation procedure and of the methods for one- and two-point measurements,
     * stored and printed as given.
     */
    private final String berechnungsverfahren;
    private final String methodeFürEinpunktmessungen;
    private final String methodeFürZweipunktmessungen;

    private final boolean importiert;

    private final ZonedDateTime berechnungszeitpunkt;

    /**
     * Plain doubles without a unit; either may be absent.
     */
    private final Optional<Double> anteilFlächeErfasst;
    private final Optional<Double> anteilÜberSohleNichtErfasst;


    /**
     * Parameter order differs from field order: the three Wasserstand values come before
     * abflussspende. Several neighbouring parameters share the type Quantity<Length>, so swapped
     * arguments still compile and must be checked by position.
     */
    public AbflussmessungErgebnisse(Quantity<Abfluss> abfluss,
                                    Quantity<Area> durchflussquerschnitt,
                                    Quantity<Speed> mittlereFließgeschwindigkeit,
                                    Quantity<Speed> maximaleOberflächengeschwindigkeit,
                                    Quantity<Speed> mittlereOberflächengeschwindigkeit,
                                    Quantity<Length> wasserspiegelbreite,
                                    Quantity<Length> mittlererWasserstand,
                                    Quantity<Length> minimalerWasserstand,
                                    Quantity<Length> maximalerWasserstand,
                                    Optional<Quantity<Abflussspende>> abflussspende,
                                    Quantity<Length> benetzterUmfang,
                                    Quantity<Length> hydraulischerRadius,
                                    Quantity<Length> maximaleTiefe,
                                    Quantity<ProfilwertNachManningStrickler> profilwertNachManningStrickler,
                                    String berechnungsverfahren,
                                    String methodeFürEinpunktmessungen,
                                    String methodeFürZweipunktmessungen,
                                    boolean importiert,
                                    ZonedDateTime berechnungszeitpunkt,
                                    Optional<Double> anteilFlächeErfasst,
                                    Optional<Double> anteilÜberSohleNichtErfasst) {

        this.abfluss = abfluss;
        this.durchflussquerschnitt = durchflussquerschnitt;
        this.mittlereFließgeschwindigkeit = mittlereFließgeschwindigkeit;
        this.maximaleOberflächengeschwindigkeit = maximaleOberflächengeschwindigkeit;
        this.mittlereOberflächengeschwindigkeit = mittlereOberflächengeschwindigkeit;
        this.wasserspiegelbreite = wasserspiegelbreite;
        this.mittlererWasserstand = mittlererWasserstand;
        this.minimalerWasserstand = minimalerWasserstand;
        this.maximalerWasserstand = maximalerWasserstand;
        this.abflussspende = abflussspende;
        this.benetzterUmfang = benetzterUmfang;
        this.hydraulischerRadius = hydraulischerRadius;
        this.maximaleTiefe = maximaleTiefe;
        this.profilwertNachManningStrickler = profilwertNachManningStrickler;
        this.berechnungsverfahren = berechnungsverfahren;
        this.methodeFürEinpunktmessungen = methodeFürEinpunktmessungen;
        this.methodeFürZweipunktmessungen = methodeFürZweipunktmessungen;
        this.importiert = importiert;
        this.berechnungszeitpunkt = berechnungszeitpunkt;
        this.anteilFlächeErfasst = anteilFlächeErfasst;
        this.anteilÜberSohleNichtErfasst = anteilÜberSohleNichtErfasst;
    }

    public ZonedDateTime berechnungszeitpunkt() {
        return berechnungszeitpunkt;
    }

    public Quantity<Area> durchflussquerschnitt() {
        return durchflussquerschnitt;
    }

    public Quantity<Abfluss> abfluss() {
        return abfluss;
    }

    public Quantity<Length> wasserspiegelbreite() {
        return wasserspiegelbreite;
    }

    public Optional<Quantity<Length>> mittlereGerinnetiefe() {
        // Returns empty when the stored width value is exactly zero, in whatever unit it holds, so
        // the division below never divides by zero; widths that are merely close to zero still
        // divide.
        if (0.0 == wasserspiegelbreite().getValue().doubleValue())
            return Optional.empty();

        // Area divided by width gives a length, and asType retypes the quotient as Length; for
        // example, 12 m² over 8 m gives 1.5 m.
        return Optional.of(durchflussquerschnitt().divide(wasserspiegelbreite()).asType(Length.class));
    }

    public Quantity<Speed> mittlereFließgeschwindigkeit() {
        return mittlereFließgeschwindigkeit;
    }

    public Quantity<Speed> maximaleOberflächengeschwindigkeit() {
        return maximaleOberflächengeschwindigkeit;
    }

    public Quantity<Speed> mittlereOberflächengeschwindigkeit() {
        return mittlereOberflächengeschwindigkeit;
    }

    /**
     * Converts both speeds to metres per second before dividing, so mixed units still give a
     * unitless ratio; for example, 0.6 m/s over 0.8 m/s gives 0.75. A zero surface speed yields
     * infinity or NaN under double division rather than an exception.
     */
    public double verhältnisMittlereFließgeschwindigkeitZuMittlereOberflächengeschwindigkeit() {
        return this.mittlereFließgeschwindigkeit().to(Units.METRE_PER_SECOND).getValue().doubleValue() /
                this.mittlereOberflächengeschwindigkeit().to(Units.METRE_PER_SECOND).getValue().doubleValue();
    }

    public Quantity<Length> mittlererWasserstand() {
        return mittlererWasserstand;
    }

    public Quantity<Length> minimalerWasserstand() {
        return minimalerWasserstand;
    }

    public Quantity<Length> maximalerWasserstand() {
        return maximalerWasserstand;
    }

    public Optional<Quantity<Abflussspende>> abflussspende() {
        return abflussspende;
    }

    public Quantity<Length> benetzterUmfang() {
        return benetzterUmfang;
    }

    public Quantity<Length> hydraulischerRadius() {
        return hydraulischerRadius;
    }

    public Quantity<Length> maximaleTiefe() {
        return maximaleTiefe;
    }

    public Quantity<ProfilwertNachManningStrickler> profilwertNachManningStrickler() {
        return profilwertNachManningStrickler;
    }

    public String berechnungsverfahren() {
        return berechnungsverfahren;
    }

    public String methodeFürEinpunktmessungen() {
        return methodeFürEinpunktmessungen;
    }

    public String methodeFürZweipunktmessungen() {
        return methodeFürZweipunktmessungen;
    }

    public boolean importiert() {
        return importiert;
    }

    public Optional<Double> anteilFlächeErfasst() {
        return anteilFlächeErfasst;
    }

    public Optional<Double> anteilÜberSohleNichtErfasst() {
        return anteilÜberSohleNichtErfasst;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        // Starts with the fully qualified class name, then writes one tab-indented line per field
        // inside braces.
        builder.append(this.getClass().getName());
        builder.append(" {\n\tabfluss: ");                        builder.append(abfluss);
        builder.append("\n\tdurchflussquerschnitt: ");            builder.append(durchflussquerschnitt);
        builder.append("\n\tmittlereFließgeschwindigkeit: ");     builder.append(mittlereFließgeschwindigkeit);
        builder.append("\n\tmaximaleOberflächengeschwindigkeit: "); builder.append(maximaleOberflächengeschwindigkeit);
        builder.append("\n\tmittlereOberflächengeschwindigkeit: "); builder.append(mittlereOberflächengeschwindigkeit);
        builder.append("\n\twasserspiegelbreite: ");              builder.append(wasserspiegelbreite);
        // Optional fields print through Optional.toString, as Optional.empty when absent or
        // Optional[...] when present.
        builder.append("\n\tabflussspende: ");                   builder.append(abflussspende);
        builder.append("\n\tmittlererWasserstand: ");            builder.append(mittlererWasserstand);
        builder.append("\n\tminimalerWasserstand: ");            builder.append(minimalerWasserstand);
        builder.append("\n\tmaximalerWasserstand: ");            builder.append(maximalerWasserstand);
        builder.append("\n\tbenetzterUmfang: ");                 builder.append(benetzterUmfang);
        builder.append("\n\thydraulischerRadius: ");             builder.append(hydraulischerRadius);
        builder.append("\n\tmaximaleTiefe: ");                   builder.append(maximaleTiefe);
        builder.append("\n\tprofilwertNachManningStrickler: ");  builder.append(profilwertNachManningStrickler);
        builder.append("\n\tberechnungsverfahren: ");            builder.append(berechnungsverfahren);
        builder.append("\n\tmethodeFürEinpunktmessungen: ");     builder.append(methodeFürEinpunktmessungen);
        builder.append("\n\tmethodeFürZweipunktmessungen: ");    builder.append(methodeFürZweipunktmessungen);
        builder.append("\n\tanteilFlächeErfasst: "); builder.append(anteilFlächeErfasst);
        builder.append("\n\tanteilÜberSohleNichtErfasst: "); builder.append(anteilÜberSohleNichtErfasst);
        // importiert and berechnungszeitpunkt are printed last, after the two area shares, which
        // differs from their place in the constructor.
        builder.append("\n\timportiert: ");                      builder.append(importiert);
        builder.append("\n\tberechnungszeitpunkt: ");            builder.append(berechnungszeitpunkt);
        builder.append("\n}");

        return builder.toString();
    }

}
