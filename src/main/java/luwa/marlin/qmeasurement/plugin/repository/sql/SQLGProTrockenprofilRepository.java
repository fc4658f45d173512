/*
 * Reads the dry cross-section profiles of a gauging station from a GPRO table whose name is
 * configured, converts their point heights to values relative to the station's gauge zero, and
 * keeps a per-profile shift in am_trockenprofil_verschiebung. Loading runs in three steps on the
 * one shared connection: profilesMetadataFor lists the station's sub-profiles without points,
 * zeroPoint fetches the newest gauge zero, and loadPointsFor fills each sub-profile with its
 * ordered points. trockenprofil also filters by profile name and applies a stored shift. Profile
 * suggestions come from the same table, where rows are merged per profile name.
 */
package luwa.marlin.qmeasurement.plugin.repository.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.measure.Quantity;
import javax.measure.quantity.Length;

import luwa.marlin.qmeasurement.domain.profil.Pegelnullpunkt;
import luwa.marlin.qmeasurement.domain.profil.Profilpunkt;
import luwa.marlin.qmeasurement.domain.profil.TrockenprofilVorschlag;
import luwa.marlin.qmeasurement.domain.profil.Trockenprofilteil;
import luwa.marlin.qmeasurement.domain.repository.TrockenprofilRepository;
import luwa.marlin.qmeasurement.domain.units.GeoKoordinateUTM;

import tech.units.indriya.ComparableQuantity;
import tech.units.indriya.quantity.Quantities;
import tech.units.indriya.unit.Units;

public class SQLGProTrockenprofilRepository implements TrockenprofilRepository {

  private final Connection connection;
  /**
   * Name of the view holding the gauge zero points; it is joined into the SQL text rather than
   * bound as a parameter.
   */
  private final String pegelnullpunktView;
  /**
   * Name of the GPRO table, joined into the SQL text of three queries, so it must be a usable
   * table name.
   */
  private String gproTableName;

  public SQLGProTrockenprofilRepository(
    Connection connection, String gproTableName, String pegelnullpunktView) {

    this.connection = connection;
    this.gproTableName = gproTableName;
    this.pegelnullpunktView = pegelnullpunktView;
  }

  @Override
  public List<Trockenprofilteil> trockenprofileFürMessstelle(long messstellenNummer)
    throws SQLException {

    // Metadata is loaded before the zero point is checked, so a station without a gauge zero still
    // runs this query and then returns an empty list.
    List<Trockenprofilteil> metadata = profilesMetadataFor(messstellenNummer);

    Optional<Pegelnullpunkt> zeroPoint = zeroPoint(messstellenNummer);
    if (zeroPoint.isEmpty()) {
      System.out.println("Kein Pegelnullpunkt für Messstelle " + messstellenNummer + " gefunden");
      return Collections.emptyList();
    }

    List<Trockenprofilteil> trockenprofile = new ArrayList<>();
    for (Trockenprofilteil profileMetadata : metadata) {

      // teilprofilNr is always present here because profilesMetadataFor wraps every teilprofil_nr
      // in Optional.of; each part costs one more query in loadPointsFor.
      long profileId = profileMetadata.teilprofilNr().get();
      trockenprofile.add(
        new Trockenprofilteil(
          profileMetadata.teilprofilNr(),
          profileMetadata.trockenprofilId(),
          profileMetadata.messquerschnitt(),
          loadPointsFor(profileId, zeroPoint.get())));
    }

    return trockenprofile;
  }

