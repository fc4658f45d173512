/*
 * Adapts one discharge measurement, its capture protocol, its station and the loaded per-vertical
 * equipment data into the report sections that Auswertungsprotokolldaten asks for. Each section
 * accessor returns a new anonymous view that reads the held objects whenever one of its methods is
 * called. It converts quantities into fixed report units (cm, m, m/s, m3/s, km2, mm) and pairs
 * them with a unit label through wertIn. Verticals used for the calculation become
 * LotrechteMessung rows, and each is matched against the loaded equipment list to find its
 * apparatus name. Equipment sections come from a type-keyed map of builder functions, with a
 * fallback to an unknown-apparatus section that carries only the entry's name.
 */
package luwa.marlin.freighter.usecase.report.auswertung.repository.real;

import static javax.measure.MetricPrefix.CENTI;
import static javax.measure.MetricPrefix.MILLI;
import static luwa.marlin.freighter.usecase.report.detail.LotrechteAngaben.LotrechteDatentyp.flügel;
import static luwa.marlin.freighter.usecase.report.detail.LotrechteAngaben.LotrechteDatentyp.sonde;
import static luwa.marlin.qmeasurement.domain.units.Units.CUBIC_METRE_PER_SECOND;
import static luwa.marlin.qmeasurement.domain.units.Units.LITRE_PER_SECOND_TIMES_SQUARE_KILOMETRE;
import static luwa.marlin.qmeasurement.domain.units.Units.SQUARE_KILOMETRE;
import static luwa.marlin.qmeasurement.domain.units.Units.SQUARE_METRE_PER_SECOND;
import static tech.units.indriya.unit.Units.METRE;
import static tech.units.indriya.unit.Units.METRE_PER_SECOND;
import static tech.units.indriya.unit.Units.SQUARE_METRE;

import java.time.ZonedDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.measure.MetricPrefix;

import luwa.marlin.freighter.usecase.report.auswertung.Auswertungsprotokolldaten;
import luwa.marlin.freighter.usecase.report.auswertung.section.AllgemeineAngabenSection;
import luwa.marlin.freighter.usecase.report.auswertung.section.HauptergebnisseSection;
import luwa.marlin.freighter.usecase.report.auswertung.section.KopfdatenSection;
import luwa.marlin.freighter.usecase.report.auswertung.section.MessapparaturSection;
import luwa.marlin.freighter.usecase.report.auswertung.section.MessergebnisseSection;
import luwa.marlin.freighter.usecase.report.auswertung.section.MessfluegelUndZaehlgeraetSection;
import luwa.marlin.freighter.usecase.report.auswertung.section.SondeSection;
import luwa.marlin.freighter.usecase.report.auswertung.section.UnbekannteMessapparaturSection;
import luwa.marlin.freighter.usecase.report.detail.LoadedLotrechte;
import luwa.marlin.freighter.usecase.report.detail.LotrechteAngaben.LotrechteDatentyp;
import luwa.marlin.freighter.usecase.report.detail.LotrechteMessung;
import luwa.marlin.freighter.usecase.report.detail.LotrechteMessung.Typ;
import luwa.marlin.freighter.usecase.report.detail.Quantity;
import luwa.marlin.logging.Logger;
import luwa.marlin.qmeasurement.domain.abflussmessung.Abflussmessung;
import luwa.marlin.qmeasurement.domain.abflussmessung.AbflussmessungErgebnisse;
import luwa.marlin.qmeasurement.domain.abflussmessung.Lotrechte;
import luwa.marlin.qmeasurement.domain.abflussmessung.Punktmessung;
import luwa.marlin.qmeasurement.domain.abflussmessung.schlufcssellisten.LotrechtenTyp;
import luwa.marlin.qmeasurement.domain.messstelle.Messstelle;
import luwa.marlin.qmeasurement.domain.protokoll.Erfassungsprotokoll;

public class ZoraDaten implements Auswertungsprotokolldaten {

    /**
     * Messstelle
     */
    private final Messstelle station;

    private final Erfassungsprotokoll erfassungsprotokoll;

    private final Abflussmessung messung;

    private final AbflussmessungErgebnisse ergebnisse;

    private final List<LoadedLotrechte> lotrechteDaten;

    /**
     * Density texts are formatted once in the constructor and returned unchanged by every
     * Kopfdaten view; they stay empty when the measurement has no such value.
     */
    private final Optional<String> vertikalVerdichtung;

    private final Optional<String> horizontalVerdichtung;

