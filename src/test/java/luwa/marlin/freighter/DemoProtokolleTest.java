/*
 * Requests both report endpoints with the id -1, which the test names tie to built-in demo data,
 * and checks the text PDFBox extracts from the returned PDF. No database is set up here. Each
 * assertion passes the whole extracted text as its message, so a failure shows what was actually
 * rendered.
 */
package luwa.marlin.freighter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DemoProtokolleTest {

    @Test
    void auswertungsprotokollOfTheDemoMeasurement() throws Exception {
        String text = RunningFreighter.pdfTextOf("/auswertungsprotokoll?abflussmessung=-1");

        assertTrue(text.contains("Bezeichnung: Hundersingen Datum der Messung: 22.05.2018"), text);
        // The remark keeps its line break in the extracted text, so a remark with several lines is
        // set as separate lines and not joined into one.
        assertTrue(text.contains("Bemerkung: Raue Rampe ohne Ablagerungen.\nUnd einer zweiten Zeile!"), text);
        assertTrue(text.contains("Durchfluss: Q = 12,850 m3/s"), text);
        assertTrue(text.contains("U/M/P d [m] h [cm] W [cm] vo [m/s] vu [m/s] vm [m/s] fv [m2/s] Gerät"), text);
        assertTrue(text.contains("M 0,60 8,0 3,5 0,077 0,070 0,068 0,005 MF-1"), text);
        assertTrue(text.contains("258143: Messflügel und Zählgerät"), text);
        assertTrue(text.contains("Zählgeräte-Nr.: 236866"), text);
        assertTrue(text.contains("M1: Sonde"), text);
        // The page footer pins the page count: the demo evaluation report takes exactly two pages.
        assertTrue(text.contains("Seite 2 von 2"), text);
    }

    @Test
    void eichgleichungsprotokollOfTheDemoMessfluegel() throws Exception {
        String text = RunningFreighter.pdfTextOf("/eichgleichungsprotokoll?messfluegel=-1");

        assertTrue(text.contains("Flügelkörper-Nr.: 617"), text);
        assertTrue(text.contains("Schaufel-Nr.: 2.217.250.125"), text);
        assertTrue(text.contains("Eichgleichungs-Nr.: 5170"), text);
        assertTrue(text.contains("v = 0,2571 * n   + 0,0030 für 0,6500 <= n < 12,3400"), text);
        assertTrue(text.contains("Seite 1 von 1"), text);
    }

    @Test
    void aReportWithoutItsParameterIsABadRequest() throws Exception {
        // Without the abflussmessung parameter the server answers 400. RunningFreighter.get is
        // called directly because pdfTextOf would assert 200.
        assertEquals(400, RunningFreighter.get("/auswertungsprotokoll").statusCode());
    }
}