  @Override
  public Optional<Quantity<Length>> trockenprofilVerschiebung(String trockenprofilName)
    throws SQLException {
      // Only the first matching row is read; any failure, including a missing column, is rethrown
      // as SQLException with the original cause attached.
      try (PreparedStatement statement =
              connection.prepareStatement(
                      "select * from am_trockenprofil_verschiebung where trockenprofil_name=?")) {
        statement.setString(1, trockenprofilName);
        try (ResultSet rs = statement.executeQuery()) {
          if (!rs.next()) {
            return Optional.empty();
          }

          double verschiebungInMetern = rs.getDouble("verschiebung_meter");
          return Optional.of(Quantities.getQuantity(verschiebungInMetern, Units.METRE));
        }
      } catch (Exception e) {
        throw new SQLException("Konnte Verschiebung eines Trockenprofils nicht laden", e);
      }
  }

  @Override
  public void updateTrockenprofilVerschiebung(String trockenprofilName, Quantity<Length> verschiebung)
    throws SQLException {

    // Upsert by reading first: an existing row is overwritten, otherwise a new row is inserted;
    // the read and the write are separate statements.
    Optional<Quantity<Length>> bereitsVorhanden = trockenprofilVerschiebung(trockenprofilName);

    if (bereitsVorhanden.isPresent()) {
      updateVerschiebung(trockenprofilName, verschiebung);
    } else {
      insertVerschiebung(trockenprofilName, verschiebung);
    }

  }

  private void insertVerschiebung(String trockenprofilName, Quantity<Length> verschiebung)
    throws SQLException {
      try (PreparedStatement insertStatement =
              connection.prepareStatement(
                      "insert into am_trockenprofil_verschiebung "
                              + "(trockenprofil_name, verschiebung_meter) "
                              + "values (?, ?)")) {
        insertStatement.setString(1, trockenprofilName);
        // The shift is stored as a plain number in metres, so a shift of 25 cm is written as 0.25.
        insertStatement.setDouble(2, verschiebung.to(Units.METRE).getValue().doubleValue());

        insertStatement.execute();
      }
  }

  private void updateVerschiebung(String trockenprofilName, Quantity<Length> verschiebung)
    throws SQLException {

      try (PreparedStatement updateStatement =
              connection.prepareStatement(
                      "update am_trockenprofil_verschiebung set trockenprofil_name=?, verschiebung_meter=?"
                        + " where trockenprofil_name=?")) {
        updateStatement.setString(1, trockenprofilName);
        updateStatement.setDouble(2, verschiebung.to(Units.METRE).getValue().doubleValue());
        // The name is both set and used as the key, so the row keeps its name and only the metre
        // value changes.
        updateStatement.setString(3, trockenprofilName);

        updateStatement.execute();
      }
  }

  /**
   * Object type numbers whose rows are offered as single suggestions in addition to the merged
   * ones.
   */
  private static final List<Long> objekttypenGewässersohle = List.of(47L, 222L);

