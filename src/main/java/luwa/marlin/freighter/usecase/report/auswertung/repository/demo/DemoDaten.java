/*
 * Supplies a complete evaluation-report data set built from literal values, implementing
 * Auswertungsprotokolldaten section by section. Each section method creates a new anonymous
 * implementation on every call, and the timestamps and Optionals inside are built afresh on each
 * getter call, so no section object is shared between calls. The only mutable state is the
 * einzelmessungen field. mitEinzelmessungen swaps it, and the messergebnisse section reads it
 * through DemoDaten.this at call time, so a swap also reaches section objects obtained earlier.
 * messapparaturen assembles its list from the two Optional-returning apparatus methods.
 */
package luwa.marlin.freighter.usecase.report.auswertung.repository.demo;

import static java.util.Arrays.asList;
import static luwa.marlin.freighter.usecase.report.detail.LotrechteMessung.Typ.M;
import static luwa.marlin.freighter.usecase.report.detail.LotrechteMessung.Typ.P;
import static luwa.marlin.freighter.usecase.report.detail.LotrechteMessung.Typ.U;
import static luwa.marlin.qmeasurement.domain.abflussmessung.TimeZone.timeZoneMEZ;

import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.Optional;

import luwa.marlin.freighter.usecase.report.auswertung.Auswertungsprotokolldaten;
import luwa.marlin.freighter.usecase.report.auswertung.section.AllgemeineAngabenSection;
import luwa.marlin.freighter.usecase.report.auswertung.section.HauptergebnisseSection;
import luwa.marlin.freighter.usecase.report.auswertung.section.KopfdatenSection;
import luwa.marlin.freighter.usecase.report.auswertung.section.MessapparaturSection;
import luwa.marlin.freighter.usecase.report.auswertung.section.MessergebnisseSection;
import luwa.marlin.freighter.usecase.report.auswertung.section.MessfluegelUndZaehlgeraetSection;
import luwa.marlin.freighter.usecase.report.auswertung.section.SondeSection;
import luwa.marlin.freighter.usecase.report.detail.LotrechteMessung;
import luwa.marlin.freighter.usecase.report.detail.Quantity;

public class DemoDaten implements Auswertungsprotokolldaten {

    /**
     * Default rows, in the order listed: a U row first and last, one P row, then four M rows in
     * between. The factory is called with three, five or seven numbers after the type, and every
     * row carries the same label. asList yields a fixed-size list backed by the array, so add or
     * remove on it throws UnsupportedOperationException.
     */
    private Iterable<LotrechteMessung> einzelmessungen = asList(
            LotrechteMessung.einzelmessung(U, 0.45, 0.0, 3.5, "MF-1"),
            LotrechteMessung.einzelmessung(P, 15.8, 32.0, 53.5, .038, .012, "MF-1"),
            LotrechteMessung.einzelmessung(M, 0.6, 8.0, 3.5, 0.077, 0.070, 0.068, .005, "MF-1"),
            LotrechteMessung.einzelmessung(M, 0.75, 10.0, 3.5, 0.118, 0.104, 0.106, 0.011, "MF-1"),
            LotrechteMessung.einzelmessung(M, 1.0, 8.0, 3.5, 0.130, 0.118, 0.116, 0.009, "MF-1"),
            LotrechteMessung.einzelmessung(M, 1.3, 9.0, 3.5, 0.102, 0.107, 0.101, 0.009, "MF-1"),
            LotrechteMessung.einzelmessung(U, 1.5, 0.0, 3.5, "MF-1")
    );

    /**
     * Stores the caller's iterable by reference, without copying, so later changes to it show in
     * messergebnisse().einzelmessungen(). A null is stored as is and handed back there. Returns
     * this so the call can follow the constructor, e.g. new DemoDaten().mitEinzelmessungen(rows).
     */
    public DemoDaten mitEinzelmessungen(Iterable<LotrechteMessung> einzelmessungen) {
        this.einzelmessungen = einzelmessungen;
        return this;
    }

