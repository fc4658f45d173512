/*
 * Tests SQLMessstellenRepository, built with a view name, over one connection opened before all
 * tests and closed after them. Stations are addressed by MessstellenVerweis, either in the main
 * database or in a local database together with a station number. The tests load single stations,
 * all stations, the stations of a local database, local databases in general and per user, and the
 * current and old cross sections of a station.
 */
package luwa.marlin.qmeasurement.plugin.repository.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import luwa.marlin.TestDatenbank;
import luwa.marlin.qmeasurement.domain.messstelle.LokaleDatenbank;
import luwa.marlin.qmeasurement.domain.messstelle.Messstelle;
import luwa.marlin.qmeasurement.domain.messstelle.MessstellenVerweis;
import luwa.marlin.qmeasurement.domain.messstelle.NichtPegelMessstelle;
import luwa.marlin.qmeasurement.domain.protokoll.Messquerschnitt;
import luwa.marlin.qmeasurement.domain.units.Units;

class SQLMessstellenRepositoryTest {

    /**
     * Both references use the number 9001 but point into different databases. They load different
     * station types: a Messstelle with operator data and a NichtPegelMessstelle.
     */
    private static final MessstellenVerweis plochingen = MessstellenVerweis.inHauptDatenbank(9001);
    private static final MessstellenVerweis quellbach = MessstellenVerweis.inLokalerDatenbank(9001).fürMessstellenNummer(9001);

    private static Connection connection;
    private static SQLMessstellenRepository repository;

    @BeforeAll
    static void verbinde() throws Exception {
        connection = TestDatenbank.verbindung();
        repository = new SQLMessstellenRepository(connection, "v_pegeldaten_messstellen");
    }

    @AfterAll
    static void trenne() throws Exception {
        connection.close();
    }

    private static List<String> namen(List<LokaleDatenbank> datenbanken) {
        return datenbanken.stream().map(LokaleDatenbank::name).toList();
    }

    @Test
    void aGaugingStationAndALocalStationAreLoadedByReference() {
        Messstelle pegel = repository.messstelle(plochingen).get();
        assertEquals("Plochingen", pegel.standort());
        assertEquals("RP Stuttgart", pegel.betreiber());
        assertEquals(3995.2, pegel.einzugsgebietgröße().to(Units.SQUARE_KILOMETRE).getValue().doubleValue(), 1e-9);

        // The cast relies on the local reference loading a NichtPegelMessstelle. Its verweis must
        // equal the reference it was loaded by.
        NichtPegelMessstelle lokal = (NichtPegelMessstelle) repository.messstelle(quellbach).get();
        assertEquals("Quellbach Messpunkt", lokal.name());
        assertEquals(quellbach, lokal.verweis());
        assertEquals(Optional.empty(), repository.messstelle(MessstellenVerweis.inHauptDatenbank(8999)));
    }

    @Test
    void allStationsAndTheStationsOfALocalDatabase() {
        // containsAll is used because the full list may hold more stations. The list's text
        // becomes the failure message.
        List<MessstellenVerweis> alle = repository.alleMessstellen().stream().map(Messstelle::verweis).toList();

        // Esslingen (9002) hat keinen Betreiber
        assertTrue(alle.containsAll(List.of(plochingen, quellbach, MessstellenVerweis.inHauptDatenbank(9002))), alle.toString());
        // Local database 9001 must return exactly this one station.
        assertEquals(List.of(quellbach), repository.messstellenFürLokaleDatenbank(9001).stream().map(Messstelle::verweis).toList());
    }

    @Test
    void localDatabasesOneAllAndThoseAUserMaySee() {
        // Database 9002 is expected to be shared with exactly one organisation unit, 9005.
        LokaleDatenbank landratsamt = repository.lokaleDatenbank(9002).get();
        assertEquals("Landratsamt", landratsamt.name());
        assertEquals(List.of(9005L), landratsamt.geteiltMitOrganisationseinheitenIDs());
        assertTrue(namen(repository.alleLokaleDatenbanken()).containsAll(List.of("Hochschule", "Landratsamt")));

        // Users 9001 and 9003 each see exactly one local database, and a different one each.
        assertEquals(List.of("Hochschule"), namen(repository.lokaleDatenbankenFürBenutzer(9001)));
        assertEquals(List.of("Landratsamt"), namen(repository.lokaleDatenbankenFürBenutzer(9003)));
    }

    @Test
    void crossSectionsOfAStationWithTheirDryProfilesAndTheOldOnes() {
        // get(0) takes the first cross section of the station. Its first dry-profile validity
        // names P-2019, the profile that the GPro test also reads.
        Messquerschnitt messquerschnitt = repository.messquerschnitte(plochingen).get(0);
        assertEquals("Brücke Plochingen", messquerschnitt.name());
        assertTrue(messquerschnitt.inVerwendung());
        assertEquals("P-2019", messquerschnitt.trockenprofilGültigkeiten().get(0).trockenprofilName());

        // Old cross sections come from a separate call and, unlike the in-use one, are checked by
        // id.
        Messquerschnitt alt = repository.alteMessquerschnitte(plochingen).get(0);
        assertEquals(Optional.of(9001L), alt.id());
        assertEquals("Pegellatte", alt.name());
    }
}