  @Override
  public List<TrockenprofilVorschlag> trockenprofilVorschlägeFürMessstelle(long messstellenNummer) {
    // distinct runs over all four columns, so one profile name can give several rows, one per
    // distinct object type and date.
    String sql = "select distinct profilname, objekttyp, aufnahmedatum, objekttyp_nr from "
      + this.gproTableName + " where pegel_id=?";

    try (PreparedStatement statement = this.connection.prepareStatement(sql)) {
      statement.setLong(1, messstellenNummer);
      try (ResultSet rs = statement.executeQuery()) {
        List<TrockenprofilVorschlag> trockenprofilVorschläge = new ArrayList<>();
        while (rs.next()) {
          String trockenprofilId = SQLHelpers.getNullSafeString(rs, "profilname");
          String beschreibung = SQLHelpers.getNullSafeString(rs, "objekttyp");
          long objekttypNr = rs.getLong("objekttyp_nr");
          var aufnahmedatum = SQLHelpers.getDateTime(rs, "aufnahmedatum");

          trockenprofilVorschläge.add(new TrockenprofilVorschlag(
            trockenprofilId, beschreibung, aufnahmedatum, objekttypNr));
        }

        // Merges all rows of one profile name into one suggestion: every description is appended
        // and followed by " - ", so types A and B give "A - B - "; the date comes from the first
        // row of the group and the object type number is set to 0.
        List<TrockenprofilVorschlag> verbundprofile = trockenprofilVorschläge.stream()
          .collect(Collectors.groupingBy(TrockenprofilVorschlag::trockenprofilId))
          .entrySet().stream()
          .map(entry -> new TrockenprofilVorschlag(
            entry.getKey(),
            entry.getValue().stream()
              .reduce(
                "",
                (beschreibung, vorschlag) -> beschreibung + vorschlag.beschreibung() + " - ",
                (beschreibung1, beschreibung2) -> beschreibung1 + " - " + beschreibung2),
            entry.getValue().get(0).aufnahmedatum(),
            0))
          .toList();

        // Rows with one of the listed object types are also kept unchanged, so such a profile
        // appears once merged and once on its own.
        List<TrockenprofilVorschlag> gewässersohleProfile = trockenprofilVorschläge.stream()
          .filter(profil -> objekttypenGewässersohle.contains(profil.objekttypNr()))
          .toList();

        // groupingBy gives no fixed order, so the result is sorted by profile name; because the
        // sort is stable, the merged entry stays ahead of the single entries with the same name.
        return Stream
          .concat(verbundprofile.stream(), gewässersohleProfile.stream())
          .sorted(Comparator.comparing(TrockenprofilVorschlag::trockenprofilId))
          .collect(Collectors.toList());
      }
    } catch (Exception e) {
      // Errors are only logged, and the caller gets an empty list, which looks the same as a
      // station with no profiles.
      System.err.println("Konnte Trockenprofile nicht aus GPRO laden: " + e.getMessage());
      return Collections.emptyList();
    }
  }

  @Override
  public List<Long> idsVorhandenerTrockenprofilgültigkeiten(long messquerschnittId) throws SQLException {
    // Collects the ids of all validity rows of one cross-section, or an empty list when there are
    // none.
    try (PreparedStatement statement = connection.prepareStatement(
      "select id from am_trockenprofil_gueltigkeit where messquerschnitt_id=?")) {
      statement.setLong(1, messquerschnittId);

      List<Long> ids = new ArrayList<>();
      try (ResultSet rs = statement.executeQuery()) {
        while (rs.next()) {
          ids.add(rs.getLong("id"));
        }

        return ids;
      }
    }
  }

  @Override
  public List<Trockenprofilteil> trockenprofil(long messstellenNummer, String profilname)
    throws SQLException {
    List<Trockenprofilteil> metadata = profilesMetadataFor(messstellenNummer);

    Optional<Pegelnullpunkt> zeroPoint = zeroPoint(messstellenNummer);
    if (zeroPoint.isEmpty()) {
      System.out.println("Kein Pegelnullpunkt für Messstelle " + messstellenNummer + " gefunden");
      return Collections.emptyList();
    }

    // The shift is looked up once, by the requested profile name, and applied to every matching
    // part.
    Optional<Quantity<Length>> verschiebung = trockenprofilVerschiebung(profilname);

    List<Trockenprofilteil> trockenprofile = new ArrayList<>();
    for (Trockenprofilteil profileMetadata : metadata) {
      long profileId = profileMetadata.teilprofilNr().get();

      // Points are loaded only for parts whose profile name matches exactly, so other parts cost
      // no extra query.
      if (profileMetadata.trockenprofilId().equals(profilname)) {
        Trockenprofilteil trockenprofilteil = new Trockenprofilteil(
          profileMetadata.teilprofilNr(),
          profileMetadata.trockenprofilId(),
          profileMetadata.messquerschnitt(),
          loadPointsFor(profileId, zeroPoint.get()));

        if (verschiebung.isPresent()) {
          trockenprofile.add(trockenprofilteil.verschobenUm(verschiebung.get()));
        } else {
          trockenprofile.add(trockenprofilteil);
        }
      }
    }

    return trockenprofile;
  }