    public ZoraDaten(Messstelle messstelle, Erfassungsprotokoll erfassungsprotokoll, Abflussmessung messung, List<LoadedLotrechte> lotrechte) {
        station = messstelle;
        this.erfassungsprotokoll = erfassungsprotokoll;
        this.messung = messung;
        this.lotrechteDaten = lotrechte;
        // The measurement must already carry results: Optional.get throws NoSuchElementException
        // here otherwise, so construction fails before any section can be requested.
        this.ergebnisse = messung.ergebnisse().get();

        // Converts to centimetres and appends the unit to the double value, so a density of 0.25 m
        // becomes "25.0 cm".
        vertikalVerdichtung = messung.vertikalVerdichtungMitAuflösung().map(l -> l.to(MetricPrefix.CENTI(METRE)).getValue().doubleValue() + " cm");
        // Same formatting in metres, so 1.5 m becomes "1.5 m".
        horizontalVerdichtung = messung.horizontalVerdichtungMitAuflösung().map(l -> l.to(METRE).getValue().doubleValue() + " m");
    }

    @Override
    public KopfdatenSection kopfdaten() {
        // Every getter reads the shared fields on each call, so the view reflects the held objects
        // rather than a snapshot.
        return new KopfdatenSection() {
            @Override public String station() { return station.standort(); }
            @Override public ZonedDateTime messungsEnde() { return erfassungsprotokoll.kopfinformationen().zeitpunktMessende(); }
            @Override public ZonedDateTime messungsBeginn() { return erfassungsprotokoll.kopfinformationen().zeitpunktMessbeginn(); }
            @Override public String messtrupp() { return erfassungsprotokoll.messtrupp(); }
            @Override public String messort() { return erfassungsprotokoll.messstelle().beschreibung(); }
            @Override public String messstellenNummer() { return String.valueOf(station.name()); }
            @Override public String gewaesser() { return station.gewässer(); }
            @Override public String betreiber() { return station.betreiber(); }
            @Override public String bemerkung() { return messung.bemerkung(); }
            @Override public Optional<String> vertikalVerdichtung() { return vertikalVerdichtung; }
            @Override public Optional<String> horizontalVerdichtung() { return horizontalVerdichtung; }
        };
    }

    @Override
    public HauptergebnisseSection hauptergebnisse() {
        return new HauptergebnisseSection() {
            @Override
            public Quantity mittlererWasserstand() {
                // Water levels are reported in centimetres, so a mean level of 1.23 m appears as
                // 123.0 cm.
                return wertIn("cm", ergebnisse.mittlererWasserstand().to(CENTI(METRE)).getValue().doubleValue());
            }

            @Override
            public Quantity minimalerWasserstand() {
                return wertIn("cm", ergebnisse.minimalerWasserstand().to(CENTI(METRE)).getValue().doubleValue());
            }

            @Override
            public Quantity maximalerWasserstand() {
                return wertIn("cm", ergebnisse.maximalerWasserstand().to(CENTI(METRE)).getValue().doubleValue());
            }

            @Override
            public Quantity durchfluss() {
                // Discharge is reported in cubic metres per second.
                return wertIn("m3/s", ergebnisse.abfluss().to(CUBIC_METRE_PER_SECOND).getValue().doubleValue());
            }
        };
    }

    /**
     * Each section builds its values here, so every number is paired with a unit label that has
     * passed through Einheit.superifiziert.
     */
    private Quantity wertIn(String einheit, double wert) {
        return Quantity.value(wert, Einheit.superifiziert(einheit));
    }

