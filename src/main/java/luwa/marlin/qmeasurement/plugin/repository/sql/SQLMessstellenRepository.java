/*
 * Loads measuring stations, their local databases and their measuring cross sections from SQL
 * tables through one shared JDBC connection. A station reference picks the source: gauge stations
 * come from the configurable gauge-data view, and the others come from the am_messtellen_lokal
 * table keyed by id and namespace. Local databases are namespace rows, each enriched by an extra
 * query for the organisational units it is shared with. Every public method wraps any failure in a
 * RuntimeException. Statements and result sets are closed per call, but the connection itself is
 * never closed here.
 */
package luwa.marlin.qmeasurement.plugin.repository.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.measure.quantity.Area;

import luwa.marlin.qmeasurement.domain.messstelle.LokaleDatenbank;
import luwa.marlin.qmeasurement.domain.messstelle.Messstelle;
import luwa.marlin.qmeasurement.domain.messstelle.MessstellenVerweis;
import luwa.marlin.qmeasurement.domain.messstelle.NichtPegelMessstelle;
import luwa.marlin.qmeasurement.domain.protokoll.Messquerschnitt;
import luwa.marlin.qmeasurement.domain.repository.MessstellenRepository;
import luwa.marlin.qmeasurement.domain.units.Units;
import luwa.marlin.sql.SqlHelpers;

import tech.units.indriya.ComparableQuantity;
import tech.units.indriya.quantity.Quantities;

public class SQLMessstellenRepository implements MessstellenRepository {
	/**
	 * Shared by every query; this class closes only the statements and result sets it opens, never
	 * the connection.
	 */
	private final Connection connection;
	/**
	 * Name of the view holding gauge stations; it is pasted into the SQL text, since JDBC cannot
	 * bind identifiers as parameters.
	 */
	private final String pegeldatenView;

	public SQLMessstellenRepository(Connection connection, String pegeldatenView) {
		this.connection = connection;
		this.pegeldatenView = pegeldatenView;
	}

	@Override
	public Optional<Messstelle> messstelle(MessstellenVerweis messstellenVerweis) {
		try {
			if (messstellenVerweis.inHauptDatenbank()) {
				return pegelMessstelle(messstellenVerweis);
			} else {
				return nichtPegelMessstelle(messstellenVerweis);
			}
		} catch (Exception e) {
			throw new RuntimeException("Cannot load station by reference from SQL database", e);
		}
	}

	private Optional<Messstelle> pegelMessstelle(MessstellenVerweis messstellenVerweis) throws Exception {
		// Operators are joined from v_pegeldaten_betreiber with an outer join, so a gauge without
		// a matching operator still yields a row.
		var sql = """
				SELECT
				  p.messtellen_nr,
				  p.standort,
				  p.gewaesser,
				  p.einzugsgebiet_oberirdisch,
				  b.gwb_langname AS betreiber,
				  p.messnetz
				FROM %s p
				LEFT OUTER JOIN v_pegeldaten_betreiber b ON p.gwb_nr=b.gwb_nr
				WHERE messtellen_nr=?""".formatted(this.pegeldatenView);
		try (PreparedStatement query = connection.prepareStatement(sql)) {
			query.setLong(1, messstellenVerweis.messstellenNummer());
			try (ResultSet rs = query.executeQuery()) {
				// Only the first matching row is used; no row gives an empty Optional.
				if (rs.next()) {
					return Optional.of(messstelleAus(rs));
				}
			}
		}
		return Optional.empty();
	}

	private Messstelle messstelleAus(ResultSet rs) throws SQLException {
		// Reads one row of the gauge-view query; this is shared with alleMessstellen, whose select
		// lists the same columns.
		var messstellenNummer = rs.getLong("messtellen_nr");
		var standort = SQLHelpers.getNullSafeString(rs, "standort");
		var gewaesser = SQLHelpers.getNullSafeString(rs, "gewaesser");
		var betreiber = SQLHelpers.getNullSafeString(rs, "betreiber");
		// JDBC getDouble returns 0 for SQL NULL, so a missing catchment area becomes 0 km².
		ComparableQuantity<Area> einzugsgebietgröße = Quantities.getQuantity(rs.getDouble("einzugsgebiet_oberirdisch"),
				Units.SQUARE_KILOMETRE);
		var messnetz = SQLHelpers.getNullSafeString(rs, "messnetz");
		// The reference is rebuilt as a main-database reference from the number column, whatever
		// reference was passed in.
		return new Messstelle(MessstellenVerweis.inHauptDatenbank(messstellenNummer), standort, gewaesser, betreiber,
				einzugsgebietgröße, messnetz);
	}

