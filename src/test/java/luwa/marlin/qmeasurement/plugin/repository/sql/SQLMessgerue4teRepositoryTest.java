/*
 * Tests SQLMessgerue4teRepository against fixed test data over one connection opened before all
 * tests and closed after them. The tests check that each device list holds the stored device, and
 * that single devices load by id. They check that a Messflufcgel's parts and calibration equation
 * load through the Messflufcgel id, and that devices are found by their numbers. Calibration
 * equations are checked with and without their sections and for one station. An unknown id or
 * number yields an empty Optional.
 */
package luwa.marlin.qmeasurement.plugin.repository.sql;

import static javax.measure.MetricPrefix.CENTI;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static tech.units.indriya.unit.Units.METRE;

import java.sql.Connection;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import luwa.marlin.TestDatenbank;
import luwa.marlin.qmeasurement.domain.messgerue4te.Bediengerue4t;
import luwa.marlin.qmeasurement.domain.messgerue4te.Eichgleichung;
import luwa.marlin.qmeasurement.domain.messgerue4te.EichgleichungsAbschnitt;
import luwa.marlin.qmeasurement.domain.messgerue4te.Flufcgelkuf6rper;
import luwa.marlin.qmeasurement.domain.messgerue4te.Messflufcgel;
import luwa.marlin.qmeasurement.domain.messgerue4te.Schaufel;
import luwa.marlin.qmeasurement.domain.messgerue4te.Sonde;
import luwa.marlin.qmeasurement.domain.messgerue4te.Zue4hlgerue4t;
import luwa.marlin.qmeasurement.domain.messstelle.MessstellenVerweis;

class SQLMessgerue4teRepositoryTest {

    private static Connection connection;
    private static SQLMessgerue4teRepository repository;

    @BeforeAll
    static void verbinde() throws Exception {
        connection = TestDatenbank.verbindung();
        repository = new SQLMessgerue4teRepository(connection);
    }

    @AfterAll
    static void trenne() throws Exception {
        connection.close();
    }

    /**
     * Maps an equation to the steigung of each section in list order, so the assertions also check
     * section order.
     */
    private static List<Double> steigungen(Eichgleichung eichgleichung) {
        return eichgleichung.abschnitte().stream().map(EichgleichungsAbschnitt::steigung).toList();
    }

    @Test
    void theDeviceListsHoldTheStoredDevices() throws Exception {
        // The lists are searched with anyMatch or contains and not compared whole, since they may
        // hold more rows than the test data add.
        assertTrue(repository.messflügel().stream().anyMatch(each -> each.id().get() == 9001));
        assertTrue(repository.flügelkörper().stream().map(Flufcgelkuf6rper::flügelkörperNummer).toList().contains("FK-31"));
        assertTrue(repository.schaufeln().stream().map(Schaufel::schaufelNummer).toList().contains("SCH-4471"));
        assertTrue(repository.sonden().stream().map(Sonde::sondenNummer).toList().contains("SO-2022"));
        assertTrue(repository.zählgeräte().stream().map(Zue4hlgerue4t::zählgerätNummer).toList().contains("Z-5150"));
        assertTrue(repository.bediengeräte().stream().map(Bediengerue4t::gerätenummer).toList().contains("BG-12"));
    }

