/*
 * Loads one measurement cross-section together with its dry-profile validity periods in a single
 * left-join query. Every joined row repeats the cross-section's name and stelle and may carry one
 * validity. Rows whose trockenprofil_name is NULL add nothing, so a cross-section without
 * validities ends up with an empty list.
 */
package luwa.marlin.qmeasurement.plugin.repository.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Optional;

import luwa.marlin.qmeasurement.domain.protokoll.Messquerschnitt;
import luwa.marlin.qmeasurement.domain.protokoll.TrockenprofilGufcltigkeit;
import luwa.marlin.qmeasurement.domain.repository.MessquerschnittRepository;

public class SQLMessquerschnittRepository implements MessquerschnittRepository {

  private Connection connection;

  public SQLMessquerschnittRepository(Connection connection) {
    this.connection = connection;
  }

  @Override
  public Messquerschnitt messquerschnittMitTrockenprofilen(long messquerschnittId, boolean inVerwendung)
    throws SQLException {

    try (PreparedStatement statement = connection.prepareStatement(
      "select mq.name,mq.stelle,g.*, g.id as gueltigkeit_id, "
        + "g.trockenprofil_name as trockenprofil_name "
        + "from AM_MESSQUERSCHNITT mq left join AM_TROCKENPROFIL_GUELTIGKEIT g "
        + "on mq.id=g.messquerschnitt_id where mq.id=?")) {
      statement.setLong(1, messquerschnittId);

      try (ResultSet rs = statement.executeQuery()) {
        ArrayList<TrockenprofilGufcltigkeit> gültigkeiten = new ArrayList<>();
        String messquerschnittName = "";
        Optional<Long> stelle = Optional.empty();
        // An unknown id returns no rows and still yields a Messquerschnitt with an empty name and
        // an empty stelle.
        while (rs.next()) {
          // The alias is needed because g.* also brings an id column; getLong gives 0 for NULL,
          // but the id is used only when a profile name is present.
          long id = rs.getLong("gueltigkeit_id");

          // Overwritten on every row; all rows carry the same cross-section values, so the last
          // one wins without changing anything.
          messquerschnittName = SQLHelpers.getNullSafeString(rs, "name");
          stelle = SQLHelpers.getNullableLong(rs, "stelle");

          Optional<String> maybeTrockenprofilName = SQLHelpers.getNullableString(rs, "trockenprofil_name");
          Optional<ZonedDateTime> gültigVon = SQLHelpers.getNullableDateTime(rs, "gueltig_von");
          Optional<ZonedDateTime> gültigBis = SQLHelpers.getNullableDateTime(rs, "gueltig_bis");

          maybeTrockenprofilName.ifPresent(
            trockenprofilName ->
              gültigkeiten.add(
                new TrockenprofilGufcltigkeit(
                  Optional.of(id),
                  trockenprofilName,
                  Optional.of(messquerschnittId),
                  gültigVon,
                  gültigBis)));
        }

        return new Messquerschnitt(
          Optional.of(messquerschnittId), messquerschnittName, stelle,
          gültigkeiten, inVerwendung);
      }
    }
  }

}