	private Optional<Messstelle> nichtPegelMessstelle(MessstellenVerweis messstellenVerweis) throws Exception {
		// A local station is identified by both its id and its namespace, so the same id may exist
		// in several namespaces.
		try (PreparedStatement query = connection
				.prepareStatement("select * from am_messtellen_lokal where id=? and messtellen_namensraum_id=?")) {
			query.setLong(1, messstellenVerweis.messstellenNummer());
			query.setLong(2, messstellenVerweis.lokaleDatenbankId());
			try (ResultSet rs = query.executeQuery()) {
				if (rs.next()) {
					return Optional.of(nichtPegelMessstelleAus(rs));
				}
			}
		}
		return Optional.empty();
	}

	private Messstelle nichtPegelMessstelleAus(ResultSet rs) throws SQLException {
		// The reference is rebuilt from the row's namespace and id columns, e.g. namespace 4 and
		// id 12 give a reference to station 12 in local database 4.
		var messstellenVerweis = MessstellenVerweis.inLokalerDatenbank(rs.getLong("messtellen_namensraum_id"))
				.fürMessstellenNummer(rs.getLong("id"));
		var name = SQLHelpers.getNullSafeString(rs, "name");
		var standort = SQLHelpers.getNullSafeString(rs, "standort");
		var gewässer = SQLHelpers.getNullSafeString(rs, "gewaesser");
		var betreiber = SQLHelpers.getNullSafeString(rs, "betreiber");
		ComparableQuantity<Area> einzugsgebietgröße = Quantities.getQuantity(rs.getDouble("einzugsgebiet_oberirdisch"),
				Units.SQUARE_KILOMETRE);
		// Unlike gauge stations, local stations carry a name and no measuring network.
		return new NichtPegelMessstelle(messstellenVerweis, name, standort, gewässer, betreiber, einzugsgebietgröße);
	}

	@Override
	public List<Messstelle> messstellenFürLokaleDatenbank(long lokaleDatenbankId) {
		try {
			try (PreparedStatement query = connection
					.prepareStatement("select * from am_messtellen_lokal where messtellen_namensraum_id=? order by name asc")) {
				query.setLong(1, lokaleDatenbankId);
				return queryNichtPegelMessstellen(query);
			}
		} catch (Exception e) {
			throw new RuntimeException("Cannot load stations for namespace " + lokaleDatenbankId + " from SQL database", e);
		}
	}

	@Override
	public List<Messstelle> alleMessstellen() {
		try {
			List<Messstelle> pegelMessstellen;
			// Gauge stations are fetched without ORDER BY, so their order is whatever the database
			// returns.
			try (PreparedStatement query = connection.prepareStatement(
					"select p.messtellen_nr, p.standort, p.gewaesser, p.einzugsgebiet_oberirdisch, b.gwb_langname as betreiber, p.messnetz from "
							+ pegeldatenView
							+ " p left outer join v_pegeldaten_betreiber b on p.gwb_nr=b.gwb_nr")) {
				pegelMessstellen = queryPegelMessstellen(query);
			}
			List<Messstelle> nichtPegelMessstellen;
			try (PreparedStatement query = connection.prepareStatement("select * from am_messtellen_lokal order by name asc")) {
				nichtPegelMessstellen = queryNichtPegelMessstellen(query);
			}
			// The result lists all gauge stations first, then the local stations of every
			// namespace sorted by name; a failure in either query fails the whole call.
			return Stream.concat(pegelMessstellen.stream(), nichtPegelMessstellen.stream()).collect(Collectors.toList());
		} catch (Exception e) {
			throw new RuntimeException("Konnte Messstellen nicht aus SQL-Datenbank laden", e);
		}
	}

	/**
	 * Runs a statement the caller has prepared and still owns, mapping each row with
	 * messstelleAus; an empty result gives an empty list.
	 */
	private List<Messstelle> queryPegelMessstellen(PreparedStatement query) throws SQLException {
		try (ResultSet rs = query.executeQuery()) {
			List<Messstelle> result = new ArrayList<>();
			while (rs.next()) {
				result.add(messstelleAus(rs));
			}
			return result;
		}
	}

	/**
	 * Same as queryPegelMessstellen, but maps rows as local stations.
	 */
	private List<Messstelle> queryNichtPegelMessstellen(PreparedStatement query) throws SQLException {
		try (ResultSet rs = query.executeQuery()) {
			List<Messstelle> result = new ArrayList<>();
			while (rs.next()) {
				result.add(nichtPegelMessstelleAus(rs));
			}
			return result;
		}
	}

