/*
 * Reads measuring-device master data from relational tables over one JDBC connection and maps each
 * row to a domain object: current meters with their mountings, calibration equations with their
 * linear sections, meter bodies, propellers, probes, counting devices and operating units. Each
 * public method prepares one statement, binds its parameters, walks the result set and hands every
 * row to a private mapping method of the form "...Aus". List methods collect every row; single
 * lookups use only the first row and return an empty Optional when none matches. The
 * calibration-equation mapper can run a second query for sections on the same connection while the
 * outer result set is still open.
 */
package luwa.marlin.qmeasurement.plugin.repository.sql;

import static luwa.marlin.qmeasurement.plugin.repository.sql.SQLHelpers.getNullSafeString;
import static luwa.marlin.qmeasurement.plugin.repository.sql.SQLHelpers.getNullableAmount;
import static luwa.marlin.qmeasurement.plugin.repository.sql.SQLHelpers.getNullableDateTime;
import static luwa.marlin.qmeasurement.plugin.repository.sql.SQLHelpers.getNullableDouble;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.measure.MetricPrefix;
import javax.measure.Quantity;
import javax.measure.quantity.Length;
import javax.measure.quantity.Speed;

import luwa.marlin.qmeasurement.domain.abflussmessung.schlufcssellisten.Messrichtung;
import luwa.marlin.qmeasurement.domain.messgerue4te.Bediengerue4t;
import luwa.marlin.qmeasurement.domain.messgerue4te.Eichgleichung;
import luwa.marlin.qmeasurement.domain.messgerue4te.EichgleichungsAbschnitt;
import luwa.marlin.qmeasurement.domain.messgerue4te.Flufcgelkuf6rper;
import luwa.marlin.qmeasurement.domain.messgerue4te.Messflufcgel;
import luwa.marlin.qmeasurement.domain.messgerue4te.Schaufel;
import luwa.marlin.qmeasurement.domain.messgerue4te.Sonde;
import luwa.marlin.qmeasurement.domain.messgerue4te.Zue4hlgerue4t;
import luwa.marlin.qmeasurement.domain.messgerue4te.schlufcssellisten.AutomatischeErfassung;
import luwa.marlin.qmeasurement.domain.messgerue4te.schlufcssellisten.Befestigung;
import luwa.marlin.qmeasurement.domain.messstelle.MessstellenVerweis;
import luwa.marlin.qmeasurement.domain.repository.Messgerue4teRepository;

import tech.units.indriya.ComparableQuantity;
import tech.units.indriya.quantity.Quantities;
import tech.units.indriya.unit.Units;

/**
 * Errors are reported in two ways: some methods declare SQLException or Exception and let it
 * propagate, while the lookups by number, and some by id, wrap it in a RuntimeException whose
 * message names the lookup. Callers switching between methods must allow for both.
 */
public class SQLMessgerue4teRepository implements Messgerue4teRepository {
    /**
     * Shared by every query in this class. It is never closed here, so the code that passes it in
     * owns its lifetime and must keep it open for as long as this repository is used.
     */
    private final Connection connection;

    public SQLMessgerue4teRepository(Connection connection) {
        this.connection = connection;
    }

    @Override
    public List<Messflufcgel> messflügel() throws SQLException {
        // The mounting table is outer-joined and its name and default direction are aliased to
        // befestigung_name and messrichtung_vorauswahl, which are the exact column labels
        // messflügelAus reads. A meter without a mounting row still appears, with NULL in those
        // columns.
        try (var queryStatement = connection.prepareStatement("select mf.*, b.name befestigung_name, b.messrichtung_vorauswahl from am_messfluegel mf left outer join sl_befestigung b on mf.befestigung=b.id")) {
            try (var rs = queryStatement.executeQuery()) {
                List<Messflufcgel> result = new ArrayList<>();
                while (rs.next()) {
                    result.add(messflügelAus(rs));
                }

                return result;
            }
        }
    }

