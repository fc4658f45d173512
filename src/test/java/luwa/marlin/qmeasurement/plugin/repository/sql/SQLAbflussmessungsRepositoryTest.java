/*
 * Exercises the reading repository against the test database through several kinds of lookup. It
 * finds measurements by station and start time, by old protocol id, and by station with or without
 * verticals. It also finds them by the id of each device kind, and loads the protocols for a list
 * of ids. As in the saving test, one static connection is opened in verbinde, which makes
 * TestDatenbank build and fill the schema, and closed in trenne. Some tests first insert their own
 * measurement through SQLAbflussmessungSpeichernRepository and read it back.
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
import luwa.marlin.qmeasurement.domain.abflussmessung.Abflussmessung;
import luwa.marlin.qmeasurement.domain.abflussmessung.AbflussmessungSpeichernDaten;
import luwa.marlin.qmeasurement.domain.abflussmessung.Lotrechte;
import luwa.marlin.qmeasurement.domain.abflussmessung.schlufcssellisten.LotrechtenTyp;
import luwa.marlin.qmeasurement.domain.messstelle.MessstellenVerweis;
import luwa.marlin.qmeasurement.domain.protokoll.Erfassungsprotokoll;
import luwa.marlin.qmeasurement.domain.protokoll.Messquerschnitt;
import luwa.marlin.qmeasurement.domain.units.Units;

import tech.units.indriya.quantity.Quantities;

class SQLAbflussmessungsRepositoryTest {

    private static final MessstellenVerweis plochingen = MessstellenVerweis.inHauptDatenbank(9001);

    private static Connection connection;
    private static SQLAbflussmessungsRepository repository;

    @BeforeAll
    static void verbinde() throws Exception {
        connection = TestDatenbank.verbindung();
        repository = new SQLAbflussmessungsRepository(connection);
    }

    @AfterAll
    static void trenne() throws Exception {
        connection.close();
    }

    /**
     * Collects the measurement ids. It calls get on each Optional, so every measurement passed in
     * must already carry an id.
     */
    private static List<Long> ids(List<Abflussmessung> abflussmessungen) {
        return abflussmessungen.stream().map(each -> each.id().get()).toList();
    }

    @Test
    void aMeasurementIsFoundByStationAndTimeInTheMainAndInALocalDatabase() throws Exception {
        var zeitpunkt = SQLAbflussmessungSpeichernRepositoryTest.zeitpunkt("2022-06-01T07:30");
        // A station reference in a local database, using 9001 for both numbers. The lookup must
        // tell it apart from station 9001 in the main database, which holds the stored
        // measurement.
        var quellbach = MessstellenVerweis.inLokalerDatenbank(9001).fürMessstellenNummer(9001);
        long lokal = new SQLAbflussmessungSpeichernRepository(connection).speichereAbflussmessung(
                Testmessung.daten(Testmessung.protokoll(Optional.empty(), quellbach, zeitpunkt), ""));

        // The stored measurement 9001 is found at its start time under the main-database station.
        assertEquals(Optional.of(9001L), repository.abflussmessungFürZeitpunkt(plochingen,
                SQLAbflussmessungSpeichernRepositoryTest.zeitpunkt("2021-06-14T08:10")).flatMap(Abflussmessung::id));
        Abflussmessung gefunden = repository.abflussmessungFürZeitpunkt(quellbach, zeitpunkt).get();
        assertEquals(Optional.of(lokal), gefunden.id());
        assertEquals(quellbach, gefunden.messstellenVerweis());
        // One minute later nothing matches, so a start time only one minute off already yields an
        // empty result.
        assertEquals(Optional.empty(), repository.abflussmessungFürZeitpunkt(quellbach, zeitpunkt.plusMinutes(1)));
    }

    @Test
    void aSoundingBesideAMeasuredVerticalStandsTowardsTheMiddle() throws Exception {
        var beginn = SQLAbflussmessungSpeichernRepositoryTest.zeitpunkt("2022-09-01T10:00");
        // Three verticals numbered 1 to 3 in input order: a sounding at 2.495 just before a
        // measured vertical at 2.5, then a measured vertical at 8.0.
        long id = new SQLAbflussmessungSpeichernRepository(connection).speichereAbflussmessung(new AbflussmessungSpeichernDaten(
                Testmessung.protokoll(Optional.empty(), plochingen, beginn),
                List.of(Testmessung.lotrechte(1, LotrechtenTyp.Peilung, 2.495, beginn), Testmessung.lotrechte(2, LotrechtenTyp.Messung, 2.5, beginn),
                        Testmessung.lotrechte(3, LotrechtenTyp.Messung, 8.0, beginn)),
                Quantities.getQuantity(0, Units.DEGREE_ANGLE), false, Optional.empty(), Optional.empty(), "", Optional.empty()));

        // They read back as 2, 1, 3. The sounding moves behind the measured vertical at nearly the
        // same distance, that is, onto its side facing the vertical at 8.0.
        assertEquals(List.of(2, 1, 3), repository.abflussmessung(id).get().lotrechten().stream().map(Lotrechte::laufendeNummer).toList());
    }

    @Test
    void aMeasurementIsFoundByItsOldProtocolId() throws Exception {
        // 77001 is the old protocol id that the test data link to measurement 9001.
        assertEquals(Optional.of(9001L), repository.measurementForOldProtocolId(77001).flatMap(Abflussmessung::id));
    }

    @Test
    void theMeasurementsOfAStationComeWithOrWithoutVerticals() throws Exception {
        Abflussmessung ohne = repository.abflussmessungenFürMessstelle(plochingen).stream()
                .filter(each -> each.id().get() == 9001).findFirst().get();
        Abflussmessung mit = repository.abflussmessungenFürMessstelleMitLotrechten(plochingen).stream()
                .filter(each -> each.id().get() == 9001).findFirst().get();

        // The plain listing returns 9001 with no verticals, while the other listing loads all four
        // of them. An unknown station gives an empty list, not an error.
        assertEquals(0, ohne.lotrechten().size());
        assertEquals(4, mit.lotrechten().size());
        assertEquals(List.of(), repository.abflussmessungenFürMessstelle(MessstellenVerweis.inHauptDatenbank(8999)));
    }

    @Test
    void theMeasurementsThatUsedADeviceAreFound() throws Exception {
        // Each device lookup with id 9001 includes measurement 9001, so the test data link it to a
        // device of every kind under that id. An unknown probe id gives an empty list.
        assertTrue(ids(repository.abflussmessungenFürMessflügel(9001)).contains(9001L));
        assertTrue(ids(repository.abflussmessungenFürFlügelkörper(9001)).contains(9001L));
        assertTrue(ids(repository.abflussmessungenFürSchaufel(9001)).contains(9001L));
        assertTrue(ids(repository.abflussmessungenFürZählgerät(9001)).contains(9001L));
        assertTrue(ids(repository.abflussmessungenFürBediengerät(9001)).contains(9001L));
        assertTrue(ids(repository.abflussmessungenFürSonde(9001)).contains(9001L));
        assertEquals(List.of(), repository.abflussmessungenFürSonde(8999));
    }

    @Test
    void protocolsOfSeveralMeasurementsComeWithTheirCrossSection() {
        // Id 8999 has no stored measurement and is skipped without error, so two ids yield one
        // protocol.
        List<Erfassungsprotokoll> protokolle = repository.erfassungsprotokolleFürAbflussmessungen(List.of(9001L, 8999L));

        assertEquals(1, protokolle.size());
        Messquerschnitt messquerschnitt = protokolle.get(0).messstelle().messquerschnitt().get();
        assertEquals("Brücke Plochingen", messquerschnitt.name());
        // Only the dry profile names valid at the given time are returned: at the start of
        // measurement 9001 that is P-2019 alone.
        assertEquals(List.of("P-2019"), messquerschnitt.trockenprofilNameZumZeitpunkt(
                SQLAbflussmessungSpeichernRepositoryTest.zeitpunkt("2021-06-14T08:10")));
    }
}