    @Override
    public KopfdatenSection kopfdaten() {
        // Every call returns a new anonymous section. All getters return constants except the two
        // timestamps, which are parsed on each call.
        return new KopfdatenSection() {
            @Override
            public String station() {
                return "Hundersingen";
            }

            @Override
            public ZonedDateTime messungsEnde() {
                // Parses an ISO local date-time and attaches timeZoneMEZ, so the offset comes from
                // that zone's rules. The end lies 80 minutes after the begin below (06:05 to
                // 07:25).
                return LocalDateTime.parse("2018-05-22T07:25:00").atZone(timeZoneMEZ);
            }

            @Override
            public ZonedDateTime messungsBeginn() {
                return LocalDateTime.parse("2018-05-22T06:05:00").atZone(timeZoneMEZ);
            }

            @Override
            public String messtrupp() {
                return "Mustermann";
            }

            @Override
            public String messort() {
                return "Rohan";
            }

            @Override
            public String messstellenNummer() {
                return "120";
            }

            @Override
            public String gewaesser() {
                return "Donau";
            }

            @Override
            public String betreiber() {
                return "DS Riedlingen";
            }

            @Override
            public String bemerkung() {
                // The remark holds an embedded \n, so one string carries two lines.
                return "Raue Rampe ohne Ablagerungen.\nUnd einer zweiten Zeile!";
            }

            @Override
            public Optional<String> vertikalVerdichtung() {
                // Both densification values are absent, so callers see Optional.empty() for each.
                return Optional.empty();
            }

            @Override
            public Optional<String> horizontalVerdichtung() {
                return Optional.empty();
            }
        };
    }

    @Override
    public HauptergebnisseSection hauptergebnisse() {
        // Minimum and mean level are both 53.5 cm and the maximum is 54.0 cm, so the level moved
        // by 0.5 cm during the measurement.
        return new HauptergebnisseSection() {
            @Override
            public Quantity mittlererWasserstand() {
                return new Quantity(53.5, "cm");
            }

            @Override
            public Quantity minimalerWasserstand() {
                return new Quantity(53.5, "cm");
            }

            @Override
            public Quantity maximalerWasserstand() {
                return new Quantity(54.0, "cm");
            }

            @Override
            public Quantity durchfluss() {
                // The unit string already contains HTML superscript markup.
                return new Quantity(12.85, "m<sup>3</sup>/s");
            }
        };
    }

    @Override
    public MessergebnisseSection messergebnisse() {
        // The values here agree with one another. Mean velocity times area, 0.28 m/s × 45.9 m²,
        // gives 12.852 m³/s, the 12.85 of hauptergebnisse. Area over width, 45.9 / 30.7, gives
        // about 1.495 m against the 149.4 cm mean depth.
        return new MessergebnisseSection() {

            @Override
            public Quantity wasserspiegelbreite() {
                return Quantity.value(30.7, "m");
            }

            @Override
            public Quantity verhaeltnis() {
                return Quantity.value(0.926, "");
            }

            @Override
            public Quantity mittlereOberflaechengeschwindigkeit() {
                return Quantity.value(0.303, "m/s");
            }

            @Override
            public Optional<Quantity> mittlereGerinnetiefe() {
                return Optional.of(Quantity.value(149.4, "cm"));
            }

            @Override
            public Quantity mittlereFliessgeschwindigkeit() {
                return Quantity.value(0.28, "m/s");
            }

            @Override
            public Quantity maximaleOberflaechengeschwindigkeit() {
                return Quantity.value(0.37, "m/s");
            }

            @Override
            public Quantity einzugsgebietsgroesse() {
                return Quantity.value(2621.3, "km<sup>2</sup>");
            }

            @Override
            public Quantity durchflussquerschnitt() {
                return Quantity.value(45.9, "m<sup>2</sup>");
            }

            @Override
            public Optional<Quantity> abflussspende() {
                // 12.85 m³/s is 12850 l/s; divided by the 2621.3 km² catchment, that is about 4.90
                // l/s per km², the value given here.
                return Optional.of(new Quantity(4.9, "l/s km<sup>2</sup>"));
            }

            @Override
            public Iterable<LotrechteMessung> einzelmessungen() {
                // Reads the outer field on each call rather than capturing it, so
                // mitEinzelmessungen takes effect for this section even after the section was
                // created.
                return DemoDaten.this.einzelmessungen;
            }
        };
    }

