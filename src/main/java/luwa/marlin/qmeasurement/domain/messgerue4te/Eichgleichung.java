/*
 * Turns counted impulses into a flow speed through a piecewise linear calibration. The constructor
 * keeps a copy of the sections sorted by their end; fließgeschwindigkeit converts impulses and
 * duration into impulses per second, f applies the line of the matching section, and abschnittFür
 * does the section search.
 */
package luwa.marlin.qmeasurement.domain.messgerue4te;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import javax.measure.Quantity;
import javax.measure.quantity.Length;
import javax.measure.quantity.Speed;
import javax.measure.quantity.Time;

import tech.units.indriya.ComparableQuantity;
import tech.units.indriya.quantity.Quantities;
import tech.units.indriya.unit.Units;

public class Eichgleichung {
    private final Optional<Long> id;
    private final String eichnummer;
    private final Quantity<Length> resttiefe;
    private final List<EichgleichungsAbschnitt> abschnitte;
    private String bemerkung;

    public Eichgleichung(Optional<Long> id, String eichnummer, Quantity<Length> resttiefe, List<EichgleichungsAbschnitt> abschnitte, String bemerkung) {
        this.id = id;
        // This sorting lets abschnittFür take the first section whose end exceeds x; a section
        // without an end sorts last as positive infinity.
        this.abschnitte = nachEndeAufsteigendSortiert(abschnitte);
        this.eichnummer = eichnummer;
        this.resttiefe = resttiefe;
        this.bemerkung = bemerkung;
    }

    public Optional<Long> id() {
        return this.id;
    }

    public String eichnummer() {
        return this.eichnummer;
    }

    public Quantity<Length> resttiefe() {
        return this.resttiefe;
    }

    public List<EichgleichungsAbschnitt> abschnitte() {
        return Collections.unmodifiableList(this.abschnitte);
    }

    public ComparableQuantity<Speed> fließgeschwindigkeit(Quantity<Time> messdauer, int impulse) {
        // Zero impulses give 0 m/s without dividing, so a zero duration with zero impulses does
        // not produce NaN.
        if (0 == impulse) return Quantities.getQuantity(0, Units.METRE_PER_SECOND);

        // Wichtig: Nenner muss immer in Sekunden sein
        double x = impulse / (messdauer.to(Units.SECOND).getValue().doubleValue());

        // Example: 120 impulses over 60 s give x = 2; a section with slope 0.25 and offset 0.01
        // then yields 0.51 m/s.
        return Quantities.getQuantity(f(x), Units.METRE_PER_SECOND);
    }


    public double f(double x) {
        double betrag;
        // Negative x is mirrored: the section for |x| is used and its value negated, so x = -2
        // with the section above gives -0.51.
        if (x < 0) {
            betrag = -abschnittFür(Math.abs(x)).f(Math.abs(x));
        } else {
            betrag = abschnittFür(x).f(x);
        }
        return betrag;
    }

    public EichgleichungsAbschnitt abschnittFür(double x) {
        for (EichgleichungsAbschnitt abschnitt : this.abschnitte) {
            // The comparison is strict, so an x equal to a section's end falls into the next
            // section: with ends 1.5 and open, x = 1.5 uses the open one.
            if (x < endeVon(abschnitt)) {
                return abschnitt;
            }
        }
        // Kein passender Abschnitt, nimm letzten Abschnitt
        System.out.println("Warnung: Kein Abschnitt in Eichgleichung für x=" + x + " definiert");
        // Reached when x is past every end, for example an infinite x from a zero duration with
        // nonzero impulses; a warning goes to standard output and the last section is used.
        if (!this.abschnitte.isEmpty()) {
            return this.abschnitte.get(this.abschnitte.size() - 1);
        }
        throw new IllegalArgumentException("Keine Abschnitte in Eichgleichung definiert");
    }

    private static List<EichgleichungsAbschnitt> nachEndeAufsteigendSortiert(Collection<EichgleichungsAbschnitt> abschnitte) {
        List<EichgleichungsAbschnitt> sortierteAbschnitte = new ArrayList<>(abschnitte);
        sortierteAbschnitte.sort(Comparator.comparingDouble(Eichgleichung::endeVon));
        return sortierteAbschnitte;
    }

    private static double endeVon(EichgleichungsAbschnitt abschnitt) {
        return abschnitt.ende().orElse(Double.POSITIVE_INFINITY);
    }

    public String bemerkung(){ return this.bemerkung; }
}
