/*
 * Adapts the stored domain objects of one meter to the report's data interface. The four objects
 * are passed in once through the constructor. After that, messfluegel and eichgleichung return new
 * anonymous views whose getters read from those objects on each call. Along the way the views
 * convert lengths to fixed units and map each equation segment to the report's segment type.
 * ZoraDatenFrom creates an instance only after it has found all four objects.
 */
package luwa.marlin.freighter.usecase.report.eichgleichung.repository.real;

import java.time.ZonedDateTime;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.measure.MetricPrefix;

import luwa.marlin.freighter.usecase.report.auswertung.repository.real.Einheit;
import luwa.marlin.freighter.usecase.report.detail.Quantity;
import luwa.marlin.freighter.usecase.report.eichgleichung.Eichgleichungsprotokolldaten;
import luwa.marlin.freighter.usecase.report.eichgleichung.section.EichgleichungSection;
import luwa.marlin.freighter.usecase.report.eichgleichung.section.MessfluegeldatenSection;
import luwa.marlin.qmeasurement.domain.messgerue4te.Eichgleichung;
import luwa.marlin.qmeasurement.domain.messgerue4te.EichgleichungsAbschnitt;
import luwa.marlin.qmeasurement.domain.messgerue4te.Flufcgelkuf6rper;
import luwa.marlin.qmeasurement.domain.messgerue4te.Messflufcgel;
import luwa.marlin.qmeasurement.domain.messgerue4te.Schaufel;

import tech.units.indriya.unit.Units;

/**
 * Echte Daten von Zora.
 * 
 */
public class ZoraDaten implements Eichgleichungsprotokolldaten {

    /**
     * These four objects are read by the views, and none of them is checked for null, so a null
     * object only fails when a getter that uses it is called.
     */
    private final Messflufcgel messfluegel;
    private final Eichgleichung eichgleichung;
    private final Flufcgelkuf6rper fluegelkoerper;
    private final Schaufel schaufel;


    public ZoraDaten(Messflufcgel messfluegel,
                      Eichgleichung eichgleichung,
                      Flufcgelkuf6rper fluegelkoerper,
                      Schaufel schaufel) {
        this.messfluegel = messfluegel;
        this.eichgleichung = eichgleichung;
        this.fluegelkoerper = fluegelkoerper;
        this.schaufel = schaufel;
    }


    @Override
    public MessfluegeldatenSection messfluegel() {
        return new MessfluegeldatenSection() {
            @Override
            public Optional<ZonedDateTime> gueltigVon() {
                return messfluegel.gültigVon();
            }

            @Override
            public Optional<ZonedDateTime> gueltigBis() {
                return messfluegel.gültigBis();
            }

            @Override
            public String fluegelkoerperNummer() {
                return fluegelkoerper.flügelkörperNummer();
            }


            @Override
            public String fluegelkoerperHersteller() {
                return fluegelkoerper.hersteller();
            }


            @Override
            public String schaufelNummer() {
                return schaufel.schaufelNummer();
            }


            @Override
            public String schaufelHersteller() {
                return schaufel.hersteller();
            }


            @Override
            public ZonedDateTime eichdatum() {
                return messfluegel.eichdatum();
            }


            @Override
            public Quantity resttiefe() {
                // Converts the stored length to centimetres with javax.measure before taking its
                // number, so the value matches the "cm" label; for example, a stored 0.18 m
                // becomes 18.0.
                return wertIn("cm", messfluegel.resttiefe().to(MetricPrefix.CENTI(Units.METRE)).getValue().doubleValue());
            }


            @Override
            public String befestigung() {
                return messfluegel.befestigung().nameOrEmpty();
            }


            @Override
            public String fluegelkoerperTyp() {
                return fluegelkoerper.typ();
            }


            @Override
            public Quantity schaufelDurchmesser() {
                // Same conversion as resttiefe, but to millimetres; for example, 0.125 m gives
                // 125.0 for the "mm" label.
                return wertIn("mm", schaufel.schaufeldurchmesser().to(MetricPrefix.MILLI(Units.METRE)).getValue().doubleValue());
            }
        };
    }


    @Override
    public EichgleichungSection eichgleichung() {
        return new EichgleichungSection() {

            @Override
            public String eichgleichungsNummer() {
                return eichgleichung.eichnummer();
            }


            @Override
            public int anzahlDerKnickpunkte() {
                // Counts the mapped segments and subtracts one, because n segments meet at n - 1
                // breakpoints: three segments give 2. An equation without segments yields -1. The
                // count calls abschnitte(), which rebuilds the mapped list each time.
                return (int) (StreamSupport.stream(abschnitte().spliterator(), false).count()
                              - 1);
            }


            @Override
            public Iterable<Eichgleichungsabschnitt> abschnitte() {
                // Keeps the stored order, which the renderer relies on to chain each row's lower
                // bound from the previous threshold.
                return eichgleichung.abschnitte().stream().map(this::alsAbschnitt).collect(Collectors.toList());
            }

            // Wraps one stored segment: steigung becomes v, versatzY becomes offset and ende
            // becomes nSchwelle. An empty ende makes the renderer print that row without an upper
            // bound.
            private Eichgleichungsabschnitt alsAbschnitt(EichgleichungsAbschnitt section) {
                return new EichgleichungSection.Eichgleichungsabschnitt() {

                    @Override
                    public double v() {
                        return section.steigung();
                    }


                    @Override
                    public double offset() {
                        return section.versatzY();
                    }


                    @Override
                    public Optional<Double> nSchwelle() {
                        return section.ende();
                    }
                };
            }

        };
    }

    /**
     * Pairs the converted number with the unit label as passed through Einheit.superifiziert; the
     * label must name the unit the value was converted to.
     */
    private Quantity wertIn(String einheit, double wert) {
        return new Quantity(wert, Einheit.superifiziert(einheit));
    }

}