	@Override
	public Optional<LokaleDatenbank> lokaleDatenbank(long id) {
		try {
			try (PreparedStatement query = connection.prepareStatement("select * from am_messtellen_namensraum where id=?")) {
				query.setLong(1, id);
				try (ResultSet rs = query.executeQuery()) {
					if (rs.next()) {
						return Optional.of(lokaleDatenbankAus(rs));
					}
				}
			}
			return Optional.empty();
		} catch (Exception e) {
			throw new RuntimeException("Konnte lokale Datenbank mit ID " + id + " nicht aus SQL-Datenbank laden", e);
		}
	}

	@Override
	public List<LokaleDatenbank> alleLokaleDatenbanken() {
		try {
			// The main database is also stored as a namespace row and is filtered out here.
			var sql = "SELECT * from am_messtellen_namensraum WHERE id<>? ORDER BY name ASC";
			try (PreparedStatement query = connection.prepareStatement(sql)) {
				query.setLong(1, MessstellenVerweis.hauptDatenbankId);
				return queryLokaleDatenbanken(query);
			}
		} catch (Exception e) {
			throw new RuntimeException("Konnte lokale Datenbanken nicht aus SQL-Datenbank laden", e);
		}
	}

	@Override
	public List<LokaleDatenbank> lokaleDatenbankenFürBenutzer(long benutzerId) {
		try {
			// The user's comma-separated organisational units are split into numbers in the
			// dialect of the database: on Oracle by CONNECT BY LEVEL over REGEXP_SUBSTR, otherwise
			// by regexp_split_to_table, skipping empty pieces.
			var organisationseinheitenDesBenutzers = SqlHelpers.istOracleDatenbank(connection)
					? "SELECT TO_NUMBER(REGEXP_SUBSTR(u.ORGANISATIONSEINHEITEN, '[^,]+', 1, level)) FROM ohyd.users CONNECT BY LEVEL <= REGEXP_COUNT(u.ORGANISATIONSEINHEITEN, '[^,]+')"
					: "SELECT CAST(einheit AS BIGINT) FROM regexp_split_to_table(u.organisationseinheiten, ',') einheit WHERE einheit<>''";
			// Returns namespaces the user owns or that are shared with one of the user's units.
			// Example: units "3,7" give 3 and 7, so a namespace with a rights row for betreiber_id
			// 7 is included. The main database is excluded again.
			var sql = """
					SELECT * FROM am_messtellen_namensraum
					  WHERE id<>? AND (
					    user_id=? OR
					     (id IN (SELECT nr.messtellen_namensraum_id
					              FROM am_messtellen_namensraum_rechte nr
					              JOIN ohyd.users u ON nr.betreiber_id IN (%s)
					              WHERE u.id=?))
					  )
					  ORDER BY name ASC""".formatted(organisationseinheitenDesBenutzers);
			try (PreparedStatement query = connection.prepareStatement(sql)) {
				// Three placeholders: first the main database id, then the user id for ownership
				// and again for the users join.
				query.setLong(1, MessstellenVerweis.hauptDatenbankId);
				query.setLong(2, benutzerId);
				query.setLong(3, benutzerId);
				return queryLokaleDatenbanken(query);
			}
		} catch (Exception e) {
			throw new RuntimeException(
					"Konnte lokale Datenbanken für Benutzer mit ID " + benutzerId + " nicht aus SQL-Datenbank laden", e);
		}
	}