    @Override
    public AllgemeineAngabenSection allgemeineAngaben() {
        return new AllgemeineAngabenSection() {
            @Override
            public String methodeFuerZweipunktmessungen() {
                return "Splinefunktion";
            }

            @Override
            public String methodeFuerEinpunktmessungen() {
                return "Potenzfunktion";
            }

            @Override
            public String messrichtungVom() {
                return "linken Ufer zum rechten Ufer";
            }

            @Override
            public String messdauer() {
                return "40 s";
            }

            @Override
            public String messart() {
                return "Vielpunktmessung";
            }

            @Override
            public Quantity bodenWandrauhigkeitsfaktor() {
                return Quantity.value(50.0, "%");
            }

            @Override
            public String berechnungsverfahren() {
                return "Pegelvorschrift";
            }
        };
    }

    @Override
    public List<? extends MessapparaturSection> messapparaturen() {
        // Both get() calls succeed because each method wraps its section in Optional.of. The list
        // holds the MessfluegelUndZaehlgeraetSection first and the SondeSection second, both newly
        // built on each call, and it is fixed-size.
        return asList(messfluegelUndZaehlgeraet().get(), sonde().get());
    }

    public Optional<MessfluegelUndZaehlgeraetSection> messfluegelUndZaehlgeraet() {
        return Optional.of(new MessfluegelUndZaehlgeraetSection() {
            @Override
            public String messapparaturNummer() {
                return "258143";
            }

            @Override
            public String eichgleichungsNummer() {
                return "8030";
            }

            @Override
            public Optional<ZonedDateTime> gueltigVon() {
                // Validity has a start, but gueltigBis below is empty, so no end is set.
                return Optional.of(LocalDateTime.parse("1978-01-31T00:00:00").atZone(timeZoneMEZ));
            }

            @Override
            public Optional<ZonedDateTime> gueltigBis() {
                return Optional.empty();
            }

            @Override
            public String fluegelkoerperNummer() {
                return "17238";
            }

            @Override
            public String fluegelkoerperHersteller() {
                return "Ott";
            }

            @Override
            public String schaufelNummer() {
                return "1-18218";
            }

            @Override
            public String schaufelHersteller() {
                return "Ott";
            }

            @Override
            public String zaehlgeraeteNummer() {
                return "236866";
            }

            @Override
            public String zaehlgeraeteHersteller() {
                return "Ott";
            }

            @Override
            public ZonedDateTime eichdatum() {
                return LocalDateTime.parse("2007-11-27T00:00:00").atZone(timeZoneMEZ);
            }

            @Override
            public Quantity resttiefe() {
                return Quantity.value(18.0, "cm");
            }

            @Override
            public String befestigung() {
                return "100 kg";
            }

            @Override
            public String fluegelkoerperTyp() {
                return "Flügel";
            }

            @Override
            public Quantity schaufelSteigung() {
                return Quantity.value(250.0, "mm");
            }

            @Override
            public Quantity schaufelDurchmesser() {
                return Quantity.value(125.0, "mm");
            }

            @Override
            public String bezeichnung() {
                return "Z 400";
            }
        });
    }

    public Optional<SondeSection> sonde() {
        // Like messfluegelUndZaehlgeraet, it is always present and rebuilt on each call. Its
        // pruefdatum is set while gueltigBis is empty.
        return Optional.of(new SondeSection() {
            @Override
            public String messapparaturNummer() {
                return "M1";
            }

            @Override
            public String nummer() {
                return "2022";
            }

            @Override
            public String hersteller() {
                return "Seba";
            }

            @Override
            public String bezeichnung() {
                return "AquaProfiler M-Pro";
            }

            @Override
            public String typ() {
                return "Andere";
            }

            @Override
            public String befestigung() {
                return "Stange 20 mm";
            }

            @Override
            public Quantity resttiefe() {
                // Zero rest depth, against 18.0 cm for the MessfluegelUndZaehlgeraetSection.
                return new Quantity(0.0, "cm");
            }

            @Override
            public Optional<ZonedDateTime> pruefdatum() {
                return Optional.of(LocalDateTime.parse("2013-01-28T00:00:00").atZone(timeZoneMEZ));
            }

            @Override
            public Optional<ZonedDateTime> gueltigBis() {
                return Optional.empty();
            }
        });
    }
}
