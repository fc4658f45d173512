/*
 * Exercises the writing repository against the test database and reads every result back through
 * SQLAbflussmessungsRepository on the same connection. The static connection is opened once in
 * verbinde, which also triggers the schema rebuild in TestDatenbank, and closed in trenne. All
 * tests share that connection and every row they insert, so each test stores its own measurement
 * under a distinct start time at the same station. Data are either built fresh through Testmessung
 * or copied from the stored measurement 9001.
 */
package luwa.marlin.qmeasurement.plugin.repository.sql;

import static javax.measure.MetricPrefix.CENTI;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static tech.units.indriya.unit.Units.METRE;

import java.sql.Connection;
import java.sql.ResultSet;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import luwa.marlin.TestDatenbank;
import luwa.marlin.qmeasurement.domain.abflussmessung.Abflussmessung;
import luwa.marlin.qmeasurement.domain.abflussmessung.AbflussmessungBewertenDaten;
import luwa.marlin.qmeasurement.domain.abflussmessung.AbflussmessungErgebnisse;
import luwa.marlin.qmeasurement.domain.abflussmessung.FlufcgelLotrechte;
import luwa.marlin.qmeasurement.domain.abflussmessung.FlufcgelPunktmessung;
import luwa.marlin.qmeasurement.domain.abflussmessung.SondenLotrechte;
import luwa.marlin.qmeasurement.domain.abflussmessung.TimeZone;
import luwa.marlin.qmeasurement.domain.abflussmessung.schlufcssellisten.Prufcfstatus;
import luwa.marlin.qmeasurement.domain.abflussmessung.schlufcssellisten.Qualitue4t;
import luwa.marlin.qmeasurement.domain.messstelle.MessstellenVerweis;
import luwa.marlin.qmeasurement.domain.protokoll.Erfassungsprotokoll;
import luwa.marlin.qmeasurement.domain.units.Units;

import tech.units.indriya.quantity.Quantities;

class SQLAbflussmessungSpeichernRepositoryTest {

    /**
     * Station 9001 in the main database, the station every test here saves to and reads from.
     */
    private static final MessstellenVerweis plochingen = MessstellenVerweis.inHauptDatenbank(9001);

    private static Connection connection;
    private static SQLAbflussmessungSpeichernRepository speichern;
    private static SQLAbflussmessungsRepository laden;

    @BeforeAll
    static void verbinde() throws Exception {
        // Both repositories receive this single connection, so the reads go through the same
        // session as the writes.
        connection = TestDatenbank.verbindung();
        speichern = new SQLAbflussmessungSpeichernRepository(connection);
        laden = new SQLAbflussmessungsRepository(connection);
    }

    @AfterAll
    static void trenne() throws Exception {
        connection.close();
    }

    /**
     * Parses an ISO local date-time such as 2022-03-01T10:00 and places it in the MEZ zone.
     * SQLAbflussmessungsRepositoryTest uses it as well.
     */
    static ZonedDateTime zeitpunkt(String text) {
        return LocalDateTime.parse(text).atZone(TimeZone.timeZoneMEZ);
    }

    /**
     * Stores a fresh measurement with no id, the remark neu and the given start time, and returns
     * the id the repository assigns to it.
     */
    private static long speichereNeueMessung(String beginn) {
        return speichern.speichereAbflussmessung(
                Testmessung.daten(Testmessung.protokoll(Optional.empty(), plochingen, zeitpunkt(beginn)), "neu"));
    }

    @Test
    void aNewMeasurementComesBackWithProtocolVerticalsAndEnteredResults() {
        // Optional.empty as the measurement id makes the save an insert; passing an existing id
        // updates instead, as the second test shows.
        Erfassungsprotokoll protokoll = Testmessung.protokoll(Optional.empty(), plochingen, zeitpunkt("2022-03-01T10:00"));
        long id = speichern.speichereAbflussmessung(Testmessung.daten(protokoll, "neu"));

        Abflussmessung gelesen = laden.abflussmessung(id).get();
        assertEquals(plochingen, gelesen.messstellenVerweis());
        assertEquals(zeitpunkt("2022-03-01T10:00"), gelesen.messzeitpunkt());
        assertEquals("neu", gelesen.bemerkung());
        assertTrue(gelesen.inklusiveResttiefe());
        assertEquals(Prufcfstatus.ungeprüft, gelesen.prüfstatus());
        FlufcgelLotrechte flügel = (FlufcgelLotrechte) gelesen.lotrechten().get(0);
        assertEquals(9001, flügel.messflügelId());
        assertEquals(2.5, flügel.eingegebenerAbstand().to(METRE).getValue().doubleValue(), 1e-9);
        // The impulses are sorted before comparing, so the test does not depend on the order in
        // which the point rows come back.
        assertEquals(List.of(90, 120), flügel.punktmessungen().stream().map(FlufcgelPunktmessung::impulse).sorted().toList());
        SondenLotrechte sonde = (SondenLotrechte) gelesen.lotrechten().get(1);
        assertEquals(Optional.of(9001L), sonde.bediengerätId());
        assertEquals(0.66, sonde.punktmessungen().get(0).fließgeschwindigkeit().getValue().doubleValue(), 1e-9);
        AbflussmessungErgebnisse ergebnisse = gelesen.ergebnisse().get();
        assertEquals(12.5, ergebnisse.abfluss().to(Units.CUBIC_METRE_PER_SECOND).getValue().doubleValue(), 1e-9);
        assertEquals(110, ergebnisse.mittlererWasserstand().to(CENTI(METRE)).getValue().doubleValue(), 1e-9);
        // The captured area share is optional and comes back wrapped: 0.9 returns as
        // Optional.of(0.9).
        assertEquals(Optional.of(0.9), ergebnisse.anteilFlächeErfasst());
        assertTrue(ergebnisse.importiert());

        Erfassungsprotokoll gelesenesProtokoll = laden.erfassungsprotokollFürAbflussmessung(id).get();
        assertEquals(Optional.of(Quantities.getQuantity(5.0, CENTI(METRE))), gelesenesProtokoll.weitereAngaben().vereisung().eisdicke());
        // The reloaded protocol must equal one built with the new id. The input had no id, so this
        // shows the id is filled in and every other protocol field survives the round trip.
        assertEquals(Testmessung.protokoll(Optional.of(id), plochingen, zeitpunkt("2022-03-01T10:00")), gelesenesProtokoll);
    }