	@Override
	public List<Messquerschnitt> messquerschnitte(MessstellenVerweis messstellenVerweis) {
		try {
			// Counts the protocols of this station's discharge measurements that use each cross
			// section; a section with no protocol gets a single outer-joined row with a null id,
			// so count gives 0.
			var sql = """
					SELECT mq.*, count(p.abflussmessung_id) in_verwendung
					FROM am_messquerschnitt mq
					LEFT OUTER JOIN am_abflussmessung am ON am.messtellen_nr=mq.messtellen_nr AND am.messtellen_namensraum_id=mq.messtellen_namensraum_id
					LEFT OUTER JOIN am_protokoll p ON p.messquerschnitt_id=mq.id AND p.abflussmessung_id=am.id
					WHERE mq.messtellen_nr=? AND mq.messtellen_namensraum_id=?
					GROUP BY mq.id, mq.messtellen_nr, mq.messtellen_namensraum_id, mq.name, mq.stelle
					ORDER BY mq.name ASC""";
			try (PreparedStatement query = connection.prepareStatement(sql)) {
				query.setLong(1, messstellenVerweis.messstellenNummer());
				query.setLong(2, messstellenVerweis.lokaleDatenbankId());

				try (ResultSet rs = query.executeQuery()) {
					List<Messquerschnitt> result = new ArrayList<>();
					// Each cross section found is loaded again by id, together with its dry
					// profiles, through a second repository on the same connection, costing one
					// extra load per row.
					var mqRepository = new SQLMessquerschnittRepository(connection);
					while (rs.next()) {
						long id = rs.getLong("id");
						var messquerschnitt = mqRepository.messquerschnittMitTrockenprofilen(id,
								rs.getLong("in_verwendung") > 0);
						result.add(messquerschnitt);
					}
					return result;
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(
					"Konnte Messquerschnitte für Messstelle " + messstellenVerweis + " nicht aus SQL-Datenbank laden", e);
		}
	}

	@Override
	public List<Messquerschnitt> alteMessquerschnitte(MessstellenVerweis messstellenVerweis) {
		try {
			// Older cross sections are derived from the distinct stelle values in this station's
			// protocols; stelle doubles as id, the name comes from the sl_am_stelle lookup, and
			// in_verwendung is fixed to 1.
			var sql = """
					select distinct(p.stelle) as id, st.name, p.stelle, 1 as in_verwendung
					from am_abflussmessung am
					left outer join am_protokoll p on p.abflussmessung_id=am.id
					left outer join sl_am_stelle st on st.id=p.stelle
					where
					 p.stelle is not null and
					 am.messtellen_nr=? and
					 am.messtellen_namensraum_id=?
					order by id asc""";
			try (PreparedStatement query = connection.prepareStatement(sql)) {
				query.setLong(1, messstellenVerweis.messstellenNummer());
				query.setLong(2, messstellenVerweis.lokaleDatenbankId());
				try (ResultSet rs = query.executeQuery()) {
					List<Messquerschnitt> result = new ArrayList<>();
					while (rs.next()) {
						result.add(alterMessquerschnittAus(rs));
					}
					return result;
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(
					"Konnte alte Messquerschnitte für Messstelle " + messstellenVerweis + " nicht aus SQL-Datenbank laden",
					e);
		}
	}

	private Messquerschnitt alterMessquerschnittAus(ResultSet rs) throws SQLException {
		// The id is never NULL here because the query keeps only rows with stelle set; these
		// sections carry no dry profiles and are always marked in use.
		return new Messquerschnitt(Optional.of(rs.getLong("id")), SQLHelpers.getNullSafeString(rs, "name"),
				SQLHelpers.getNullableLong(rs, "stelle"), List.of(), rs.getLong("in_verwendung") > 0);
	}

	/**
	 * Maps every namespace row, which triggers one more query per row for its sharing rights.
	 */
	private List<LokaleDatenbank> queryLokaleDatenbanken(PreparedStatement query) throws SQLException {
		try (ResultSet rs = query.executeQuery()) {
			List<LokaleDatenbank> lokaleDatenbanken = new ArrayList<>();
			while (rs.next()) {
				lokaleDatenbanken.add(lokaleDatenbankAus(rs));
			}
			return lokaleDatenbanken;
		}
	}

	private LokaleDatenbank lokaleDatenbankAus(ResultSet rs) throws SQLException {
		var id = rs.getLong("id");
		var name = SQLHelpers.getNullSafeString(rs, "name");
		// getLong yields 0 when user_id is NULL.
		var benutzerId = rs.getLong("user_id");

		var geteiltMitOrganisationseinheitenIDs = queryGeteiltMitOrganisationseinheitenIDs(id);
		return new LokaleDatenbank(Optional.of(id), name, benutzerId, geteiltMitOrganisationseinheitenIDs);
	}

	/**
	 * Collects the betreiber_id of every rights row for the namespace; a namespace shared with
	 * nobody gets an empty list.
	 */
	private List<Long> queryGeteiltMitOrganisationseinheitenIDs(long lokaleDatenbankID) throws SQLException {
		var sql = "SELECT * FROM am_messtellen_namensraum_rechte WHERE messtellen_namensraum_id=?";
		try (PreparedStatement query = connection.prepareStatement(sql)) {
			query.setLong(1, lokaleDatenbankID);
			try (ResultSet rs = query.executeQuery()) {
				List<Long> organisationseinheitenIDs = new ArrayList<>();
				while (rs.next()) {
					organisationseinheitenIDs.add(rs.getLong("betreiber_id"));
				}
				return organisationseinheitenIDs;
			}
		}
	}

}
