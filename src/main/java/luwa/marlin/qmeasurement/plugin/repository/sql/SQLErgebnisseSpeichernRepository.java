/*
 * Writes computed results back onto existing measurement rows with SQL UPDATE statements. The
 * top-level method runs downward through one discharge measurement: first its own results, then
 * each vertical used for the calculation, and within each vertical every point measurement. Each
 * level has its own method and statement, and the rows are matched by id. Quantities are converted
 * to fixed storage units before binding: mostly metres and metres per second, with water levels
 * and maximum depth in centimetres. Any SQLException is rethrown unchecked, and the rows after the
 * failing one are not written.
 */
package luwa.marlin.qmeasurement.plugin.repository.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.measure.MetricPrefix;

import luwa.marlin.qmeasurement.domain.abflussmessung.Abflussmessung;
import luwa.marlin.qmeasurement.domain.abflussmessung.AbflussmessungErgebnisse;
import luwa.marlin.qmeasurement.domain.abflussmessung.Lotrechte;
import luwa.marlin.qmeasurement.domain.abflussmessung.LotrechteErgebnisse;
import luwa.marlin.qmeasurement.domain.abflussmessung.Punktmessung;
import luwa.marlin.qmeasurement.domain.abflussmessung.PunktmessungErgebnisse;
import luwa.marlin.qmeasurement.domain.repository.ErgebnisseSpeichernRepository;
import luwa.marlin.qmeasurement.domain.units.Units;

public class SQLErgebnisseSpeichernRepository implements ErgebnisseSpeichernRepository {
    private final Connection connection;

    public SQLErgebnisseSpeichernRepository(Connection connection) {
        this.connection = connection;
    }

    @Override
    public void speichereErgebnisse(Abflussmessung abflussmessung) {
        // The measurement, each vertical and each point must already carry an id and results.
        // Their id() and ergebnisse() results are unwrapped with get() before anything is written.
        speichereAbflussmessungsErgebnisse(abflussmessung.id().get(), abflussmessung.ergebnisse().get());

        // Only the verticals returned by lotrechtenFürBerechnung are written. Points are written
        // right after their own vertical.
        for (Lotrechte<?> lotrechte: abflussmessung.lotrechtenFürBerechnung()) {
            speichereLotrechtenErgebnisse(lotrechte.id().get(), lotrechte.ergebnisse().get());

            for (Punktmessung punktmessung: lotrechte.punktmessungen()) {
                speicherePunktmessungsErgebnisse(punktmessung.id().get(), punktmessung.ergebnisse().get());
            }
        }
    }