    @Test
    void savingWithTheMeasurementIdUpdatesItAndReplacesItsVerticals() {
        long id = speichereNeueMessung("2022-03-02T10:00");

        Erfassungsprotokoll geändert = Testmessung.protokoll(Optional.of(id), plochingen, zeitpunkt("2022-03-02T11:00"));
        // Saving with an existing id returns that same id, not a new one.
        assertEquals(id, speichern.speichereAbflussmessung(Testmessung.daten(geändert, "geändert")));

        Abflussmessung gelesen = laden.abflussmessung(id).get();
        assertEquals("geändert", gelesen.bemerkung());
        assertEquals(zeitpunkt("2022-03-02T11:00"), gelesen.messzeitpunkt());
        // Still two verticals after the second save, so the earlier verticals are replaced and not
        // appended to.
        assertEquals(2, gelesen.lotrechten().size());
        assertEquals(geändert, laden.erfassungsprotokollFürAbflussmessung(id).get());
    }

    @Test
    void aLoadedMeasurementIsSavedUnderANewIdWithItsVerticals() throws Exception {
        Abflussmessung vorhanden = laden.abflussmessung(9001).get();

        // kopieMit gives the loaded measurement a new station reference and start time. Saving the
        // copy yields an id different from 9001.
        long neueId = speichern.speichereAbflussmessung(vorhanden.kopieMit(plochingen, zeitpunkt("2022-04-01T09:00")));

        assertNotEquals(9001, neueId);
        Abflussmessung kopie = laden.abflussmessung(neueId).get();
        assertEquals(zeitpunkt("2022-04-01T09:00"), kopie.messzeitpunkt());
        assertEquals("Messung bei Niedrigwasser", kopie.bemerkung());
        assertEquals(vorhanden.lotrechten().size(), kopie.lotrechten().size());
        // The second vertical of the copy has two point measurements, so the points are copied
        // along with their vertical.
        assertEquals(2, kopie.lotrechten().get(1).punktmessungen().size());
    }

    @Test
    void aProtocolIsSavedForItsMeasurement() throws Exception {
        // The copy of 9001 is saved first; the protocol is then stored separately through
        // speichereErfassungsprotokoll, linked by the measurement id it carries.
        Abflussmessung ohneProtokoll = laden.abflussmessung(9001).get().kopieMit(plochingen, zeitpunkt("2022-04-02T09:00"));
        long id = speichern.speichereAbflussmessung(ohneProtokoll);
        Erfassungsprotokoll protokoll = Testmessung.protokoll(Optional.of(id), plochingen, zeitpunkt("2022-04-02T09:00"));

        speichern.speichereErfassungsprotokoll(protokoll);

        assertEquals(protokoll, laden.erfassungsprotokollFürAbflussmessung(id).get());
    }

    @Test
    void ratingAMeasurementStoresStatusQualityAndRemark() {
        long id = speichereNeueMessung("2022-03-03T10:00");

        // Rating writes the status, the quality id 2 and a remark. The remark replaces the neu
        // given when the measurement was inserted.
        speichern.bewerteAbflussmessung(new AbflussmessungBewertenDaten(id, Prufcfstatus.geprüft, new Qualitue4t(2), "plausibel"));

        Abflussmessung gelesen = laden.abflussmessung(id).get();
        assertTrue(gelesen.prüfstatus().istGeprüft());
        assertEquals(2, gelesen.qualität().id());
        assertEquals("plausibel", gelesen.bemerkung());
    }

    @Test
    void shiftingTheBankZeroPointIsStored() throws Exception {
        long id = speichereNeueMessung("2022-03-04T10:00");

        // A shift of -35 cm reads back as -0.35 m, so the stored value is converted by its unit
        // and not kept as a bare number.
        speichern.verschiebeAbflussmessungsUfernullpunkt(id, Quantities.getQuantity(-35, CENTI(METRE)));

        assertEquals(-0.35, laden.abflussmessung(id).get().nullpunktsverschiebung().to(METRE).getValue().doubleValue(), 1e-9);
    }

    @Test
    void deletingAMeasurementRemovesItsProtocolVerticalsAndPointMeasurements() throws Exception {
        long id = speichereNeueMessung("2022-03-05T10:00");

        speichern.löscheAbflussmessung(id);

        assertFalse(laden.abflussmessung(id).isPresent());
        assertFalse(laden.erfassungsprotokollFürAbflussmessung(id).isPresent());
        // Adds the verticals that still refer to the deleted id to the point rows whose vertical
        // no longer exists. A sum of 0 shows both tables were cleared along with the measurement.
        try (ResultSet rs = connection.createStatement().executeQuery(
                "select (select count(*) from am_lotrechte where abflussmessung_id=" + id + ")"
                        + " + (select count(*) from am_lotrechte_messpunkt where lotrechte_id not in (select id from am_lotrechte))")) {
            rs.next();
            assertEquals(0, rs.getInt(1));
        }
    }
}
