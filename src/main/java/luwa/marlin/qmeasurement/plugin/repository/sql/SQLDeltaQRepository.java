/*
 * Reads, for a batch of discharge measurement ids, each measurement's percentage deviation from
 * the rating curve that was valid at its station on its date, using one SQL query. The query
 * interpolates a curve discharge from the curve rows at the floor and ceiling of the measured
 * water level. It then relates the measured discharge to that value. The Java side binds the ids,
 * reads the rows and keeps only rows that carry a deviation. The connection comes from the
 * constructor and is not closed here.
 */
package luwa.marlin.qmeasurement.plugin.repository.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.measure.Quantity;
import javax.measure.quantity.Dimensionless;

import luwa.marlin.qmeasurement.domain.abflussmessung.DeltaQ;
import luwa.marlin.qmeasurement.domain.repository.DeltaQRepository;

import tech.units.indriya.unit.Units;

public class SQLDeltaQRepository implements DeltaQRepository {

    private final Connection connection;

    public SQLDeltaQRepository(Connection connection) {
        this.connection = connection;
    }

    @Override
    public Map<Long, DeltaQ> abflussmessungsAbweichungenZuKurve(List<Long> abflussmessungsIds) {
        // An empty IN list would not be valid SQL, so an empty id list returns an empty map
        // without querying.
        if (abflussmessungsIds.isEmpty()) {
            return Collections.emptyMap();
        }
        try {
            String idPlaceholders = SQLHelpers.listPlaceholders(abflussmessungsIds.size());
            // The curve discharge is interpolated linearly between whole-number water levels. For
            // example, with w_m=12.4, a floor row w=12 with q=5.0 and a ceil row w=13 with q=6.0,
            // q_kurve is 5.0+1.0*0.4=5.4, and a measured q of 5.94 gives
            // delta_q=100*(0.54/5.4)=10. With an integer w_m both joins hit the same row. If there
            // is no valid curve or curve row, the outer joins make q_kurve and delta_q null.
            String query = "with amq as (" +
                    "select " +
                    "    am.id, am.datum, am.w_m, am.q, akg.kurve, " +
                    "    (akw_floor.q + ((akw_ceil.q - akw_floor.q) * (am.w_m - FLOOR(am.w_m)))) as q_kurve " +
                    "from am_abflussmessung am " +
                    "left outer join ak_gueltigkeit akg on " +
                    "    akg.messtellen_nr=am.messtellen_nr and " +
                    "    akg.von<=am.datum and (akg.bis>am.datum or akg.bis is null) " +
                    "left outer join ak_wert akw_floor on " +
                    "    akw_floor.kurve=akg.kurve and " +
                    "    floor(am.w_m)=akw_floor.w " +
                    "left outer join ak_wert akw_ceil on " +
                    "    akw_ceil.kurve=akg.kurve and " +
                    "    ceil(am.w_m)=akw_ceil.w " +
                    "where am.messtellen_namensraum_id=0" +
                    ") " +
                    "select " +
                    "    amq.id, 100 * ((amq.q - amq.q_kurve) / amq.q_kurve) as delta_q " +
                    "from amq " +
                    "where " +
                    "    id in (" + idPlaceholders + ") " +
                    "order by " +
                    "    datum desc";

            try (PreparedStatement queryStatement = connection.prepareStatement(query)) {
                // JDBC parameters are 1-based and are bound in list order, one per placeholder. A
                // duplicated id only yields one map entry, because the map is keyed by id.
                for (int i = 0; i < abflussmessungsIds.size(); i++) {
                    queryStatement.setLong(i+1, abflussmessungsIds.get(i));
                }

        try (ResultSet rs = queryStatement.executeQuery()) {
            Map<Long, DeltaQ> result = new HashMap<>();
            while (rs.next()) {
                long abflussmessungsId = rs.getLong("id");
                // A null delta_q has no value here, so that measurement is simply absent from the
                // returned map instead of mapping to an empty DeltaQ.
                Optional<Quantity<Dimensionless>> abweichungOptional = SQLHelpers.getNullableAmount(
                        rs, "delta_q", Units.PERCENT);
                abweichungOptional.ifPresent(abweichung -> result.put(
                        abflussmessungsId, new DeltaQ(abflussmessungsId, abweichung)));
            }
            return result;
        }
    }
        } catch (SQLException e) {
            // SQL failures surface as an unchecked exception, so callers of the repository
            // interface need no SQLException handling.
            throw new RuntimeException("Abweichungen zur Kurve konnten nicht aus SQL-Datenbank geladen werden", e);
        }
}
}