  /**
   * stationId is matched against pegel_id; each returned part has an empty point list that callers
   * fill later.
   */
  private List<Trockenprofilteil> profilesMetadataFor(long stationId) throws SQLException {
    try (PreparedStatement statement = connection.prepareStatement(
      "select distinct teilprofil_nr, profilname, objekttyp from "
        + gproTableName + " where pegel_id=?")) {
      statement.setLong(1, stationId);
      try (ResultSet rs = statement.executeQuery()) {
        // Die Profile in dieser Liste enthalten nur Metadaten,
        // noch nicht die Messpunkte
        List<Trockenprofilteil> trockenprofile = new ArrayList<>();
        while (rs.next()) {
          // getLong yields 0 for NULL, so a NULL sub-profile number becomes Optional.of(0) and is
          // never empty.
          Optional<Long> teilprofilNummer = Optional.of(rs.getLong("teilprofil_nr"));
          String trockenprofilId = SQLHelpers.getNullSafeString(rs, "profilname");
          String messquerschnitt = SQLHelpers.getNullSafeString(rs, "objekttyp");

          trockenprofile.add(new Trockenprofilteil(
            teilprofilNummer,
            trockenprofilId,
            messquerschnitt,
            Collections.emptyList()));
        }

        return trockenprofile;
      }
    } catch (Exception e) {
      throw new SQLException("Konnte Trockenprofile nicht aus GPRO laden", e);
    }
  }

  private Optional<Pegelnullpunkt> zeroPoint(long stationId) throws SQLException {
    // Verwendet wird der Pegelnullpunkt mit dem jüngsten Gültigkeitsbeginn
    try (PreparedStatement statement = connection.prepareStatement(
      "select * from " + this.pegelnullpunktView
      + " where messtellen_nr=? order by gueltig_von_datum desc")) {
      statement.setLong(1, stationId);
      try (ResultSet rs = statement.executeQuery()) {
        // Only the first row, the one with the newest validity start, is used; no rows give an
        // empty result, and both callers then return no profiles.
        if (rs.next()) {

          ComparableQuantity<Length> zero = Quantities.getQuantity(
            rs.getDouble("messtellen_nullpunkt"), Units.METRE);
          return Optional.of(new Pegelnullpunkt(zero));
        }

        return Optional.empty();
      }
    }
  }

  private List<Profilpunkt> loadPointsFor(long teilprofilNummer, Pegelnullpunkt zeroPoint)
    throws SQLException {
    try (PreparedStatement statement =
         connection.prepareStatement(
      "select * from " + this.gproTableName + " where teilprofil_nr=? order by punktnummer asc")) {
      statement.setLong(1, teilprofilNummer);
      try (ResultSet rs = statement.executeQuery()) {
        List<Profilpunkt> punkte = new ArrayList<>();

        while (rs.next()) {
          int punktnummer = rs.getInt("punktnummer");
          String punkttyp = SQLHelpers.getNullSafeString(rs, "punkttyp");
          GeoKoordinateUTM.valueOf(32, 'U', rs.getDouble("rechtswert"), rs.getDouble("hochwert"),
            Units.METRE);
          ComparableQuantity<Length> distanz = Quantities.getQuantity(
            rs.getDouble("distanz"), Units.METRE);
          ComparableQuantity<Length> höheÜberNN = Quantities.getQuantity(
            rs.getDouble("hoehe_nn"), Units.METRE);
          // Tiefe relativ zum Pegelnullpunkt
          ComparableQuantity<Length> tiefe = höheÜberNN.subtract(zeroPoint.überNN());

          // With hoehe_nn 101.5 m and a gauge zero of 100.0 m, the point gets 1.5 m; points below
          // the zero get negative values.
          Profilpunkt punkt = new Profilpunkt(punktnummer, punkttyp, distanz, tiefe);
          punkte.add(punkt);
        }

        return punkte;
      }
    }
  }
}
