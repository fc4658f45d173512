/*
 * Supplies fixed report data with no lookup behind it. messfluegel and eichgleichung each return a
 * new anonymous implementation whose getters return constants, and the two knickpunkt helpers
 * build the equation segments. The values cover the cases the renderer must handle: an empty
 * Gültig bis, quantities with unit labels, and three segments of which the last has no upper
 * threshold.
 */
package luwa.marlin.freighter.usecase.report.eichgleichung.repository.demo;

import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.Optional;

import luwa.marlin.freighter.usecase.report.detail.Quantity;
import luwa.marlin.freighter.usecase.report.eichgleichung.Eichgleichungsprotokolldaten;
import luwa.marlin.freighter.usecase.report.eichgleichung.section.EichgleichungSection;
import luwa.marlin.freighter.usecase.report.eichgleichung.section.MessfluegeldatenSection;
import luwa.marlin.qmeasurement.domain.abflussmessung.TimeZone;

/**
 * Daten für ein Eichgleichungsprotokoll, die der Einfachheit halber
 * hartverdrahtet sind.
 * 
 */
public class DemoDaten implements Eichgleichungsprotokolldaten {

    @Override
    public MessfluegeldatenSection messfluegel() {
        return new MessfluegeldatenSection() {

            @Override
            public String schaufelNummer() {
                return "2.217.250.125";
            }

            @Override
            public String schaufelHersteller() {
                return "Seba";
            }

            @Override
            public Quantity schaufelDurchmesser() {
                return new Quantity(125.0, "mm");
            }

            @Override
            public Quantity resttiefe() {
                return new Quantity(18.0, "cm");
            }

            @Override
            public Optional<ZonedDateTime> gueltigVon() {
                // Parsed as local midnight and placed in the TimeZone.timeZoneMEZ zone, giving the
                // same local time as eichdatum.
                return Optional.of(LocalDateTime.parse("2017-08-29T00:00:00").atZone(TimeZone.timeZoneMEZ));
            }

            @Override
            public Optional<ZonedDateTime> gueltigBis() {
                // Empty marks a validity with no end, and the renderer passes it on to onlyDateOf
                // unchanged.
                return Optional.empty();
            }


            @Override
            public String fluegelkoerperTyp() {
                return "Flügel";
            }


            @Override
            public String fluegelkoerperNummer() {
                return "617";
            }


            @Override
            public String fluegelkoerperHersteller() {
                return "Seba";
            }


            @Override
            public ZonedDateTime eichdatum() {
                return LocalDateTime.parse("2017-08-29T00:00:00").atZone(TimeZone.timeZoneMEZ);
            }


            @Override
            public String befestigung() {
                return "100 kg";
            }


        };
    }

    @Override
    public EichgleichungSection eichgleichung() {
        return new EichgleichungSection() {

            @Override
            public String eichgleichungsNummer() {
                return "5170";
            }

            @Override
            public int anzahlDerKnickpunkte() {
                // Two breakpoints match the three segments below: n segments meet at n - 1
                // breakpoints, the same rule ZoraDaten computes.
                return 2;
            }

            @Override
            public Iterable<Eichgleichungsabschnitt> abschnitte() {
                // Listed in ascending threshold order, as the renderer's range chaining needs; a
                // new fixed-size list is built on each call.
                return Arrays.asList(knickpunkt(0.2433, 0.012, 0.65),
                                     knickpunkt(0.2571, 0.003, 12.34),
                                     knickpunkt(0.2507, 0.082, Optional.empty()));
            }
        };
    }

    /**
     * Overload for a segment that has an upper threshold; it wraps the value with Optional.of.
     */
    private EichgleichungSection.Eichgleichungsabschnitt knickpunkt(double v, double offset, double nSchwelle) {
        return knickpunkt(v, offset, Optional.of(nSchwelle));
    }

    /**
     * Returns a segment whose getters return the captured arguments; passing Optional.empty() as
     * nSchwelle marks the last, open-ended segment.
     */
    private EichgleichungSection.Eichgleichungsabschnitt knickpunkt(double v, double offset, Optional<Double> nSchwelle) {
        return new EichgleichungSection.Eichgleichungsabschnitt() {

            @Override
            public double v() {
                return v;
            }

            @Override
            public double offset() {
                return offset;
            }

            @Override
            public Optional<Double> nSchwelle() {
                return nSchwelle;
            }
        };
    }
}