    @Override
    public MessergebnisseSection messergebnisse() {
        return new MessergebnisseSection() {
            @Override
            public Quantity wasserspiegelbreite() {
                return wertIn("m", ergebnisse.wasserspiegelbreite().to(METRE).getValue().doubleValue());
            }

            @Override
            public Quantity verhaeltnis() {
                // The velocity ratio has no dimension, so it is passed through unconverted with an
                // empty unit label.
                return wertIn("", ergebnisse.verhältnisMittlereFließgeschwindigkeitZuMittlereOberflächengeschwindigkeit());
            }

            @Override
            public Quantity mittlereOberflaechengeschwindigkeit() {
                return wertIn("m/s", ergebnisse.mittlereOberflächengeschwindigkeit().to(METRE_PER_SECOND).getValue().doubleValue());
            }

            @Override
            public Optional<Quantity> mittlereGerinnetiefe() {
                // An absent mean channel depth stays absent instead of being replaced by a
                // default.
                return ergebnisse.mittlereGerinnetiefe()
                        .map(h_m -> wertIn("cm", h_m.to(CENTI(METRE)).getValue().doubleValue()));
            }

            @Override
            public Quantity mittlereFliessgeschwindigkeit() {
                return wertIn("m/s", ergebnisse.mittlereFließgeschwindigkeit().to(METRE_PER_SECOND).getValue().doubleValue());
            }

            @Override
            public Quantity maximaleOberflaechengeschwindigkeit() {
                return wertIn("m/s", ergebnisse.maximaleOberflächengeschwindigkeit().to(METRE_PER_SECOND).getValue().doubleValue());
            }

            @Override
            public Quantity einzugsgebietsgroesse() {
                // The catchment area comes from the station, not from the measurement results.
                return wertIn("km2", station.einzugsgebietgröße().to(SQUARE_KILOMETRE).getValue().doubleValue());
            }

            @Override
            public Quantity durchflussquerschnitt() {
                return wertIn("m2", ergebnisse.durchflussquerschnitt().to(SQUARE_METRE).getValue().doubleValue());
            }

            @Override
            public Optional<Quantity> abflussspende() {
                // An absent specific discharge stays empty; a present one is converted to l/s per
                // km2.
                return ergebnisse.abflussspende().map(q -> wertIn("l/s km2", q.to(LITRE_PER_SECOND_TIMES_SQUARE_KILOMETRE).getValue().doubleValue()));
            }

            @Override
            public Iterable<LotrechteMessung> einzelmessungen() {
                // Only the verticals selected for the calculation become rows here, while
                // messdauer and messart below read all verticals; the list is rebuilt on each
                // call.
                return messung.lotrechtenFürBerechnung().stream()
                        .map(v -> asEinzelmessung(v))
                        .collect(Collectors.toList());
            }
        };
    }

    /**
     * Builds one report row. The entered distance is in metres, the corrected depth and the gauge
     * reading are in centimetres, the velocities are in m/s and the velocity area is in m²/s. The
     * surface velocity and vu stay empty when absent, while vm and the velocity area are always
     * wrapped as present. The apparatus name falls back to "" when no loaded entry matches or the
     * match has no name.
     */
    private LotrechteMessung asEinzelmessung(Lotrechte<?> einzel) {
        Typ typ = einzelmessungTypFor(einzel.typ());

        // A new matcher is created for each vertical; it only wraps the loaded list, so nothing
        // carries over between rows.
        LotrechteZuordnung zuordnung = new LotrechteZuordnung(lotrechteDaten);

        Optional<LoadedLotrechte> apparatur = zuordnung.apparaturFür(einzel);

        return LotrechteMessung.einzelmessung(
            typ,
            einzel.eingegebenerAbstand().to(METRE).getValue().doubleValue(),
            einzel.korrigierteWassertiefe().to(CENTI(METRE)).getValue().doubleValue(),
            einzel.wasserstandAnPegellatte().to(CENTI(METRE)).getValue().doubleValue(),
            einzel.oberflächengeschwindigkeit().isPresent() ? Optional.of(einzel.oberflächengeschwindigkeit().get().to(METRE_PER_SECOND).getValue().doubleValue()) : Optional.empty(),
            einzel.vu().isPresent() ? Optional.of(einzel.vu().get().to(METRE_PER_SECOND).getValue().doubleValue()) : Optional.empty(),
            Optional.of(einzel.vm().to(METRE_PER_SECOND).getValue().doubleValue()),
            Optional.of(einzel.geschwindigkeitsfläche().to(SQUARE_METRE_PER_SECOND).getValue().doubleValue()),
            apparatur.flatMap(a -> a.name()).orElse("")
        );
    }

    /**
     * Maps the three known vertical kinds to row codes. Any other value, including null, throws
     * IllegalArgumentException, which aborts the whole einzelmessungen call.
     */
    private LotrechteMessung.Typ einzelmessungTypFor(LotrechtenTyp type) {
        if(LotrechtenTyp.Uferpunkt == type) return LotrechteMessung.Typ.U;
        if(LotrechtenTyp.Messung == type) return LotrechteMessung.Typ.M;
        if(LotrechtenTyp.Peilung == type) return LotrechteMessung.Typ.P;
        throw new IllegalArgumentException("Der Typ der Einzelmessung konnte nicht erkannt werden: " + type);
    }

