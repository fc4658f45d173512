/*
 * Checks that the DeltaQ repository returns, keyed by measurement id, the percent deviation of a
 * measured discharge from the rating curve, with the curve interpolated between its stored values.
 */
package luwa.marlin.qmeasurement.plugin.repository.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import luwa.marlin.TestDatenbank;
import luwa.marlin.qmeasurement.domain.abflussmessung.DeltaQ;

class SQLDeltaQRepositoryTest {

    @Test
    void theDeviationFromTheRatingCurveIsInterpolatedBetweenItsValues() throws Exception {
        try (Connection connection = TestDatenbank.verbindung()) {
            // Id 8999 is also requested, and the key-set check below shows that it is absent from
            // the map.
            Map<Long, DeltaQ> abweichungen = new SQLDeltaQRepository(connection).abflussmessungsAbweichungenZuKurve(List.of(9001L, 8999L));

            // Q = 23,456 m³/s bei W = 112,5 cm; die Kurve gibt dort 20 + (24 - 20) * 0,5 = 22 m³/s
            assertEquals(Set.of(9001L), abweichungen.keySet());
            // Expected value: 100 × (23.456 − 22) / 22 ≈ 6.618 percent, taken relative to the
            // curve value.
            assertEquals(100 * (23.456 - 22) / 22, abweichungen.get(9001L).abweichungZuKurve().getValue().doubleValue(), 1e-9);
        }
    }
}