    @Override
    public Optional<Eichgleichung> eichgleichungFürEichnummer(String eichnummer) {
        try {
            try (PreparedStatement stmt = connection.prepareStatement("select * from AM_EICHGLEICHUNG where EICHNUMMER=?")) {
                stmt.setString(1, eichnummer);
                try (ResultSet rs = stmt.executeQuery()) {
                    if (rs.next()) {
                        // Passing true makes eichgleichungAus issue a second query for the
                        // sections while this result set is still open on the same connection.
                        return Optional.of(eichgleichungAus(rs, true));
                    }
                }
            }

            return Optional.empty();
        } catch (SQLException e) {
            throw new RuntimeException("Could not load calibration equation by calibration number from the SQL database.", e);
        }
    }

    @Override
    public Optional<Zue4hlgerue4t> zählgerätFürZählgeräteNummer(String zählgeräteNummer) {
        try {
            // The counter number filter is unqualified. It resolves to the counting-device table
            // because only that side of the join is expected to carry this column.
            try (PreparedStatement stmt = connection.prepareStatement("select zg.*, ae.name auto_erfassung_name from am_zaehlgeraet zg left outer join sl_zaehlgeraet_auto_erfassung ae on zg.auto_erfassung=ae.id where ZAEHLGERAET_NR=?")) {
                stmt.setString(1, zählgeräteNummer);
                try (ResultSet rs = stmt.executeQuery()) {
                    if (rs.next()) {
                        return Optional.of(zählgerätAus(rs));
                    }
                }
            }

            return Optional.empty();
        } catch (SQLException e) {
            throw new RuntimeException("Could not load counting device for counter number from the SQL database.", e);
        }
    }

    @Override
    public Optional<Bediengerue4t> bediengerätFürGerätenummer(String gerätenummer) {
        try {
            // Same join and column aliases as bediengeräte and bediengerät, so bediengerätAus can
            // map the row whichever lookup produced it.
            String sql = "SELECT bg.*, ae.name auto_erfassung_name   FROM am_bediengeraet bg   LEFT OUTER JOIN sl_zaehlgeraet_auto_erfassung ae ON bg.auto_erfassung=ae.id   WHERE geraete_nr=?";
            try (var query = connection.prepareStatement(sql)) {
                query.setString(1, gerätenummer);
                try (var rs = query.executeQuery()) {
                    if (rs.next()) {
                        return Optional.of(bediengerätAus(rs));
                    }
                }
            }

            return Optional.empty();
        } catch (SQLException e) {
            // The device number is put into the message so a failed lookup can be traced to the
            // number that was asked for.
            throw new RuntimeException("Konnte Bediengerät mit Gerätenummer '" + gerätenummer + "' nicht aus der SQL-Datenbank laden.", e);
        }
    }

    /**
     * Maps the current row of any query that selects mf.* together with befestigung_name and
     * messrichtung_vorauswahl. Body, propeller and calibration equation are kept only as raw ids
     * and are not loaded here; callers fetch them through flügelkörper, schaufel and
     * eichgleichung.
     */
    private Messflufcgel messflügelAus(ResultSet rs) throws SQLException {
        Optional<Long> id = SQLHelpers.getOptionalLong(rs, "id");
        long flügelkörperId = rs.getLong("fluegelkoerper_id");
        long schaufelId = rs.getLong("schaufel_id");
        // The mounting is always built, even when the outer join found no mounting row. JDBC
        // getInt returns 0 for SQL NULL, so such a row gets mounting id 0 and
        // Messrichtung.fromDb(0). sondeAus handles this case differently.
        var befestigung = new Befestigung(rs.getInt("befestigung"),
                                          getNullSafeString(rs, "befestigung_name"),
                                          Messrichtung.fromDb(rs.getInt("messrichtung_vorauswahl")));
        ZonedDateTime eichdatum = SQLHelpers.getDateTime(rs, "eichdatum");
        Optional<ZonedDateTime> gültigVon = SQLHelpers.getNullableDateTime(rs, "gueltig_von");
        Optional<ZonedDateTime> gültigBis = SQLHelpers.getNullableDateTime(rs, "gueltig_bis");
        // The residual depth is read as metres. A NULL column yields 0.0 m, because getDouble
        // returns 0 for NULL.
        ComparableQuantity<Length> resttiefe = Quantities.getQuantity(rs.getDouble("resttiefe"), Units.METRE);
        String bemerkung = getNullSafeString(rs, "bemerkung");
        // Read with getLong, so a meter without an equation reference carries id 0 rather than an
        // absent value.
        long calibrationEquationId = rs.getLong("eichgleichung_id");
        return new Messflufcgel(id, flügelkörperId, schaufelId, befestigung, eichdatum, gültigVon, gültigBis, resttiefe, bemerkung, calibrationEquationId);
    }

