/*
 * Loads filter group 9001 and checks its name, quality ids and UND link. It then applies the group
 * through an AbflussmessungsFilter whose other criteria are all empty. Stored measurement 9001
 * must pass the filter, and a measurement freshly saved from Testmessung must not.
 */
package luwa.marlin.qmeasurement.plugin.repository.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.junit.jupiter.api.Test;

import luwa.marlin.TestDatenbank;
import luwa.marlin.qmeasurement.domain.abflussmessung.AbflussmessungsFilter;
import luwa.marlin.qmeasurement.domain.filter.Filtergruppe;
import luwa.marlin.qmeasurement.domain.filter.Verknufcpfung;
import luwa.marlin.qmeasurement.domain.messstelle.MessstellenVerweis;

class SQLFilterRepositoryTest {

    @Test
    void storedFilterGroupsSelectMeasurementsByQualityAndStatus() throws Exception {
        try (Connection connection = TestDatenbank.verbindung()) {
            // findFirst().get() throws if the test data lack group 9001, so the test fails at this
            // point.
            Filtergruppe gruppe = new SQLFilterRepository(connection).filtergruppen().stream()
                    .filter(each -> each.id() == 9001).findFirst().get();
            assertEquals("Geprüft und gut", gruppe.name());
            assertEquals(Set.of(1, 2), gruppe.bedingungen().qualitätIds());
            assertEquals(Verknufcpfung.UND, gruppe.bedingungen().verknüpfung());

            var abflussmessungen = new SQLAbflussmessungsRepository(connection);
            // A measurement saved fresh from Testmessung is expected to fail the group's
            // conditions on quality and status.
            long ungeprüft = new SQLAbflussmessungSpeichernRepository(connection).speichereAbflussmessung(Testmessung.daten(
                    Testmessung.protokoll(Optional.empty(), MessstellenVerweis.inHauptDatenbank(9001),
                            SQLAbflussmessungSpeichernRepositoryTest.zeitpunkt("2022-07-01T10:00")), ""));
            // Only the group list is given; all seven other criteria are Optional.empty().
            var filter = new AbflussmessungsFilter(List.of(gruppe), Optional.empty(), Optional.empty(), Optional.empty(),
                    Optional.empty(), Optional.empty(), Optional.empty(), Optional.empty());
            assertTrue(filter.filter(abflussmessungen.abflussmessung(9001).get(), Optional.empty()));
            assertFalse(filter.filter(abflussmessungen.abflussmessung(ungeprüft).get(), Optional.empty()));
        }
    }
}