    @Test
    void eachDeviceAndThePartsOfAMessfluegelById() throws Exception {
        Messflufcgel messflügel = repository.messflügel(9001).get();
        assertEquals("Schwimmkörper 50 kg", messflügel.befestigung().nameOrEmpty());
        // The rest depth is converted to metres first, whatever unit it is stored in.
        assertEquals(0.18, messflügel.resttiefe().to(METRE).getValue().doubleValue(), 1e-9);
        assertEquals(9001, messflügel.eichgleichungsId());
        assertEquals("C31", repository.flügelkörper(9001).get().typ());
        assertEquals(0.125, repository.schaufel(9001).get().schaufeldurchmesser().to(METRE).getValue().doubleValue(), 1e-9);
        assertEquals("automatisch", repository.zählgerät(9001).get().automatischeErfassung().nameOrEmpty());
        assertEquals("Tablet", repository.bediengerät(9001).get().bezeichnung());
        Sonde sonde = repository.sonde(9001).get();
        // Unlike the Messflufcgel's, the Sonde's befestigung is an Optional, so it is unwrapped
        // with get() before reading the name.
        assertEquals("Stange 20 mm", sonde.befestigung().get().nameOrEmpty());
        assertEquals(5, sonde.resttiefe().to(CENTI(METRE)).getValue().doubleValue(), 1e-9);
        // Sonde 9002 covers a befestigung row that the assertion message describes as having no
        // preselected measuring direction.
        assertEquals("Ausleger", repository.sonde(9002).get().befestigung().get().nameOrEmpty(), "Befestigung ohne Messrichtungsvorauswahl");

        assertEquals("FK-31", repository.flügelkörperFürMessflügel(9001).get().flügelkörperNummer());
        assertEquals("SCH-4471", repository.schaufelFürMessflügel(9001).get().schaufelNummer());
        // The equation reached through Messflufcgel 9001 must give the same two slopes as equation
        // 9001 loaded by id below.
        assertEquals(List.of(0.2433, 0.2571), steigungen(repository.eichgleichungFürMessflügel(9001).get()));
        // Id 8999 yields an empty Optional, not an exception.
        assertEquals(Optional.empty(), repository.messflügel(8999));
    }

    @Test
    void devicesAreLookedUpByTheirNumbers() {
        // Each lookup returns an Optional whose domain object holds an Optional id, so flatMap
        // merges both levels. A missing device and a missing id both end as empty.
        assertEquals(Optional.of(9001L), repository.eichgleichungFürEichnummer("EG-7788").flatMap(Eichgleichung::id));
        assertEquals(Optional.of(9001L), repository.zählgerätFürZählgeräteNummer("Z-5150").flatMap(Zue4hlgerue4t::id));
        assertEquals(Optional.of(9001L), repository.bediengerätFürGerätenummer("BG-12").flatMap(Bediengerue4t::id));
        assertEquals(Optional.of(9001L), repository.sondeFürSondenNummer("SO-2022").flatMap(Sonde::id));
        assertEquals(Optional.of(9001L), repository.messflügelFürEichgleichung(9001).flatMap(Messflufcgel::id));
        // Messflufcgel 9001 is reached both by equation id 9001 and by that equation's number
        // EG-7788.
        assertEquals(Optional.of(9001L), repository.messflügelFürEichnummer("EG-7788").flatMap(Messflufcgel::id));
        assertEquals(Optional.empty(), repository.sondeFürSondenNummer("SO-0000"));
    }

    @Test
    void calibrationEquationsAllWithoutSectionsByIdAndThoseUsedAtAStation() throws Exception {
        Eichgleichung eichgleichung = repository.eichgleichung(9001).get();
        assertEquals("EG-7788", eichgleichung.eichnummer());
        assertEquals("Nachgeeicht", eichgleichung.bemerkung());
        assertEquals(List.of(0.2433, 0.2571), steigungen(eichgleichung));

        // eichgleichungen() loads each equation with its two sections, while
        // eichgleichungenOhneAbschnitte() returns the same equation with none. Both lists are
        // searched for id 9001 because they may hold other rows.
        Eichgleichung mitAbschnitten = repository.eichgleichungen().stream().filter(each -> each.id().get() == 9001).findFirst().get();
        assertEquals(2, mitAbschnitten.abschnitte().size());
        Eichgleichung ohneAbschnitte = repository.eichgleichungenOhneAbschnitte().stream()
                .filter(each -> each.id().get() == 9001).findFirst().get();
        assertEquals(0, ohneAbschnitte.abschnitte().size());
        // Exactly one equation, id 9001, is expected as used at main-database station 9001.
        assertEquals(List.of(Optional.of(9001L)), repository.verwendeteEichgleichungen(MessstellenVerweis.inHauptDatenbank(9001))
                .stream().map(Eichgleichung::id).toList());
    }
}