    @Override
    public List<Eichgleichung> eichgleichungen() throws SQLException {
        return calibrationEquations(true);
    }

    @Override
    public List<Eichgleichung> eichgleichungenOhneAbschnitte() throws SQLException {
        return calibrationEquations(false);
    }

    /**
     * Shared by eichgleichungen (with sections) and eichgleichungenOhneAbschnitte (without). When
     * withSections is true, each row triggers one extra section query, so 20 equations cost 21
     * statements on the shared connection.
     */
    private List<Eichgleichung> calibrationEquations(boolean withSections) throws SQLException {
        try (var queryStatement = connection.prepareStatement("select * from am_eichgleichung")) {
            try (var rs = queryStatement.executeQuery()) {
                List<Eichgleichung> result = new ArrayList<>();
                while (rs.next()) {
                    result.add(eichgleichungAus(rs, withSections));
                }

                return result;
            }
        }
    }

    @Override
    public Optional<Eichgleichung> eichgleichung(long eichgleichungsId) throws SQLException {
        // The column list is exactly what eichgleichungAus reads: id, eichnummer, resttiefe and
        // bemerkung. Adding a field to the mapper means widening this select, or the lookup fails
        // with an SQLException for the missing column.
        try (PreparedStatement stmt = connection.prepareStatement("select id, eichnummer, resttiefe, bemerkung from am_eichgleichung where id=?")) {
            stmt.setLong(1, eichgleichungsId);
            try (ResultSet rs = stmt.executeQuery()) {
                if (rs.next()) {
                    return Optional.of(eichgleichungAus(rs, true));
                }
            }
        }

        return Optional.empty();
    }

    @Override
    public Optional<Sonde> sonde(long sondenId) throws Exception {
        // Uses the same join and aliases as sonden and sondeFürSondenNummer, because sondeAus
        // reads befestigung_name and messrichtung_vorauswahl.
        try (var queryStatement = connection.prepareStatement("select s.*, b.name befestigung_name, b.messrichtung_vorauswahl from am_sonde s left outer join sl_befestigung b on s.befestigung=b.id where s.id=?")) {
            queryStatement.setLong(1, sondenId);

            try (var rs = queryStatement.executeQuery()) {
                if (rs.next()) {
                    return Optional.of(sondeAus(rs));
                }
            }
        }

        return Optional.empty();
    }

    @Override
    public List<Eichgleichung> verwendeteEichgleichungen(MessstellenVerweis messstellenVerweis) throws Exception {
        // The subquery collects the equation ids of meters used in protocols for one measuring
        // site. Its WHERE tests protocol columns, so meters without a matching protocol drop out
        // despite the outer join. Because the outer query filters with IN, each equation appears
        // once however many protocols refer to it.
        String sql = "select distinct * from am_eichgleichung where id in (  select eichgleichung_id     from am_messfluegel mf     left outer join am_protokoll p on p.messfluegel_id=mf.id   where p.messtellen_nr=? and p.messtellen_namensraum_id=?)";
        try (PreparedStatement queryStatement = connection.prepareStatement(sql)) {
            // The site number binds to messtellen_nr and the local database id binds to
            // messtellen_namensraum_id. Swapping the two would silently match other sites.
            queryStatement.setLong(1, messstellenVerweis.messstellenNummer());
            queryStatement.setLong(2, messstellenVerweis.lokaleDatenbankId());
            try (ResultSet rs = queryStatement.executeQuery()) {
                List<Eichgleichung> result = new ArrayList<>();
                while (rs.next()) {
                    // Sections are skipped here, so the returned equations carry an empty section
                    // list.
                    result.add(eichgleichungAus(rs, false));
                }

                return result;
            }
        }
    }