    @Override
    public AllgemeineAngabenSection allgemeineAngaben() {
        return new AllgemeineAngabenSection() {
            @Override
            public String methodeFuerZweipunktmessungen() {
                return ergebnisse.methodeFürZweipunktmessungen();
            }

            @Override
            public String methodeFuerEinpunktmessungen() {
                return ergebnisse.methodeFürEinpunktmessungen();
            }

            @Override
            public String messrichtungVom() {
                return erfassungsprotokoll.messrichtungVonUfer().beschreibung();
            }

            @Override
            public String messdauer() {
                // Collects the duration text of every point measurement across all verticals,
                // removes duplicates and sorts the texts as strings, not numerically. Durations
                // printing as "60", "30", "60" yield "30, 60", and no point measurements yield "".
                List<String> messdauern = messung.lotrechten().stream()
                    .flatMap(lotrechte -> lotrechte.punktmessungen().stream().map(p -> p.messdauer().toString()))
                    .distinct()
                    .sorted()
                    .collect(Collectors.toList());
                return String.join(", ", messdauern);
            }

            @Override
            public String messart() {
                // Measurement types are deduplicated but keep their first-seen order instead of
                // being sorted.
                List<String> messart = messung.lotrechten().stream()
                    .map(lotrechte -> lotrechte.messart().beschreibung())
                    .distinct()
                    .collect(Collectors.toList());
                return String.join(", ", messart);
            }

            @Override
            public Quantity bodenWandrauhigkeitsfaktor() {
                // The mean roughness is a fraction that is scaled to percent, so 0.35 becomes 35.0
                // %; when it is absent, 50.0 % is reported.
                return wertIn("%", messung.mittlereRauheit().map(v -> v*100).orElse(50.0));
            }

            @Override
            public String berechnungsverfahren() {
                return ergebnisse.berechnungsverfahren();
            }
        };
    }

    /**
     * Builder functions keyed by equipment data type; they are filled on the first messapparaturen
     * call, and putIfAbsent keeps later calls from replacing them.
     */
    private final Map<LotrechteDatentyp, Function<LoadedLotrechte, Optional<? extends MessapparaturSection>>> geräteSektionen = new HashMap<>();

    @Override
    public List<? extends MessapparaturSection> messapparaturen() {
        geräteSektionen.putIfAbsent(flügel, this::messfluegelUndZaehlgeraetFür);
        geräteSektionen.putIfAbsent(sonde, this::sondeFür);

        // Produces at most one section per loaded entry, in list order; types without a registered
        // builder get a function that always returns empty.
        return lotrechteDaten.stream().map(daten -> {
            //1)  Ermittle anhand des Typs die richtige Funktion für die Ausgabe
            //2a) Wenn die Funktion ein Ergebnis liefert, dann gib dieses zurück
            //2b) Wenn die Funktion kein Ergebnis liefert, dann nutze Default-Repräsentation
            Optional<? extends MessapparaturSection> result = geräteSektionen
                .getOrDefault(daten.typ(), ll -> Optional.<MessapparaturSection>empty())
                .apply(daten);
            // The fallback applies whenever the builder yields nothing: an unregistered type, a
            // flügel entry missing one of its five parts, or a sonde entry without a sensor. An
            // entry that also lacks a name produces empty and is dropped by the filter below.
            if(result.isEmpty()) return daten.name().map(n -> new UnbekannteMessapparaturSection(n));
            return result;
            })
            .filter(o -> o.isPresent())
            .map(o -> o.get())
            .collect(Collectors.toList());
    }

