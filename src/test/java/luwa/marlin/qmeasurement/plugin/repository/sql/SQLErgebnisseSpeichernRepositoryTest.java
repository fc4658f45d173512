/*
 * Runs a round trip for computed results. The test saves a fresh measurement built by Testmessung,
 * loads it, and attaches results to every vertical, to the point measurements of the first
 * vertical and to the whole measurement. It writes them with SQLErgebnisseSpeichernRepository and
 * loads the measurement a second time. Because the assertions read that second load, they show
 * what was persisted and not the objects set in memory. All three repositories share one
 * connection, which try-with-resources closes.
 */
package luwa.marlin.qmeasurement.plugin.repository.sql;

import static javax.measure.MetricPrefix.CENTI;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static tech.units.indriya.unit.Units.METRE;
import static tech.units.indriya.unit.Units.METRE_PER_SECOND;
import static tech.units.indriya.unit.Units.SQUARE_METRE;

import java.sql.Connection;
import java.time.ZonedDateTime;
import java.util.Optional;

import org.junit.jupiter.api.Test;

import luwa.marlin.TestDatenbank;
import luwa.marlin.qmeasurement.domain.abflussmessung.Abflussmessung;
import luwa.marlin.qmeasurement.domain.abflussmessung.AbflussmessungErgebnisse;
import luwa.marlin.qmeasurement.domain.abflussmessung.FlufcgelLotrechte;
import luwa.marlin.qmeasurement.domain.abflussmessung.FlufcgelPunktmessung;
import luwa.marlin.qmeasurement.domain.abflussmessung.Lotrechte;
import luwa.marlin.qmeasurement.domain.abflussmessung.LotrechteErgebnisse;
import luwa.marlin.qmeasurement.domain.abflussmessung.PunktmessungErgebnisse;
import luwa.marlin.qmeasurement.domain.messstelle.MessstellenVerweis;
import luwa.marlin.qmeasurement.domain.units.Units;

import tech.units.indriya.quantity.Quantities;

class SQLErgebnisseSpeichernRepositoryTest {

    @Test
    void computedResultsOfMeasurementVerticalsAndPointMeasurementsAreStored() throws Exception {
        try (Connection connection = TestDatenbank.verbindung()) {
            var laden = new SQLAbflussmessungsRepository(connection);
            // The measurement starts two hours before this computation time. The time is later
            // compared by instant, so a different zone or offset after the round trip does not
            // fail the test.
            ZonedDateTime berechnet = SQLAbflussmessungSpeichernRepositoryTest.zeitpunkt("2022-05-01T12:00");
            // Saves with no existing id and an empty remark; the returned id is the key for both
            // loads.
            long id = new SQLAbflussmessungSpeichernRepository(connection).speichereAbflussmessung(Testmessung.daten(
                    Testmessung.protokoll(Optional.empty(), MessstellenVerweis.inHauptDatenbank(9001), berechnet.minusHours(2)), ""));
            // Results are attached to this loaded copy, which is then handed to the result store
            // through mitErgebnissen.
            Abflussmessung messung = laden.abflussmessung(id).get();
            // Every vertical gets the same values, including the Sonden vertical that Testmessung
            // adds. The entered distance is passed through unchanged, and the second optional
            // velocity is left empty, which the reload checks.
            for (Lotrechte<?> lotrechte : messung.lotrechten()) {
                lotrechte.setErgebnisse(new LotrechteErgebnisse(Quantities.getQuantity(0.85, METRE),
                        Quantities.getQuantity(0.51, Units.SQUARE_METRE_PER_SECOND), lotrechte.eingegebenerAbstand(),
                        Optional.of(Quantities.getQuantity(0.7, METRE_PER_SECOND)), Optional.empty(),
                        Quantities.getQuantity(0.6, METRE_PER_SECOND), berechnet));
            }
            // Kept to compare its entered height with the reloaded h later. The cast works only
            // because Testmessung lists the FlufcgelLotrechte first.
            FlufcgelPunktmessung punktmessung = ((FlufcgelLotrechte) messung.lotrechten().get(0)).punktmessungen().get(0);
            ((FlufcgelLotrechte) messung.lotrechten().get(0)).punktmessungen().forEach(each -> each.setErgebnisse(
                    new PunktmessungErgebnisse(each.eingegebenesH(), Quantities.getQuantity(0.75, METRE_PER_SECOND), berechnet)));

            // The 95 cm value is expected back as a maximum depth of 0.95 m, so unit conversion on
            // reading is covered too.
            new SQLErgebnisseSpeichernRepository(connection).speichereErgebnisse(messung.mitErgebnissen(new AbflussmessungErgebnisse(
                    Quantities.getQuantity(13.1, Units.CUBIC_METRE_PER_SECOND), Quantities.getQuantity(21.0, SQUARE_METRE),
                    Quantities.getQuantity(0.62, METRE_PER_SECOND), Quantities.getQuantity(0.9, METRE_PER_SECOND),
                    Quantities.getQuantity(0.7, METRE_PER_SECOND), Quantities.getQuantity(18.0, METRE),
                    Quantities.getQuantity(110, CENTI(METRE)), Quantities.getQuantity(109, CENTI(METRE)),
                    Quantities.getQuantity(111, CENTI(METRE)), Optional.empty(), Quantities.getQuantity(19.5, METRE),
                    Quantities.getQuantity(1.08, METRE), Quantities.getQuantity(95, CENTI(METRE)),
                    Quantities.getQuantity(2.2, Units.METRE_POW_8_DIV_3), "Mittenschnitt", "Potenzfunktion", "Splinefunktion",
                    false, berechnet, Optional.empty(), Optional.empty())));

            Abflussmessung gelesen = laden.abflussmessung(id).get();
            AbflussmessungErgebnisse ergebnisse = gelesen.ergebnisse().get();
            // Each quantity is converted to a target unit before comparing, with 1e-9 tolerance,
            // because the stored value may come back in another unit or with floating-point noise.
            assertEquals(13.1, ergebnisse.abfluss().to(Units.CUBIC_METRE_PER_SECOND).getValue().doubleValue(), 1e-9);
            assertEquals(0.95, ergebnisse.maximaleTiefe().to(METRE).getValue().doubleValue(), 1e-9);
            assertEquals(2.2, ergebnisse.profilwertNachManningStrickler().getValue().doubleValue(), 1e-9);
            assertEquals("Mittenschnitt", ergebnisse.berechnungsverfahren());
            assertFalse(ergebnisse.importiert());
            assertEquals(berechnet.toInstant(), ergebnisse.berechnungszeitpunkt().toInstant());
            Lotrechte<?> lotrechte = gelesen.lotrechten().get(0);
            assertEquals(0.6, lotrechte.vm().to(METRE_PER_SECOND).getValue().doubleValue(), 1e-9);
            assertEquals(0.51, lotrechte.geschwindigkeitsfläche().getValue().doubleValue(), 1e-9);
            // An optional stored as empty must load as empty.
            assertEquals(Optional.empty(), lotrechte.vu());
            assertEquals(0.75, lotrechte.punktmessungen().get(0).fließgeschwindigkeit().getValue().doubleValue(), 1e-9);
            // The point results were built from the entered height, so the reloaded h must equal
            // that input.
            assertEquals(punktmessung.eingegebenesH(), lotrechte.punktmessungen().get(0).h());
        }
    }
}