    @Override
    public Optional<Sonde> sondeFürSondenNummer(String sondenNummer) {
        try {
            // The sensor lookup by number wraps database errors, whereas sonde(long) with the same
            // join lets them propagate.
            try (var queryStatement = connection.prepareStatement("select s.*, b.name befestigung_name, b.messrichtung_vorauswahl from am_sonde s left outer join sl_befestigung b on s.befestigung=b.id where s.SONDE_NR=?")) {
                queryStatement.setString(1, sondenNummer);

                try (var rs = queryStatement.executeQuery()) {
                    if (rs.next()) {
                        return Optional.of(sondeAus(rs));
                    }
                }
            }

            return Optional.empty();
        } catch (SQLException e) {
            throw new RuntimeException("Cannot load sensors from SQL database", e);
        }
    }

    @Override
    public Optional<Eichgleichung> eichgleichungFürMessflügel(long messflügelId) {
        try {
            // The WHERE on mf.id keeps only equations that the given meter references, so the
            // outer join behaves like an inner join. The extra messfluegel_id column is selected
            // but not read by eichgleichungAus.
            try (PreparedStatement stmt = connection.prepareStatement("select eg.id, eg.eichnummer, eg.resttiefe, eg.bemerkung, mf.id as messfluegel_id from am_eichgleichung eg left outer join am_messfluegel mf on mf.eichgleichung_id=eg.id where mf.id=?")) {
                stmt.setLong(1, messflügelId);
                try (ResultSet rs = stmt.executeQuery()) {
                    if (rs.next()) {
                        return Optional.of(eichgleichungAus(rs, true));
                    }
                }
            }

            return Optional.empty();
        } catch (SQLException e) {
            throw new RuntimeException("Cannot load calibration equation from SQL database", e);
        }
    }

    /**
     * Builds an equation from any row that has id, eichnummer, resttiefe and bemerkung. The id is
     * read before the sections are loaded because it is the key for their query.
     */
    private Eichgleichung eichgleichungAus(ResultSet rs, boolean mitAbschnitten) throws SQLException {
        long id = rs.getLong("id");
        String eichnummer = getNullSafeString(rs, "eichnummer");
        // Residual depth is in metres here, as for current meters; only probes use centimetres.
        ComparableQuantity<Length> resttiefe = Quantities.getQuantity(rs.getDouble("resttiefe"), Units.METRE);
        String bemerkung = getNullSafeString(rs, "bemerkung");
        // An empty immutable list stands in for "not loaded", so callers cannot tell this from an
        // equation that truly has no sections.
        List<EichgleichungsAbschnitt> abschnitte = mitAbschnitten
                ? lineareEichgleichungsAbschnitte(id)
                : Collections.emptyList();
        // The id always comes from a real row, so it is always present. Sections read with getLong
        // give 0 for a NULL id.
        return new Eichgleichung(Optional.of(id), eichnummer, resttiefe, abschnitte, bemerkung);
    }

    @Override
    public Optional<Messflufcgel> messflügelFürEichgleichung(long eichgleichungsId) {
        try {
            // Several meters may point to the same equation. Without ORDER BY, which one is
            // returned depends on the database.
            try (PreparedStatement queryStatement = connection.prepareStatement("select mf.*, b.name befestigung_name, b.messrichtung_vorauswahl from am_messfluegel mf left outer join sl_befestigung b on mf.befestigung=b.id where mf.EICHGLEICHUNG_ID=?")) {
                queryStatement.setLong(1, eichgleichungsId);
                try (ResultSet rs = queryStatement.executeQuery()) {
                    if (rs.next()) {
                        return Optional.of(messflügelAus(rs));
                    }
                }
            }

            return Optional.empty();
        } catch (SQLException e) {
            throw new RuntimeException("Could not load measurement device for calibration equation from the SQL database.", e);
        }
    }

    @Override
    public Optional<Messflufcgel> messflügel(long messflügelId) throws SQLException {
        // Same select as messflügel(), narrowed to one id, so messflügelAus sees the columns it
        // expects.
        try (var queryStatement = connection.prepareStatement("select mf.*, b.name befestigung_name, b.messrichtung_vorauswahl from am_messfluegel mf left outer join sl_befestigung b on mf.befestigung=b.id where mf.id=?")) {
            queryStatement.setLong(1, messflügelId);
            try (ResultSet rs = queryStatement.executeQuery()) {
                if (rs.next()) {
                    return Optional.of(messflügelAus(rs));
                }
            }
        }

        return Optional.empty();
    }