    /**
     * Yields a section only when calibration equation, current meter, body, propeller and counter
     * are all present; otherwise empty, which makes messapparaturen fall back to the unknown
     * section. The accessors below call get() on these parts each time they are read and rely on
     * this check.
     */
    public Optional<MessfluegelUndZaehlgeraetSection> messfluegelUndZaehlgeraetFür(LoadedLotrechte lotrechte) {
        if(lotrechte.eichgleichung().isPresent()
                && lotrechte.messflügel().isPresent()
                && lotrechte.flügelkörper().isPresent()
                && lotrechte.schaufel().isPresent()
                && lotrechte.zählgerät().isPresent()) {
            return Optional.of(new MessfluegelUndZaehlgeraetSection() {

                // A missing apparatus name is reported as an empty string.
                @Override public String messapparaturNummer() { return lotrechte.name().orElse(""); }
                @Override public String eichgleichungsNummer() { return lotrechte.eichgleichung().get().eichnummer(); }
                // Validity dates come from the current meter record, and both may be empty.
                @Override public Optional<ZonedDateTime> gueltigVon() { return lotrechte.messflügel().get().gültigVon(); }
                @Override public Optional<ZonedDateTime> gueltigBis() { return lotrechte.messflügel().get().gültigBis(); }
                @Override public String fluegelkoerperNummer() { return lotrechte.flügelkörper().get().flügelkörperNummer(); }
                @Override public String fluegelkoerperHersteller() { return lotrechte.flügelkörper().get().hersteller(); }
                @Override public String schaufelNummer() { return lotrechte.schaufel().get().schaufelNummer(); }
                @Override public String schaufelHersteller() { return lotrechte.schaufel().get().hersteller(); }
                @Override public String zaehlgeraeteNummer() { return lotrechte.zählgerät().get().zählgerätNummer(); }
                @Override public String zaehlgeraeteHersteller() { return lotrechte.zählgerät().get().hersteller(); }

                // The calibration date is also taken from the current meter.
                @Override public ZonedDateTime eichdatum() { return lotrechte.messflügel().get().eichdatum(); }
                @Override public Quantity resttiefe() {
                    // The residual depth of the calibration equation is reported in centimetres.
                    return wertIn("cm", lotrechte.eichgleichung().get().resttiefe().to(CENTI(METRE)).getValue().doubleValue());
                }
                @Override public String befestigung() { return lotrechte.messflügel().get().befestigung().nameOrEmpty(); }
                @Override public String fluegelkoerperTyp() { return lotrechte.flügelkörper().get().typ(); }
                @Override public Quantity schaufelSteigung() {
                    // Propeller pitch and diameter are reported in millimetres, so a pitch of
                    // 0.125 m appears as 125.0 mm.
                    return wertIn("mm", lotrechte.schaufel().get().schaufelsteigung().to(MILLI(METRE)).getValue().doubleValue());
                }
                @Override public Quantity schaufelDurchmesser() {
                    return wertIn("mm", lotrechte.schaufel().get().schaufeldurchmesser().to(MILLI(METRE)).getValue().doubleValue());
                }
                @Override public String bezeichnung() { return lotrechte.zählgerät().get().bezeichnung(); }
            });
        }
        return Optional.empty();
    }

    /**
     * Builds a probe section only when the entry carries a probe; the accessors read the captured
     * sensor on each call.
     */
    public Optional<SondeSection> sondeFür(LoadedLotrechte lotrechte) {
        return lotrechte.sonde().map( sensor -> {
            return new SondeSection() {
                @Override public String messapparaturNummer() { return lotrechte.name().orElse(""); }
                @Override public String nummer() { return sensor.sondenNummer(); }
                @Override public String hersteller() { return sensor.hersteller(); }
                @Override public String bezeichnung() { return sensor.bezeichnung(); }
                @Override public String typ() { return sensor.typ(); }
                // A missing mounting is reported as an empty string rather than an empty Optional.
                @Override public String befestigung() { return sensor.befestigung().isPresent() ? sensor.befestigung().get().nameOrEmpty() : ""; }
                @Override public Quantity resttiefe() {
                    // The probe's residual depth is reported in centimetres.
                    return wertIn("cm", sensor.resttiefe().to(CENTI(METRE)).getValue().doubleValue());
                }
                @Override public Optional<ZonedDateTime> pruefdatum() { return sensor.prüfdatum(); }
                @Override public Optional<ZonedDateTime> gueltigBis() { return sensor.gültigBis(); }
           };
        });
    }

    /**
     * Finds the loaded equipment entry responsible for a vertical by scanning the list in order.
     */
    private class LotrechteZuordnung {

        private final List<LoadedLotrechte> messapparaturen;

        public LotrechteZuordnung(List<LoadedLotrechte> messapparaturen) {
            this.messapparaturen = messapparaturen;
        }

        public Optional<LoadedLotrechte> apparaturFür(Lotrechte<? extends Punktmessung> lotrechte) {
            for(LoadedLotrechte each : messapparaturen) {
                // The first responsible entry wins, so later entries that also match are ignored.
                if(each.zuständigFür(lotrechte)) return Optional.of(each);
            }

            // When nothing matches, a warning is logged and empty is returned; asEinzelmessung
            // then uses "" as the apparatus name.
            Logger.log().warn("Not found: " + lotrechte);

            return Optional.empty();
        }
    }

}