    @Override
    public void speichereAbflussmessungsErgebnisse(
            long abflussmessungsId, AbflussmessungErgebnisse abflussmessungErgebnisse) {
        try {
            String sql =
                    "UPDATE am_abflussmessung SET " +
                            " q=?, a=?, vo_max=?, vo_m=?, v_m=?, b=?, w_m=?, w_min=?, w_max=?, q_spende=?, u=?," +
                            "   hydraulischer_radius=?, h_max=?, p_manning_strickler=?, berechnungsverfahren=?," +
                            "   methode_einpunktmessung=?, methode_zweipunktmessung=?, datum_berechnet=?," +
                            "   ergebnisse_importiert=? " +
                            "WHERE id=?";
            try (PreparedStatement updateStatement = connection.prepareStatement(sql)) {
                // The running index must follow the column order of the SET clause exactly, with
                // id last. Adding or moving a column means moving its setter to the same position.
                int index = 1;
                updateStatement.setDouble(index++, abflussmessungErgebnisse.abfluss()
                        .to(Units.CUBIC_METRE_PER_SECOND).getValue().doubleValue());
                updateStatement.setDouble(index++, abflussmessungErgebnisse.durchflussquerschnitt()
                        .to(tech.units.indriya.unit.Units.SQUARE_METRE).getValue().doubleValue());
                updateStatement.setDouble(index++, abflussmessungErgebnisse.maximaleOberflächengeschwindigkeit()
                        .to(tech.units.indriya.unit.Units.METRE_PER_SECOND).getValue().doubleValue());
                updateStatement.setDouble(index++, abflussmessungErgebnisse.mittlereOberflächengeschwindigkeit()
                        .to(tech.units.indriya.unit.Units.METRE_PER_SECOND).getValue().doubleValue());
                updateStatement.setDouble(index++, abflussmessungErgebnisse.mittlereFließgeschwindigkeit()
                        .to(tech.units.indriya.unit.Units.METRE_PER_SECOND).getValue().doubleValue());
                updateStatement.setDouble(index++, abflussmessungErgebnisse.wasserspiegelbreite()
                        .to(tech.units.indriya.unit.Units.METRE).getValue().doubleValue());
                // Water levels (w_m, w_min, w_max) and h_max are stored in centimetres, unlike the
                // metre-based widths and lengths. For example, a level of 0.85 m is written as
                // 85.0.
                updateStatement.setDouble(index++, abflussmessungErgebnisse.mittlererWasserstand()
                        .to(MetricPrefix.CENTI(tech.units.indriya.unit.Units.METRE)).getValue().doubleValue());
                updateStatement.setDouble(index++, abflussmessungErgebnisse.minimalerWasserstand()
                        .to(MetricPrefix.CENTI(tech.units.indriya.unit.Units.METRE)).getValue().doubleValue());
                updateStatement.setDouble(index++, abflussmessungErgebnisse.maximalerWasserstand()
                        .to(MetricPrefix.CENTI(tech.units.indriya.unit.Units.METRE)).getValue().doubleValue());
                // The discharge per area is optional. When it is absent, the column is set to SQL
                // NULL and the index still advances by one.
                SQLHelpers.setNullableDouble(updateStatement, index++, abflussmessungErgebnisse.abflussspende()
                        .map(it -> it.to(Units.LITRE_PER_SECOND_TIMES_SQUARE_KILOMETRE).getValue().doubleValue()));
                updateStatement.setDouble(index++, abflussmessungErgebnisse.benetzterUmfang()
                        .to(tech.units.indriya.unit.Units.METRE).getValue().doubleValue());
                updateStatement.setDouble(index++, abflussmessungErgebnisse.hydraulischerRadius()
                        .to(tech.units.indriya.unit.Units.METRE).getValue().doubleValue());
                updateStatement.setDouble(index++, abflussmessungErgebnisse.maximaleTiefe()
                        .to(MetricPrefix.CENTI(tech.units.indriya.unit.Units.METRE)).getValue().doubleValue());
                updateStatement.setDouble(index++, abflussmessungErgebnisse.profilwertNachManningStrickler()
                        .to(Units.METRE_POW_8_DIV_3).getValue().doubleValue());
                // The calculation method and the one- and two-point method settings are stored as
                // plain strings, as the results object provides them.
                updateStatement.setString(index++, abflussmessungErgebnisse.berechnungsverfahren());
                updateStatement.setString(index++, abflussmessungErgebnisse.methodeFürEinpunktmessungen());
                updateStatement.setString(index++, abflussmessungErgebnisse.methodeFürZweipunktmessungen());
                // The calculation time goes through SQLHelpers.timestamp before binding.
                updateStatement.setTimestamp(index++, SQLHelpers.timestamp(abflussmessungErgebnisse.berechnungszeitpunkt()));
                updateStatement.setBoolean(index++, abflussmessungErgebnisse.importiert());
                // The id is bound to the final WHERE placeholder, so only that one measurement row
                // is updated.
                updateStatement.setLong(index++, abflussmessungsId);
                updateStatement.executeUpdate();
            }
        } catch (SQLException e) {
            throw new RuntimeException("Cannot save measurement to SQL database", e);
        }
    }

