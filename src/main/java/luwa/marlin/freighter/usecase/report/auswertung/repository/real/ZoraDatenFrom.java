/*
 * Builds the evaluation report data for one discharge measurement from a Pegeldaten repository.
 * loadFor looks up the Abflussmessung by id, then its Erfassungsprotokoll, then the Messstelle it
 * refers to. At the first of these that is missing it logs a warning and returns empty. It then
 * turns the measurement's Lotrechten into LoadedLotrechte, one per distinct measuring apparatus,
 * and bundles all four into a ZoraDaten. Any exception along the way is logged as a stack trace
 * and also yields an empty result, so callers never see an exception from loadFor.
 */
package luwa.marlin.freighter.usecase.report.auswertung.repository.real;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import luwa.marlin.freighter.plugin.database.pegeldaten.model.Pegeldaten;
import luwa.marlin.freighter.usecase.report.auswertung.Auswertungsprotokolldaten;
import luwa.marlin.freighter.usecase.report.detail.LoadedLotrechte;
import luwa.marlin.freighter.usecase.report.detail.LotrechteAngaben;
import luwa.marlin.logging.Logger;
import luwa.marlin.qmeasurement.domain.abflussmessung.Abflussmessung;
import luwa.marlin.qmeasurement.domain.abflussmessung.schlufcssellisten.LotrechtenTyp;
import luwa.marlin.qmeasurement.domain.messstelle.Messstelle;
import luwa.marlin.qmeasurement.domain.protokoll.Erfassungsprotokoll;

public class ZoraDatenFrom {
    private final Pegeldaten pegeldaten;

    public ZoraDatenFrom(final Pegeldaten pegeldaten) {
        this.pegeldaten = pegeldaten;
    }

    /**
     * The station lookup has to come after the measurement, because its reference is taken from
     * abflussmessung.messstellenVerweis(); the protocol is looked up by the same abflussmessungId.
     */
    public Optional<Auswertungsprotokolldaten> loadFor(final int abflussmessungId) {
        try {
            final var maybeAbflussmessung = pegeldaten.abflussmessung(abflussmessungId);
            if (!maybeAbflussmessung.isPresent()) {
                Logger.log().warn("Keine Abflussmessung für " + abflussmessungId + " gefunden.");
                return Optional.empty();
            }
            final var abflussmessung = maybeAbflussmessung.get();
            final var protokoll = pegeldaten.erfassungsprotokollFürAbflussmessung(abflussmessungId);
            if (!protokoll.isPresent()) {
                Logger.log().warn("Keine Protokoll für " + abflussmessungId + " gefunden.");
                return Optional.empty();
            }
            final var station = pegeldaten.messstelle(abflussmessung.messstellenVerweis());
            if (!station.isPresent()) {
                Logger.log().warn("Keine Messstelle für " + abflussmessungId + " gefunden.");
                return Optional.empty();
            }
            final var lotrechteDaten = lotrechteDatenFür(abflussmessung);
            return Optional.of(new ZoraDaten(station.get(), protokoll.get(), abflussmessung, lotrechteDaten));
        } catch (final Exception e) {
            Logger.log().stackTrace(e);
            return Optional.empty();
        }
    }

    /**
     * Collapses Lotrechten by LotrechteAngaben equality, which compares only the type and the
     * messflügel, zählgerät and sonde ids. Lotrechten measured with the same apparatus therefore
     * yield a single entry, and distinct() keeps the first of each group. Each remaining entry
     * loads its devices from the repository, and repository exceptions propagate to loadFor.
     */
    private List<LoadedLotrechte> lotrechteDatenFür(final Abflussmessung abflussmessung) throws Exception {
        final Stream<LotrechteAngaben> lotrechteAngaben = abflussmessung.lotrechtenFürBerechnung().stream()
                .map(LotrechteAngaben::new);
        final List<LotrechteAngaben> unikaleLotrechteAngaben = lotrechteAngaben.distinct().collect(Collectors.toList());
        Logger.log().debug("uni: " + unikaleLotrechteAngaben);
        final var result = new ArrayList<LoadedLotrechte>();
        // The counter only advances for non-Uferpunkt entries: for apparatus groups flügel A, an
        // Uferpunkt and flügel B, the names come out as 1, none and 2.
        int zähler = 1;
        for (final LotrechteAngaben each : unikaleLotrechteAngaben) {
            // Uferpunkte erhalten keine laufende Nummer
            Optional<String> name = Optional.empty();
            if (each.lotrechte().typ() != LotrechtenTyp.Uferpunkt) {
                name = Optional.of(String.valueOf(zähler));
                zähler++;
            }
            result.add(LoadedLotrechte.loadFrom(name, each, pegeldaten));
        }
        Logger.log().debug("result: " + result.size());

        return result;
    }

}