    /**
     * Loads the linear sections of one equation. The query has no ORDER BY, so the sections come
     * in whatever order the database returns, and callers that rely on ascending section ends must
     * sort them themselves.
     */
    private List<EichgleichungsAbschnitt> lineareEichgleichungsAbschnitte(long eichgleichungsId) throws SQLException {
        try (PreparedStatement stmt = connection.prepareStatement("select a.id, a.ende, a.gradient, a.offset from am_eichgleichung_abschnitt a where a.eichgleichung_id=?")) {
            stmt.setLong(1, eichgleichungsId);
            try (ResultSet rs = stmt.executeQuery()) {
                List<EichgleichungsAbschnitt> abschnitte = new ArrayList<>();
                while (rs.next()) {
                    // getLong returns 0 for a NULL id, so this Optional is never empty.
                    Optional<Long> id = Optional.of(rs.getLong("id"));
                    // The section end stays optional; an absent end is passed on unchanged.
                    Optional<Double> ende = getNullableDouble(rs, "ende");
                    Optional<Double> gradient = getNullableDouble(rs, "gradient");
                    Optional<Double> offset = getNullableDouble(rs, "offset");
                    // A missing gradient becomes 1.0 and a missing offset 0.0, which turns the
                    // section into the identity mapping. For example, a row with gradient NULL and
                    // offset 0.25 gives y = 1.0·x + 0.25.
                    abschnitte.add(new EichgleichungsAbschnitt(id, ende, gradient.isPresent() ? gradient.get() : 1.0, offset.isPresent() ? offset.get() : 0.0));
                }

                return abschnitte;
            }
        }
    }

    @Override
    public List<Flufcgelkuf6rper> flügelkörper() throws SQLException {
        try (PreparedStatement queryStatement = connection.prepareStatement("select * from am_fluegelkoerper")) {
            try (ResultSet rs = queryStatement.executeQuery()) {
                List<Flufcgelkuf6rper> result = new ArrayList<>();
                while (rs.next()) {
                    result.add(flügelkörperAus(rs));
                }

                return result;
            }
        }
    }

