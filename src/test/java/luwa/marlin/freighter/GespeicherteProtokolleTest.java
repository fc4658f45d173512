/*
 * Renders both reports for id 9001, a row the test data scripts store, and checks that station
 * data, verticals and device details reach the PDF text. It also checks that an id absent from the
 * test data yields 404. It relies on TestDatenbank having rebuilt the schema before the first
 * request.
 */
package luwa.marlin.freighter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import luwa.marlin.TestDatenbank;

class GespeicherteProtokolleTest {

    @BeforeAll
    static void legeTestdatenAn() throws Exception {
        // Opening and closing one connection is enough, because TestDatenbank drops the schemas,
        // recreates them and loads the test data on its first call per run. This ensures the rows
        // with id 9001 exist before any request in this class.
        TestDatenbank.verbindung().close();
    }

    @Test
    void auswertungsprotokollOfAStoredMeasurement() throws Exception {
        String text = RunningFreighter.pdfTextOf("/auswertungsprotokoll?abflussmessung=9001");

        assertTrue(text.contains("Bezeichnung: Plochingen Datum der Messung: 14.06.2021"), text);
        assertTrue(text.contains("Messstellen-Nr.: 9001 Beginn der Messung (MEZ): 08:10"), text);
        assertTrue(text.contains("Gewässer: Neckar"), text);
        assertTrue(text.contains("Betreiber: RP Stuttgart"), text);
        assertTrue(text.contains("Messort: Brücke Plochingen"), text);
        assertTrue(text.contains("Bemerkung: Messung bei Niedrigwasser"), text);
        assertTrue(text.contains("Durchfluss: Q = 23,456 m3/s"), text);
        assertTrue(text.contains("Einzugsgebietsgröße: AE = 3995,2 km2"), text);
        // Bank rows (U) end after five values. The newline right after the second velocity shows
        // that the remaining value columns and the device column stay empty.
        assertTrue(text.contains("U 0,50 0,0 112,5 0,000 0,000\n"), text);
        assertTrue(text.contains("M 3,25 80,0 112,5 0,713 0,521 0,640 0,512 MF-1"), text);
        assertTrue(text.contains("M 6,50 90,0 112,5 0,731 0,544 0,670 0,603 S-2"), text);
        assertTrue(text.contains("U 9,00 0,0 112,5 0,000 0,000\n"), text);
        assertTrue(text.contains("MF-1: Messflügel und Zählgerät"), text);
        assertTrue(text.contains("Eichgleichungs-Nr.: EG-7788 Resttiefe: 18 cm"), text);
        assertTrue(text.contains("Flügelkörper-Nr.: FK-31 Schaufel-Nr.: SCH-4471"), text);
        assertTrue(text.contains("Zählgeräte-Nr.: Z-5150"), text);
        assertTrue(text.contains("S-2: Sonde"), text);
        assertTrue(text.contains("Sonde-Nr.: SO-2022 Resttiefe: 5 cm"), text);
        assertTrue(text.contains("Typ: Andere Befestigung: Stange 20 mm"), text);
    }

    @Test
    void eichgleichungsprotokollOfAStoredMessfluegel() throws Exception {
        String text = RunningFreighter.pdfTextOf("/eichgleichungsprotokoll?messfluegel=9001");

        assertTrue(text.contains("Flügelkörper-Nr.: FK-31"), text);
        assertTrue(text.contains("Schaufel-Nr.: SCH-4471"), text);
        assertTrue(text.contains("Befestigung: Schwimmkörper 50 kg"), text);
        assertTrue(text.contains("Eichgleichungs-Nr.: EG-7788"), text);
        // The stored calibration equation is printed as two ranges split at the same n: the first
        // is open below and the second is open above.
        assertTrue(text.contains("v = 0,2433 * n   + 0,0120 für n < 0,6500"), text);
        assertTrue(text.contains("v = 0,2571 * n   + 0,0030 für 0,6500 <= n"), text);
    }

    @Test
    void anIdThatIsNotStoredIsNotFound() throws Exception {
        // Both endpoints answer 404 for an id that the test data do not contain. This is distinct
        // from the 400 returned for a missing parameter.
        assertEquals(404, RunningFreighter.get("/auswertungsprotokoll?abflussmessung=8999").statusCode());
        assertEquals(404, RunningFreighter.get("/eichgleichungsprotokoll?messfluegel=8999").statusCode());
    }
}