    @Override
    public void speichereLotrechtenErgebnisse(long lotrechtenId, LotrechteErgebnisse lotrechteErgebnisse) {
            try {
                    // This method uses fixed parameter positions 1 to 8, matching the column list
                    // in this statement.
                    try (PreparedStatement updateStatement = connection.prepareStatement(
                            "update am_lotrechte set h=?, fv=?, d_korrigiert=?, vo=?, vu=?, vm=?, datum_berechnet=? where id=?")) {
                        updateStatement.setDouble(1, lotrechteErgebnisse.korrigierteWassertiefe().to(tech.units.indriya.unit.Units.METRE).getValue().doubleValue());
                        updateStatement.setDouble(2, lotrechteErgebnisse.geschwindigkeitsfläche().to(Units.SQUARE_METRE_PER_SECOND).getValue().doubleValue());
                        updateStatement.setDouble(3, lotrechteErgebnisse.korrigierterAbstand().to(tech.units.indriya.unit.Units.METRE).getValue().doubleValue());
                        // The surface velocity (vo) and the lower velocity (vu) are optional. Each
                        // is written as a typed DOUBLE NULL when absent, so that the column is
                        // cleared and not left unchanged.
                        if (lotrechteErgebnisse.oberflächengeschwindigkeit().isPresent()) {
                            updateStatement.setDouble(4,
                                    lotrechteErgebnisse.oberflächengeschwindigkeit().get()
                                            .to(tech.units.indriya.unit.Units.METRE_PER_SECOND).getValue().doubleValue());
                        } else {
                            updateStatement.setNull(4, java.sql.Types.DOUBLE);
                        }
                        if (lotrechteErgebnisse.vu().isPresent()) {
                            updateStatement.setDouble(5,
                                    lotrechteErgebnisse.vu().get()
                                            .to(tech.units.indriya.unit.Units.METRE_PER_SECOND).getValue().doubleValue());
                        } else {
                            updateStatement.setNull(5, java.sql.Types.DOUBLE);
                        }
                        // The mean flow velocity is required and is converted to metres per
                        // second, like vo and vu.
                        updateStatement.setDouble(6,
                                lotrechteErgebnisse.mittlereFließgeschwindigkeit()
                                        .to(tech.units.indriya.unit.Units.METRE_PER_SECOND).getValue().doubleValue());
                        updateStatement.setTimestamp(7, SQLHelpers.timestamp(lotrechteErgebnisse.berechnungszeitpunkt()));
                        updateStatement.setLong(8, lotrechtenId);
                        updateStatement.executeUpdate();
                    }
                } catch (SQLException e) {
                    throw new RuntimeException("Cannot save vertical results to SQL database", e);
                }
    }

    @Override
    public void speicherePunktmessungsErgebnisse(
            long punktmessungsId, PunktmessungErgebnisse punktmessungErgebnisse) {
        try {
            // Each point measurement gets its depth in metres, its velocity in metres per second
            // and its calculation time, keyed by the point's id.
            try (PreparedStatement updateStatement = connection.prepareStatement(
                    "update am_lotrechte_messpunkt set tiefe=?, v=?, datum_berechnet=? where id=?")) {
                updateStatement.setDouble(1, punktmessungErgebnisse.wassertiefe()
                        .to(tech.units.indriya.unit.Units.METRE).getValue().doubleValue());
                updateStatement.setDouble(2, punktmessungErgebnisse.fließgeschwindigkeit()
                        .to(tech.units.indriya.unit.Units.METRE_PER_SECOND).getValue().doubleValue());
                updateStatement.setTimestamp(3, SQLHelpers.timestamp(punktmessungErgebnisse.berechnungszeitpunkt()));
                updateStatement.setLong(4, punktmessungsId);
                updateStatement.executeUpdate();
            }
        } catch (SQLException e) {
            throw new RuntimeException("Cannot save observation results to SQL database", e);
        }
    }
}