    @Override
    public Optional<Flufcgelkuf6rper> flügelkörper(long flügelkörperId) {
        try {
            // Unlike the list variant, this lookup by id turns SQLException into a
            // RuntimeException that names the id.
            try (PreparedStatement queryStatement = connection.prepareStatement("select * from am_fluegelkoerper where id=?")) {
                queryStatement.setLong(1, flügelkörperId);
                try (ResultSet rs = queryStatement.executeQuery()) {
                    if (rs.next()) {
                        return Optional.of(flügelkörperAus(rs));
                    }

                    return Optional.empty();
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException("Could not load device body for ID " + flügelkörperId + " from the SQL database.", e);
        }
    }

    @Override
    public Optional<Flufcgelkuf6rper> flügelkörperFürMessflügel(long messflügelId) throws Exception {
        // The WHERE on mf.id turns the outer join into a match on the meter's body reference.
        // flügelkörperAus ignores the extra messfluegel_id column.
        try (PreparedStatement stmt = connection.prepareStatement("select fk.*, mf.id as messfluegel_id from am_fluegelkoerper fk left outer join am_messfluegel mf on mf.fluegelkoerper_id=fk.id where mf.id=?")) {
            stmt.setLong(1, messflügelId);
            try (ResultSet rs = stmt.executeQuery()) {
                if (rs.next()) {
                    return Optional.of(flügelkörperAus(rs));
                }

                return Optional.empty();
            }
        }
    }

    /**
     * Maps every column of the body table. Construction year and retirement date stay optional, so
     * a NULL date is passed on as empty.
     */
    private Flufcgelkuf6rper flügelkörperAus(ResultSet rs) throws SQLException {
        Optional<Long> id = SQLHelpers.getOptionalLong(rs, "id");
        String flügelkörperNummer = getNullSafeString(rs, "fluegelkoerper_nr");
        String aufbewahrungsort = getNullSafeString(rs, "aufbewahrungsort");
        String hersteller = getNullSafeString(rs, "hersteller");
        String typ = getNullSafeString(rs, "typ");
        String bezeichnung = getNullSafeString(rs, "bezeichnung");
        Optional<ZonedDateTime> baujahr = getNullableDateTime(rs, "baujahr");
        Optional<ZonedDateTime> ausscheidedatum = getNullableDateTime(rs, "ausscheidedatum");
        String bemerkung = getNullSafeString(rs, "bemerkung");
        return new Flufcgelkuf6rper(id, flügelkörperNummer, aufbewahrungsort, hersteller, typ, bezeichnung, baujahr, ausscheidedatum, bemerkung);
    }

    @Override
    public Optional<Schaufel> schaufel(long schaufelId) {
        try {
            // Database errors become a RuntimeException carrying the propeller id; the absence of
            // a row is reported as an empty Optional instead.
            try (PreparedStatement queryStatement = connection.prepareStatement("select * from am_schaufel where id=?")) {
                queryStatement.setLong(1, schaufelId);
                try (ResultSet rs = queryStatement.executeQuery()) {
                    if (rs.next()) {
                        return Optional.of(schaufelAus(rs));
                    }

                    return Optional.empty();
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException("Could not load propeller for ID " + schaufelId + " from the SQL database.", e);
        }
    }

    @Override
    public List<Schaufel> schaufeln() throws SQLException {
        try (var queryStatement = connection.prepareStatement("select * from am_schaufel")) {
            try (var rs = queryStatement.executeQuery()) {
                List<Schaufel> result = new ArrayList<>();
                while (rs.next()) {
                    result.add(schaufelAus(rs));
                }

                return result;
            }
        }
    }

    /**
     * Minimum and maximum speeds are read as optional quantities in metres per second. Diameter
     * and pitch are plain metres; a NULL in those columns, or in the pulse count, becomes 0
     * through the JDBC getters.
     */
    private Schaufel schaufelAus(ResultSet rs) throws SQLException {
        Optional<Long> id = SQLHelpers.getOptionalLong(rs, "id");
        String schaufelNummer = getNullSafeString(rs, "schaufel_nr");
        String hersteller = getNullSafeString(rs, "hersteller");
        String aufbewahrungsort = getNullSafeString(rs, "aufbewahrungsort");
        Optional<Quantity<Speed>> vmin = getNullableAmount(rs, "vmin", Units.METRE_PER_SECOND);
        Optional<Quantity<Speed>> vmax = getNullableAmount(rs, "vmax", Units.METRE_PER_SECOND);
        int impulseProUmdrehung = rs.getInt("impulse_pro_umdrehung");
        ComparableQuantity<Length> schaufeldurchmesser = Quantities.getQuantity(rs.getDouble("schaufeldurchmesser"),
                                                                                Units.METRE);
        ComparableQuantity<Length> schaufelsteigung = Quantities.getQuantity(rs.getDouble("schaufelsteigung"),
                                                                             Units.METRE);
        Optional<ZonedDateTime> baujahr = getNullableDateTime(rs, "baujahr");
        Optional<ZonedDateTime> ausscheidedatum = getNullableDateTime(rs, "ausscheidedatum");
        String bemerkung = getNullSafeString(rs, "bemerkung");
        return new Schaufel(id, schaufelNummer, hersteller, aufbewahrungsort, vmin, vmax, impulseProUmdrehung,
                            schaufeldurchmesser, schaufelsteigung, baujahr, ausscheidedatum, bemerkung);
    }

    @Override
    public Optional<Schaufel> schaufelFürMessflügel(long messflügelId) throws Exception {
        // Selects s.* and the meter id, so schaufelAus reads the propeller's own id column and not
        // the meter's.
        try (PreparedStatement stmt = connection.prepareStatement("select s.*, mf.id as messfluegel_id from am_schaufel s left outer join am_messfluegel mf on mf.schaufel_id=s.id where mf.id=?")) {
            stmt.setLong(1, messflügelId);
            try (ResultSet rs = stmt.executeQuery()) {
                if (rs.next()) {
                    return Optional.of(schaufelAus(rs));
                }
            }
        }

        return Optional.empty();
    }

    @Override
    public List<Sonde> sonden() throws SQLException {
        // Each probe row keeps its mounting name and default direction through the outer join,
        // ready for sondeAus.
        try (var queryStatement = connection.prepareStatement("select s.*, b.name befestigung_name, b.messrichtung_vorauswahl from am_sonde s left outer join sl_befestigung b on s.befestigung=b.id")) {
            try (var rs = queryStatement.executeQuery()) {
                List<Sonde> result = new ArrayList<>();
                while (rs.next()) {
                    result.add(sondeAus(rs));
                }

                return result;
            }
        }
    }

    /**
     * Maps a probe row produced by a query that selects s.* together with befestigung_name and
     * messrichtung_vorauswahl.
     */
    private Sonde sondeAus(ResultSet rs) throws SQLException {
        Optional<Long> id = SQLHelpers.getOptionalLong(rs, "id");
        String sondenNummer = getNullSafeString(rs, "sonde_nr");
        String hersteller = getNullSafeString(rs, "hersteller");
        String bezeichnung = getNullSafeString(rs, "bezeichnung");
        String aufbewahrungsort = getNullSafeString(rs, "aufbewahrungsort");
        String typ = getNullSafeString(rs, "typ");
        int mountingId = rs.getInt("befestigung");
        // Evaluated before the NULL check below, so Messrichtung.fromDb also runs, with 0, for
        // probes that have no mounting.
        Messrichtung defaultMeasurementDirection = Messrichtung.fromDb(rs.getInt("messrichtung_vorauswahl"));
        // getObject detects SQL NULL, which getInt cannot do because it returns 0. A probe without
        // a mounting therefore gets an empty Optional instead of a mounting with id 0.
        Optional<Befestigung> befestigung = null == rs.getObject("befestigung")
                ? Optional.empty()
                : Optional.of(new Befestigung(mountingId, getNullSafeString(rs, "befestigung_name"), defaultMeasurementDirection));
        // Probe residual depth is stored in centimetres, unlike meters and equations, which use
        // metres. A column value of 12.5 becomes 12.5 cm, which is 0.125 m.
        ComparableQuantity<Length> resttiefe = Quantities.getQuantity(rs.getDouble("resttiefe"),
                                                                      MetricPrefix.CENTI(Units.METRE));
        Optional<Quantity<Speed>> vmin = getNullableAmount(rs, "vmin", Units.METRE_PER_SECOND);
        Optional<Quantity<Speed>> vmax = getNullableAmount(rs, "vmax", Units.METRE_PER_SECOND);
        Optional<ZonedDateTime> prüfdatum = getNullableDateTime(rs, "pruefdatum");
        Optional<ZonedDateTime> gültigBis = getNullableDateTime(rs, "gueltig_bis");
        Optional<ZonedDateTime> baujahr = getNullableDateTime(rs, "baujahr");
        Optional<ZonedDateTime> ausscheidedatum = getNullableDateTime(rs, "ausscheidedatum");
        String bemerkung = getNullSafeString(rs, "bemerkung");

        return new Sonde(id, sondenNummer, hersteller, bezeichnung, aufbewahrungsort, typ, befestigung, resttiefe, vmin, vmax, prüfdatum, gültigBis, baujahr, ausscheidedatum, bemerkung);
    }

    @Override
    public List<Zue4hlgerue4t> zählgeräte() throws SQLException {
        // The join supplies auto_erfassung_name, which zählgerätAus needs. Devices without an
        // automatic-capture entry still appear, with NULL in that column.
        try (PreparedStatement queryStatement = connection.prepareStatement("select zg.*, ae.name auto_erfassung_name from am_zaehlgeraet zg left outer join sl_zaehlgeraet_auto_erfassung ae on zg.auto_erfassung=ae.id")) {
            try (ResultSet rs = queryStatement.executeQuery()) {
                List<Zue4hlgerue4t> result = new ArrayList<>();
                while (rs.next()) {
                    result.add(zählgerätAus(rs));
                }

                return result;
            }
        }
    }

    @Override
    public List<Bediengerue4t> bediengeräte() throws SQLException {
        String sql = "SELECT bg.*, ae.name auto_erfassung_name   FROM am_bediengeraet bg   LEFT OUTER JOIN sl_zaehlgeraet_auto_erfassung ae ON bg.auto_erfassung=ae.id";
        // Statement and result set share one try-with-resources, so they are closed in reverse
        // order even if mapping a row throws.
        try (var query = connection.prepareStatement(sql); var resultSet = query.executeQuery()) {
            List<Bediengerue4t> geräte = new ArrayList<>();
            while (resultSet.next()) {
                geräte.add(bediengerätAus(resultSet));
            }

            return geräte;
        }
    }

    @Override
    public Optional<Zue4hlgerue4t> zählgerät(long zählgerätId) throws Exception {
        // The id filter is qualified as zg.id, because the joined capture table also has an id
        // column.
        String sql = "SELECT zg.*, ae.name auto_erfassung_name   FROM am_zaehlgeraet zg   LEFT OUTER JOIN sl_zaehlgeraet_auto_erfassung ae ON zg.auto_erfassung=ae.id   WHERE zg.id=?";
        try (PreparedStatement stmt = connection.prepareStatement(sql)) {
            stmt.setLong(1, zählgerätId);
            try (ResultSet rs = stmt.executeQuery()) {
                if (rs.next()) {
                    return Optional.of(zählgerätAus(rs));
                }
            }
        }

        return Optional.empty();
    }

    /**
     * Shared by zählgeräte, zählgerät and zählgerätFürZählgeräteNummer, which all select zg.* and
     * auto_erfassung_name.
     */
    private Zue4hlgerue4t zählgerätAus(ResultSet rs) throws SQLException {
        Optional<Long> id = SQLHelpers.getOptionalLong(rs, "id");
        String zählgerätNummer = getNullSafeString(rs, "zaehlgeraet_nr");
        String hersteller = getNullSafeString(rs, "hersteller");
        String bezeichnung = getNullSafeString(rs, "bezeichnung");
        String aufbewahrungsort = getNullSafeString(rs, "aufbewahrungsort");
        // The automatic-capture value is always built; a NULL reference becomes id 0 through
        // getInt.
        AutomatischeErfassung automatischeErfassung = new AutomatischeErfassung(rs.getInt("auto_erfassung"), getNullSafeString(rs, "auto_erfassung_name"));
        String bemerkung = getNullSafeString(rs, "bemerkung");
        return new Zue4hlgerue4t(id, zählgerätNummer, hersteller, bezeichnung, aufbewahrungsort, automatischeErfassung, bemerkung);
    }

    @Override
    public Optional<Bediengerue4t> bediengerät(long bediengerätId) throws Exception {
        // Operating units use the same capture lookup table as counting devices; the filter is
        // qualified as bg.id for the same reason as zg.id.
        String sql = "SELECT bg.*, ae.name auto_erfassung_name   FROM am_bediengeraet bg   LEFT OUTER JOIN sl_zaehlgeraet_auto_erfassung ae ON bg.auto_erfassung=ae.id   WHERE bg.id=?";
        try (var query = connection.prepareStatement(sql)) {
            query.setLong(1, bediengerätId);
            try (var rs = query.executeQuery()) {
                if (rs.next()) {
                    return Optional.of(bediengerätAus(rs));
                }
            }
        }

        return Optional.empty();
    }

    /**
     * Mirrors zählgerätAus, but reads geraete_nr instead of zaehlgeraet_nr. A NULL capture
     * reference likewise becomes id 0.
     */
    private Bediengerue4t bediengerätAus(ResultSet rs) throws SQLException {
        Optional<Long> id = SQLHelpers.getOptionalLong(rs, "id");
        String gerätenummer = getNullSafeString(rs, "geraete_nr");
        String hersteller = getNullSafeString(rs, "hersteller");
        String bezeichnung = getNullSafeString(rs, "bezeichnung");
        String aufbewahrungsort = getNullSafeString(rs, "aufbewahrungsort");
        AutomatischeErfassung automatischeErfassung = new AutomatischeErfassung(rs.getInt("auto_erfassung"), getNullSafeString(rs, "auto_erfassung_name"));
        String bemerkung = getNullSafeString(rs, "bemerkung");
        return new Bediengerue4t(id, gerätenummer, hersteller, bezeichnung, aufbewahrungsort, automatischeErfassung, bemerkung);
    }
}
