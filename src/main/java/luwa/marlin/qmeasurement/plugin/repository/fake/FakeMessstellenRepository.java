/*
 * Answers station and local-database queries from the shared FakeDatabase. addInitialData seeds
 * one Messstelle stored under the station number of a main-database reference. Station lookups
 * then key on the same messstellenNummer(), so a reference with that number finds the seeded
 * station. Per-database and per-user queries are built on the full lists.
 */
package luwa.marlin.qmeasurement.plugin.repository.fake;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import luwa.marlin.qmeasurement.domain.messstelle.LokaleDatenbank;
import luwa.marlin.qmeasurement.domain.messstelle.Messstelle;
import luwa.marlin.qmeasurement.domain.messstelle.MessstellenVerweis;
import luwa.marlin.qmeasurement.domain.protokoll.Messquerschnitt;
import luwa.marlin.qmeasurement.domain.repository.MessstellenRepository;
import luwa.marlin.qmeasurement.domain.units.Units;

import tech.units.indriya.quantity.Quantities;

public class FakeMessstellenRepository implements MessstellenRepository {

    private final FakeDatabase db;

    public FakeMessstellenRepository(FakeDatabase db) {
        this.db = db;
    }

    public static void addInitialData(FakeDatabase db) {
        // The station's key comes from this reference's messstellenNummer(), not from the
        // Messstelle itself.
        MessstellenVerweis stationReference = MessstellenVerweis.inHauptDatenbank(393L);

        Messstelle station = new Messstelle(
                stationReference,
                "Gutach",
                "Gutach",
                "DS Offenburg",
                Quantities.getQuantity(145.51, Units.SQUARE_KILOMETRE),
                "Landespegel"
        );

        // The same key is what messstelle(MessstellenVerweis) reads, so both must keep using
        // messstellenNummer().
        db.put(Messstelle.class, stationReference.messstellenNummer(), station);
    }

    @Override
    public Optional<Messstelle> messstelle(MessstellenVerweis messstellenVerweis) {
        return db.get(Messstelle.class, messstellenVerweis.messstellenNummer());
    }

    @Override
    public List<Messstelle> messstellenFürLokaleDatenbank(long lokaleDatenbankId) {
        // The id is not used; every station is returned, as in alleMessstellen().
        return alleMessstellen();
    }

    @Override
    public List<Messstelle> alleMessstellen() {
        return new ArrayList<>(db.all(Messstelle.class));
    }

    @Override
    public Optional<LokaleDatenbank> lokaleDatenbank(long id) {
        return db.get(LokaleDatenbank.class, id);
    }

    @Override
    public List<LokaleDatenbank> alleLokaleDatenbanken() {
        return new ArrayList<>(db.all(LokaleDatenbank.class));
    }

    @Override
    public List<LokaleDatenbank> lokaleDatenbankenFürBenutzer(long benutzerId) {
        // Filters the copied list of all local databases by exact benutzerId. A user with no
        // databases gets an empty list.
        return alleLokaleDatenbanken()
                .stream()
                .filter(it -> it.benutzerId() == benutzerId)
                .collect(Collectors.toList());
    }

    @Override
    public List<Messquerschnitt> messquerschnitte(MessstellenVerweis messstellenVerweis) {
        // The cross-section queries return an empty, unmodifiable list for any reference.
        return Collections.emptyList();
    }

    @Override
    public List<Messquerschnitt> alteMessquerschnitte(MessstellenVerweis verweis) {
        return Collections.emptyList();
    }
}
