/*
 * Loads discharge measurements (Abflussmessung) and their capture protocols (Erfassungsprotokoll)
 * from a JDBC connection, and maps the rows to domain objects with units of measure. Each public
 * finder prepares a statement on the shared base SELECT, binds its parameters and passes it to
 * ladeAbflussmessung or ladeAbflussmessungen; both build objects through abflussmessungAus. When
 * verticals are requested, abflussmessungAus runs further queries for the verticals (Lotrechten)
 * and then for their point measurements. These nested queries use the same connection while the
 * outer result set is still being read. Protocols follow a separate query path that ends in
 * erfassungsprotokollAus.
 */
package luwa.marlin.qmeasurement.plugin.repository.sql;

import static java.util.Optional.of;
import static javax.measure.MetricPrefix.CENTI;
import static luwa.marlin.qmeasurement.domain.abflussmessung.LotrechteGerue4tetyp.flügel;
import static luwa.marlin.qmeasurement.domain.abflussmessung.LotrechteGerue4tetyp.sonde;
import static luwa.marlin.qmeasurement.domain.abflussmessung.LotrechteVerwendung.ausgeschlossen;
import static luwa.marlin.qmeasurement.domain.abflussmessung.LotrechteVerwendung.zurBerechnung;
import static luwa.marlin.qmeasurement.domain.messstelle.MessstellenVerweis.inLokalerDatenbank;
import static luwa.marlin.qmeasurement.domain.units.Units.CUBIC_METRE_PER_SECOND;
import static luwa.marlin.qmeasurement.domain.units.Units.DEGREE_ANGLE;
import static luwa.marlin.qmeasurement.domain.units.Units.LITRE_PER_SECOND_TIMES_SQUARE_KILOMETRE;
import static luwa.marlin.qmeasurement.domain.units.Units.METRE_POW_8_DIV_3;
import static luwa.marlin.qmeasurement.domain.units.Units.SQUARE_METRE_PER_SECOND;
import static luwa.marlin.qmeasurement.plugin.repository.sql.SQLHelpers.calendar;
import static luwa.marlin.qmeasurement.plugin.repository.sql.SQLHelpers.getDateTime;
import static luwa.marlin.qmeasurement.plugin.repository.sql.SQLHelpers.getNullSafeString;
import static luwa.marlin.qmeasurement.plugin.repository.sql.SQLHelpers.getNullableAmount;
import static luwa.marlin.qmeasurement.plugin.repository.sql.SQLHelpers.getNullableInt;
import static luwa.marlin.qmeasurement.plugin.repository.sql.SQLHelpers.getNullableLong;
import static luwa.marlin.qmeasurement.plugin.repository.sql.SQLHelpers.getOptionalLong;
import static luwa.marlin.qmeasurement.plugin.repository.sql.SQLHelpers.timestamp;
import static tech.units.indriya.unit.Units.CELSIUS;
import static tech.units.indriya.unit.Units.METRE;
import static tech.units.indriya.unit.Units.METRE_PER_SECOND;
import static tech.units.indriya.unit.Units.SECOND;
import static tech.units.indriya.unit.Units.SQUARE_METRE;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.measure.Quantity;
import javax.measure.quantity.Angle;
import javax.measure.quantity.Area;
import javax.measure.quantity.Length;
import javax.measure.quantity.Speed;
import javax.measure.quantity.Temperature;
import javax.measure.quantity.Time;

import luwa.marlin.qmeasurement.domain.abflussmessung.Abflussmessung;
import luwa.marlin.qmeasurement.domain.abflussmessung.AbflussmessungErgebnisse;
import luwa.marlin.qmeasurement.domain.abflussmessung.Abtriftkorrektur;
import luwa.marlin.qmeasurement.domain.abflussmessung.FlufcgelLotrechte;
import luwa.marlin.qmeasurement.domain.abflussmessung.FlufcgelPunktmessung;
import luwa.marlin.qmeasurement.domain.abflussmessung.Lotrechte;
import luwa.marlin.qmeasurement.domain.abflussmessung.LotrechteErgebnisse;
import luwa.marlin.qmeasurement.domain.abflussmessung.LotrechteGerue4tetyp;
import luwa.marlin.qmeasurement.domain.abflussmessung.LotrechteVerwendung;
import luwa.marlin.qmeasurement.domain.abflussmessung.PunktmessungErgebnisse;
import luwa.marlin.qmeasurement.domain.abflussmessung.SondenLotrechte;
import luwa.marlin.qmeasurement.domain.abflussmessung.SondenPunktmessung;
import luwa.marlin.qmeasurement.domain.abflussmessung.schlufcssellisten.LotrechtenTyp;
import luwa.marlin.qmeasurement.domain.abflussmessung.schlufcssellisten.Messrichtung;
import luwa.marlin.qmeasurement.domain.abflussmessung.schlufcssellisten.Prufcfstatus;
import luwa.marlin.qmeasurement.domain.abflussmessung.schlufcssellisten.Qualitue4t;
import luwa.marlin.qmeasurement.domain.messstelle.MessstellenVerweis;
import luwa.marlin.qmeasurement.domain.protokoll.Erfassungsprotokoll;
import luwa.marlin.qmeasurement.domain.protokoll.Kopfinformationen;
import luwa.marlin.qmeasurement.domain.protokoll.Messquerschnitt;
import luwa.marlin.qmeasurement.domain.protokoll.abschnitte.Messstelle;
import luwa.marlin.qmeasurement.domain.protokoll.abschnitte.Temperatur;
import luwa.marlin.qmeasurement.domain.protokoll.abschnitte.Vereisung;
import luwa.marlin.qmeasurement.domain.protokoll.abschnitte.Verkrautung;
import luwa.marlin.qmeasurement.domain.protokoll.abschnitte.WeitereAngaben;
import luwa.marlin.qmeasurement.domain.protokoll.abschnitte.Wind;
import luwa.marlin.qmeasurement.domain.protokoll.schlufcssellisten.Messart;
import luwa.marlin.qmeasurement.domain.protokoll.schlufcssellisten.MessrichtungVonUfer;
import luwa.marlin.qmeasurement.domain.protokoll.schlufcssellisten.Niederschlag;
import luwa.marlin.qmeasurement.domain.protokoll.schlufcssellisten.VerkrautungsZustand;
import luwa.marlin.qmeasurement.domain.protokoll.schlufcssellisten.Wasserstand;
import luwa.marlin.qmeasurement.domain.protokoll.schlufcssellisten.Wassertiefe;
import luwa.marlin.qmeasurement.domain.protokoll.schlufcssellisten.Windrichtung;
import luwa.marlin.qmeasurement.domain.repository.AbflussmessungsRepository;
import luwa.marlin.qmeasurement.domain.units.Abfluss;
import luwa.marlin.qmeasurement.domain.units.Abflussspende;
import luwa.marlin.qmeasurement.domain.units.Geschwindigkeitsflue4che;
import luwa.marlin.qmeasurement.domain.units.ProfilwertNachManningStrickler;

import tech.units.indriya.ComparableQuantity;
import tech.units.indriya.quantity.Quantities;

/**
 * Stateless apart from the connection it is given. Every statement and result set it opens is
 * closed with try-with-resources, and the connection itself is never closed here.
 */
public class SQLAbflussmessungsRepository implements AbflussmessungsRepository {

	/**
	 * Shared by every query in this class and handed to SQLMessquerschnittRepository when a
	 * cross-section is loaded, so all reads go through one connection.
	 */
	private final Connection connection;

	/**
	 * Base query that every finder extends with a WHERE clause. The left outer joins keep
	 * measurements that have no protocol, check status or quality row. messart comes from the
	 * protocol table, so it is NULL when there is no protocol, and getInt then returns 0.
	 */
	private static final String selectAbflussmessungenSQL = "SELECT am.*, "
		+ "    p.messart, "
		+ "    ps.name AS pruefstatus_name, "
		+ "    q.name AS qualitaet_name "
		+ "  FROM am_abflussmessung am "
		+ "  LEFT OUTER JOIN am_protokoll p ON p.abflussmessung_id=am.id "
		+ "  LEFT OUTER JOIN sl_am_pruefstatus ps ON ps.id=am.pruefstatus "
		+ "  LEFT OUTER JOIN sl_am_qualitaet q ON q.id=am.qualitaet";


	/**
	 * Stores the connection without opening or validating anything; the first query is the
	 * earliest point where a closed or invalid connection shows up.
	 */
	public SQLAbflussmessungsRepository(Connection connection) {
		this.connection = connection;
	}

	/**
	 * Looks up by primary key and appends a plain WHERE clause without ORDER BY.
	 * ladeAbflussmessung reads only the first row and always loads the verticals. SQLExceptions
	 * are rethrown unchecked, unlike most other finders, which declare them.
	 */
	@Override
	public Optional<Abflussmessung> abflussmessung(long abflussmessungsId) {
		try (PreparedStatement query = connection.prepareStatement(selectAbflussmessungenSQL
			+ " where am.id=?")) {
			query.setLong(1, abflussmessungsId);
			Optional<Abflussmessung> abflussmessung = ladeAbflussmessung(query);
			// The not-found case is reported on standard output while the empty Optional is still
			// returned, so callers must handle the empty result themselves.
			if (abflussmessung.isEmpty()) {
				System.out.println("Keine Abflussmessung mit ID " + abflussmessungsId + " in SQL-Datenbank gefunden");
			}
			return abflussmessung;
		} catch (SQLException e) {
			throw new RuntimeException("Abflussmessung mit ID konnte nicht aus SQL-Datenbank geladen werden", e);
		}
	}


	@Override
	public Optional<Abflussmessung> abflussmessungFürZeitpunkt(MessstellenVerweis messstellenVerweis, ZonedDateTime messzeitpunkt) throws SQLException {
		// The branch decides which columns identify the station. The main-database branch matches
		// on messtellen_nr. The other branch matches the station number against
		// lokale_messtelle_id together with the namespace id, so both must match.
		if (messstellenVerweis.inHauptDatenbank()) {
			try (PreparedStatement query = connection.prepareStatement(selectAbflussmessungenSQL
				+ " where am.messtellen_nr=? and am.datum=?")) {
				query.setLong(1, messstellenVerweis.messstellenNummer());
				// Both branches bind the timestamp with the calendar from SQLHelpers, so the
				// stored datum must match this conversion exactly for equality to hit.
				query.setTimestamp(2, timestamp(messzeitpunkt), calendar());
				// Only the first matching row is used, and it comes with verticals loaded.
				return ladeAbflussmessung(query);
			}
		} else {
			try (PreparedStatement query = connection.prepareStatement(selectAbflussmessungenSQL
				+ " where am.lokale_messtelle_id=? and am.messtellen_namensraum_id=? and am.datum=?")) {
				query.setLong(1, messstellenVerweis.messstellenNummer());
				query.setLong(2, messstellenVerweis.lokaleDatenbankId());
				query.setTimestamp(3, timestamp(messzeitpunkt), calendar());
				return ladeAbflussmessung(query);
			}
		}
	}


	/**
	 * Light variant: verticals are not loaded, so each returned measurement carries an empty
	 * Lotrechten list.
	 */
	@Override
	public List<Abflussmessung> abflussmessungenFürMessstelle(MessstellenVerweis messstellenVerweis) throws Exception {
		return abflussmessungenFürMessstelle(messstellenVerweis, false);
	}


	/**
	 * Same query as the light variant, but each row triggers one query for its verticals and one
	 * per vertical for its point measurements.
	 */
	@Override
	public List<Abflussmessung> abflussmessungenFürMessstelleMitLotrechten(MessstellenVerweis messstellenVerweis) throws Exception {
		return abflussmessungenFürMessstelle(messstellenVerweis, true);
	}


	/**
	 * Shared by both public variants. Results are newest first, because
	 * selectAbflussmessungenWhere appends ORDER BY am.datum DESC. The parameter order follows the
	 * placeholders: station number first, then namespace id.
	 */
	public List<Abflussmessung> abflussmessungenFürMessstelle(MessstellenVerweis messstellenVerweis, boolean mitLotrechten) throws Exception {
		if (messstellenVerweis.inHauptDatenbank()) {
			try (PreparedStatement query = selectAbflussmessungenWhere(connection, "am.messtellen_nr=?")) {
				query.setLong(1, messstellenVerweis.messstellenNummer());
				return ladeAbflussmessungen(query, mitLotrechten);
			}
		} else {
			try (PreparedStatement query = selectAbflussmessungenWhere(connection, "am.lokale_messtelle_id=? and am.messtellen_namensraum_id=?")) {
				query.setLong(1, messstellenVerweis.messstellenNummer());
				query.setLong(2, messstellenVerweis.lokaleDatenbankId());
				return ladeAbflussmessungen(query, mitLotrechten);
			}
		}
	}

	@Override
	public List<Abflussmessung> abflussmessungenFürMessflügel(long messflügelId) throws Exception {
		// The subquery keeps only verticals of type 'M' that used this current meter, and DISTINCT
		// plus IN means a measurement appears once however many verticals match. Verticals are not
		// loaded.
		try (PreparedStatement query = selectAbflussmessungenWhere(connection, "am.id in (select distinct abflussmessung_id from am_lotrechte where typ='M' and messfluegel_id=?)")) {
			query.setLong(1, messflügelId);
			return ladeAbflussmessungen(query, false);
		}
	}

	@Override
	public List<Abflussmessung> abflussmessungenFürFlügelkörper(long flügelkörperId) throws Exception {
		// Same pattern as the current-meter lookup, but joins am_messfluegel so that the match is
		// on the meter's body id instead of the meter id.
		try (PreparedStatement query = selectAbflussmessungenWhere(connection, "am.id in (select distinct lr.abflussmessung_id from am_lotrechte lr join am_messfluegel mf on mf.id=lr.messfluegel_id where lr.typ='M' and mf.fluegelkoerper_id=?)")) {
			query.setLong(1, flügelkörperId);
			return ladeAbflussmessungen(query, false);
		}
	}

	@Override
	public List<Abflussmessung> abflussmessungenFürSchaufel(long schaufelId) throws Exception {
		// Like the body lookup, but the match is on the meter's propeller id (schaufel_id).
		try (PreparedStatement query = selectAbflussmessungenWhere(connection, "am.id in (select distinct lr.abflussmessung_id from am_lotrechte lr join am_messfluegel mf on mf.id=lr.messfluegel_id where lr.typ='M' and mf.schaufel_id=?)")) {
			query.setLong(1, schaufelId);
			return ladeAbflussmessungen(query, false);
		}
	}

	@Override
	public List<Abflussmessung> abflussmessungenFürZählgerät(long zählgerätId) throws Exception {
		// A measurement matches if the counter was used either on a type 'M' vertical or in the
		// protocol. The same id is bound to both placeholders; for id 7, both ? become 7.
		String whereClause = "     am.id IN (SELECT DISTINCT abflussmessung_id FROM am_lotrechte WHERE typ='M' AND zaehlgeraet_id=?) "
			+ " OR  am.id IN (SELECT DISTINCT abflussmessung_id FROM am_protokoll WHERE zaehlgeraet_id=?)";
		try (PreparedStatement query = selectAbflussmessungenWhere(connection, whereClause)) {
			query.setLong (1, zählgerätId);
			query.setLong (2, zählgerätId);
			return ladeAbflussmessungen(query, false);
		}
	}

	@Override
	public List<Abflussmessung> abflussmessungenFürBediengerät(long bediengerätId) throws Exception {
		// Same two-source match as the counter lookup, applied to the operating unit columns; both
		// placeholders receive the same id.
		String whereClause = "     am.id IN (SELECT DISTINCT abflussmessung_id FROM am_lotrechte WHERE typ='M' AND bediengeraet_id=?) "
			+ " OR  am.id IN (SELECT DISTINCT abflussmessung_id FROM am_protokoll WHERE bediengeraet_id=?)";
		try (PreparedStatement query = selectAbflussmessungenWhere(connection, whereClause)) {
			query.setLong (1, bediengerätId);
			query.setLong (2, bediengerätId);
			return ladeAbflussmessungen(query, false);
		}
	}

	@Override
	public List<Abflussmessung> abflussmessungenFürSonde(long sondenId) throws Exception {
		// Same two-source match for probes: vertical rows of type 'M' or protocol rows referencing
		// the probe id.
		String whereClause = "     am.id IN (SELECT DISTINCT abflussmessung_id FROM am_lotrechte WHERE typ='M' AND sonde_id=?) "
			+ " OR  am.id IN (SELECT DISTINCT abflussmessung_id FROM am_protokoll WHERE sonde_id=?)";
		try (PreparedStatement query = selectAbflussmessungenWhere(connection, whereClause)) {
			query.setLong (1, sondenId);
			query.setLong (2, sondenId);
			return ladeAbflussmessungen(query, false);
		}
	}


	/**
	 * Wraps the checked variant and turns an SQLException into a RuntimeException whose message
	 * names the measurement id.
	 */
	@Override
	public Optional<Erfassungsprotokoll> erfassungsprotokollFürAbflussmessung(long abflussmessungsId) {
		try {
			return erfassungsprotokollFürAbflussmessungUnsafe(abflussmessungsId);
		} catch (SQLException e) {
			throw new RuntimeException("Erfassungsprotokoll für Abflussmessung mit ID " + abflussmessungsId + " konnte nicht aus SQL-Datenbank geladen werden", e);
		}
	}

	/**
	 * Unchecked wrapper for the batch load; on failure the message lists all requested ids, joined
	 * with ", ".
	 */
	@Override
	public List<Erfassungsprotokoll> erfassungsprotokolleFürAbflussmessungen(List<Long> abflussmessungsIds) {
		try {
			return erfassungsprotokolleFürAbflussmessungenUnsafe(abflussmessungsIds);
		} catch (SQLException e) {
			throw new RuntimeException("Erfassungsprotokolle für Abflussmessungen mit den IDs " +
				abflussmessungsIds.stream().map(String::valueOf).collect(Collectors.joining(", ")) + " konnten nicht aus SQL-Datenbank geladen werden", e);		}
	}


	/**
	 * Loads all protocols for the given measurement ids in one query. An id with no protocol
	 * simply contributes no element, so the result can be shorter than the input. With no ORDER
	 * BY, the order follows the database and not the input list.
	 */
	private List<Erfassungsprotokoll> erfassungsprotokolleFürAbflussmessungenUnsafe(List<Long> abflussmessungsIds) throws SQLException {
		List<Erfassungsprotokoll> erfassungsprotokolle = new ArrayList<>();
		// An empty input returns at once with an empty, modifiable list, so no query with an empty
		// IN list is ever built.
		if (abflussmessungsIds.isEmpty()) {
			return erfassungsprotokolle;
		}
		// The ids are written directly into the SQL text instead of being bound; for [3, 5] the
		// clause becomes "in (3, 5)".
		String inClauseList = abflussmessungsIds.stream().map(String::valueOf).collect(Collectors.joining(", "));
		try (PreparedStatement query = connection.prepareStatement(
				"select p.*, w.name as windrichtung_name, mq.name as messquerschnitt_name from am_protokoll p "
				+ "left outer join sl_am_windrichtung w on w.id=p.windrichtung_id "
				+ "left outer join am_messquerschnitt mq on mq.id=p.messquerschnitt_id where p.abflussmessung_id in ("
				+ inClauseList
				+ ")");
			 ResultSet rs = query.executeQuery()) {
			while (rs.next()) {
				erfassungsprotokolle.add(erfassungsprotokollAus(rs));
			}
			return erfassungsprotokolle;
		}
	}


	/**
	 * Uses the same join as the batch query, but binds a single id and reads only the first row;
	 * if several protocols exist for one measurement, the rest are ignored.
	 */
	private Optional<Erfassungsprotokoll> erfassungsprotokollFürAbflussmessungUnsafe(long measurementId) throws SQLException {
		try (PreparedStatement query = connection.prepareStatement(
			"select p.*, w.name as windrichtung_name, mq.name as messquerschnitt_name from am_protokoll p "
				+ "left outer join sl_am_windrichtung w on w.id=p.windrichtung_id "
				+ "left outer join am_messquerschnitt mq on mq.id=p.messquerschnitt_id where p.abflussmessung_id=?"
		)) {
			query.setLong (1, measurementId);
			try (ResultSet rs = query.executeQuery()) {
				if (rs.next()) {
					return Optional.of(erfassungsprotokollAus(rs));
				}
			}
		}
		return Optional.empty();
	}

	/**
	 * Builds the complete protocol from the current row. It reads a header, a station with an
	 * optional cross-section, environment details (vegetation, water level, precipitation, ice,
	 * wind, temperature) and device ids. It does not advance the cursor.
	 */
	private Erfassungsprotokoll erfassungsprotokollAus(ResultSet rs) throws SQLException {
		Optional<Long> measurementId = getOptionalLong(rs,"abflussmessung_id");
		String agency= getNullSafeString(rs,"dienststelle");
		ZonedDateTime measurementStart = getDateTime(rs, "messbeginn");
		ZonedDateTime measurementEnd = getDateTime(rs, "messende");
		Kopfinformationen header = new Kopfinformationen(agency, measurementStart, measurementEnd);
		String measurementCrew = getNullSafeString(rs, "messtrupp");
		Messstelle messstelle = messtelleMitQuerschnittAus(rs);
		// messart, messrichtung_von_ufer and wassertiefe_tiefenzaehlwerk are read with getInt,
		// which returns 0 for NULL, so fromDb receives 0 in that case.
		Messart measurementType = Messart.fromDb(rs.getInt("messart"));
		Optional<Quantity<Time>> messdauerProPunktmessung = getNullableAmount(rs, "messdauer_s", SECOND);
		Optional<VerkrautungsZustand> vegetalInvasionState = VerkrautungsZustand.fromDb(getNullableInt(rs, "verkrautung"));
		Optional<Quantity<Length>> eliminatedAbove = getNullableAmount(rs, "entkrautet_bis_m_oberhalb", METRE);
		Optional<Quantity<Length>> eliminatedBelow = getNullableAmount(rs, "entkrautet_bis_m_unterhalb", METRE);
		Verkrautung vegetalInvasion = new Verkrautung(vegetalInvasionState, eliminatedAbove, eliminatedBelow);
		// wasserstand becomes a Wasserstand built from its raw id only when the column is not
		// NULL; no name lookup is joined for it.
		Optional<Wasserstand> wasserstand = getEnumValue(rs,"wasserstand", Wasserstand::new);
		Optional<Niederschlag> precipitation = Niederschlag.fromDb(getNullableInt(rs,"niederschlag"));
		Optional<Quantity<Length>> iceAbove = getNullableAmount(rs, "vereisung_m_oberhalb", METRE);
		Optional<Quantity<Length>> iceBelow = getNullableAmount(rs, "vereisung_m_unterhalb", METRE);
		// Ice thickness is stored in centimetres, while the extent above and below is stored in
		// metres.
		Optional<Quantity<Length>> iceThickness = getNullableAmount(rs, "eisdicke_cm", CENTI(METRE));
		Vereisung ice = new Vereisung(iceAbove, iceBelow, iceThickness);
		// getInt returns 0 for NULL, so wasNull is checked right after this read to tell a missing
		// wind direction from id 0. No other column may be read in between.
		int windDirectionId = rs.getInt("windrichtung_id");
		Optional<Windrichtung> windDirection = rs.wasNull() ? Optional.empty() :
			Optional.of(new Windrichtung(windDirectionId, Optional.of(getNullSafeString(rs, "windrichtung_name"))));
		Optional<Quantity<Speed>> windSpeed = getNullableAmount(rs, "windgeschwindigkeit_m_pro_s", METRE_PER_SECOND);
		Wind wind = new Wind(windDirection, windSpeed);
		Optional<Quantity<Temperature>> temperatureAir = getNullableAmount(rs, "temperatur_luft_celsius", CELSIUS);
		Optional<Quantity<Temperature>> temperatureWater = getNullableAmount(rs, "temperatur_wasser_celsius", CELSIUS);
		Temperatur temperature = new Temperatur(temperatureAir, temperatureWater);
		String specifics = getNullSafeString(rs, "ufer_sohl_eigenschaften");
		WeitereAngaben details = new WeitereAngaben(vegetalInvasion, wasserstand, precipitation, ice, wind, temperature, specifics);
		MessrichtungVonUfer measurementDirection = MessrichtungVonUfer.fromDb(rs.getInt("messrichtung_von_ufer"));
		Wassertiefe waterDepth = Wassertiefe.fromDb(rs.getInt("wassertiefe_tiefenzaehlwerk"));
		// The device ids use getOptionalLong, so an absent device yields an empty Optional rather
		// than 0.
		Optional<Long> measurementDeviceId = getOptionalLong(rs,"messfluegel_id");
		Optional<Long> countingDeviceId = getOptionalLong(rs,"zaehlgeraet_id");
		Optional<Long> sensorId = getOptionalLong(rs,"sonde_id");
		Optional<Long> bediengerätId = getOptionalLong(rs,"bediengeraet_id");
		return new Erfassungsprotokoll(measurementId, header, measurementCrew, messstelle, measurementDeviceId, countingDeviceId, sensorId, bediengerätId, measurementType,
			messdauerProPunktmessung, details, measurementDirection, waterDepth);

	}

	/**
	 * Turns a nullable integer column into an Optional built by the given factory; for a stored 2
	 * it returns Optional.of(create.apply(2)), and for NULL it returns empty without calling the
	 * factory.
	 */
	private static <T> Optional<T> getEnumValue(ResultSet rs, String columnLabel, Function<Integer, T> create) throws SQLException {
		OptionalInt id = getNullableInt(rs, columnLabel);
		return id.isPresent() ? Optional.of(create.apply(id.getAsInt())) : Optional.empty();
	}

	/**
	 * Builds the station part of a protocol. When the left join found a cross-section, the
	 * cross-section is loaded through a separate repository on the same connection while this row
	 * is still being read.
	 */
	private Messstelle messtelleMitQuerschnittAus(ResultSet rs) throws SQLException {
		Optional<Long> stationId = getOptionalLong(rs,"messtellen_nr");
		Optional<Long> localStationId = getOptionalLong(rs,"lokale_messtelle_id");
		long stationNamespaceId = rs.getLong("messtellen_namensraum_id");
		MessstellenVerweis stationReference = messstellenVerweisAus(stationId, localStationId, stationNamespaceId);
		// getLong returns 0 for NULL, so this value alone cannot tell whether a cross-section
		// exists; the name check below decides that.
		long messquerschnittId = rs.getLong("messquerschnitt_id");
		// read only so that wasNull() tells whether a cross-section was joined
		getNullSafeString(rs, "messquerschnitt_name");
		boolean messquerschnittHatKeinenNamen = rs.wasNull();
		// Only when a name was joined is the cross-section loaded, along with its dry profiles
		// (second argument true). That load runs further queries before andere_stelle is read from
		// this row.
		Optional<Messquerschnitt> messquerschnitt = messquerschnittHatKeinenNamen ? Optional.empty() :
			Optional.of(new SQLMessquerschnittRepository(connection).messquerschnittMitTrockenprofilen(messquerschnittId, true));
		String placeOfMeasurementDescription = getNullSafeString(rs,"andere_stelle");
		return new Messstelle(stationReference, messquerschnitt, placeOfMeasurementDescription);
	}


	/**
	 * Finds the measurement imported from an older protocol id. Results are ordered newest first,
	 * so if several rows carry the same import id, the newest is returned, with verticals.
	 */
	public Optional<Abflussmessung> measurementForOldProtocolId(long protocolId) throws SQLException {
		try (PreparedStatement stmt = selectAbflussmessungenWhere(connection,"am.import_messprotokoll_id=?")) {
			stmt.setLong(1, protocolId);
			return ladeAbflussmessung(stmt);
		}

	}


	/**
	 * The caller's clause is concatenated as is between WHERE and the fixed ORDER BY am.datum
	 * DESC. Compound conditions joined with OR are still evaluated as one unit, because nothing
	 * else follows WHERE.
	 */
	private static PreparedStatement selectAbflussmessungenWhere(Connection connection, String whereClause) throws SQLException {
		return connection.prepareStatement(selectAbflussmessungenSQL + " WHERE " + whereClause + " ORDER BY am.datum DESC");
	}


	/**
	 * Reads at most one row and always loads verticals; further rows in the result are ignored,
	 * and no row gives an empty Optional.
	 */
	private Optional<Abflussmessung> ladeAbflussmessung(PreparedStatement queryStatement) throws SQLException {
		try (ResultSet rs = queryStatement.executeQuery()) {
			if (rs.next()) {
				return Optional.of(abflussmessungAus(rs, true));
			}
		}
		return Optional.empty();
	}

	/**
	 * Keeps the row order of the query, which is newest first for statements built by
	 * selectAbflussmessungenWhere; no rows give an empty, modifiable list.
	 */
	private List<Abflussmessung> ladeAbflussmessungen(PreparedStatement query, boolean mitLotrechten) throws SQLException {
		try (ResultSet resultSet = query.executeQuery()) {
			List<Abflussmessung> abflussmessungen = new ArrayList<>();
			while (resultSet.next()) {
				abflussmessungen.add(abflussmessungAus(resultSet, mitLotrechten));
			}
			return abflussmessungen;
		}
	}


	/**
	 * Maps one row of the base query. The verticals are fetched (when requested) before the
	 * remaining columns are read, so the outer result set must stay readable while another
	 * statement runs on the connection.
	 */
	private Abflussmessung abflussmessungAus(ResultSet rs, boolean mitLotrechten) throws SQLException {
		long id = rs.getLong("id");
		Optional<Long> stationId = getOptionalLong(rs,"messtellen_nr");
		Optional<Long> localStationId = getOptionalLong(rs,"lokale_messtelle_id");
		long stationNamespaceId = rs.getLong("messtellen_namensraum_id");
		ZonedDateTime at = getDateTime(rs,"datum");
		// getDouble returns 0 for NULL, so a missing bridge correction reads as 0 degrees;
		// verschiebung likewise becomes 0 m.
		ComparableQuantity<Angle> bridgeCorrectionAngle = Quantities.getQuantity(rs.getDouble("brueckenkorrektur_winkel"), DEGREE_ANGLE);
		// Status and quality ids fall back to 0 for NULL; their names come from the left-joined
		// lookup tables.
		Prufcfstatus checkStatus = new Prufcfstatus(rs.getInt("pruefstatus"), getNullSafeString(rs,"pruefstatus_name"));
		Qualitue4t quality = new Qualitue4t(rs.getInt("qualitaet"), getNullSafeString(rs,"qualitaet_name"));
		Messart measurementType = Messart.fromDb(rs.getInt("messart"));
		Optional<Long> protocolId = getOptionalLong(rs,"import_messprotokoll_id");
		ZonedDateTime dateModified = getDateTime(rs,"datum_bearbeitet");
		ZonedDateTime dateCalculated = getDateTime(rs,"datum_berechnet");
		// Results exist only when datum_berechnet is set; the result columns are not read at all
		// for uncalculated measurements.
		Optional<AbflussmessungErgebnisse> measurementResults =
			dateCalculated != null ? Optional.of(abflussmessungsErgebnisseAus(rs, dateCalculated)) : Optional.empty();
		// Without verticals, the list is the shared immutable empty list from Collections.
		List<Lotrechte<?>> lotrechten = mitLotrechten ? lotrechtenFürAbflussmessung(id) : Collections.emptyList();
		ComparableQuantity<Length> offset = Quantities.getQuantity(rs.getDouble("verschiebung"), METRE);
		Optional<Quantity<Length>> vertikalVerdichtungMitAuflösung = getNullableAmount(rs, "verdichtung_aufloesung", CENTI(METRE));
		Optional<Quantity<Length>> horizontalVerdichtungMitAuflösung = getNullableAmount(rs, "lotrechten_verdichtung_aufloesung", CENTI(METRE));
		String comment = getNullSafeString(rs,"bemerkung");
		boolean includingRestDepth = rs.getBoolean("incl_resttiefe");
		return new Abflussmessung(Optional.of(id), messstellenVerweisAus(stationId, localStationId, stationNamespaceId), at, bridgeCorrectionAngle,
			checkStatus, quality, measurementType, lotrechten, protocolId, dateModified, offset,
			includingRestDepth,  vertikalVerdichtungMitAuflösung, horizontalVerdichtungMitAuflösung, comment, measurementResults);
	}


	/**
	 * Prefers messtellen_nr and falls back to lokale_messtelle_id. Both are wrapped with
	 * inLokalerDatenbank and the row's namespace; for an empty number, local id 42 and namespace
	 * 3, the result is inLokalerDatenbank(3).fürMessstellenNummer(42).
	 */
	private MessstellenVerweis messstellenVerweisAus(Optional<Long> messstellenNummer, Optional<Long> localStationId,
													  long stationNamespaceId) {
		if (messstellenNummer.isPresent()) {
			return inLokalerDatenbank(stationNamespaceId).fürMessstellenNummer(messstellenNummer.get());
		} else if (localStationId.isPresent()) {
			return inLokalerDatenbank(stationNamespaceId).fürMessstellenNummer(localStationId.get());
		} else {
			// A row with neither identifier is rejected with an exception, which aborts the whole
			// list being loaded.
			throw new IllegalArgumentException( "Either station ID or local station ID must be present for measurement");
		}
	}

	/**
	 * Reads the stored calculation results from the same row. Most values use getDouble, so NULL
	 * becomes 0 in the unit given; only q_spende and the two share values keep NULL as an empty
	 * Optional.
	 */
	private AbflussmessungErgebnisse abflussmessungsErgebnisseAus(ResultSet rs, ZonedDateTime berechnungszeitpunkt) throws SQLException {
		ComparableQuantity<Abfluss> Q = Quantities.getQuantity(rs.getDouble("q"), CUBIC_METRE_PER_SECOND);
		ComparableQuantity<Area> A = Quantities.getQuantity(rs.getDouble("a"), SQUARE_METRE);
		ComparableQuantity<Speed> v_m = Quantities.getQuantity(rs.getDouble("v_m"), METRE_PER_SECOND);
		ComparableQuantity<Speed> vo_max = Quantities.getQuantity(rs.getDouble("vo_max"), METRE_PER_SECOND);
		ComparableQuantity<Speed> vo_m = Quantities.getQuantity(rs.getDouble("vo_m"), METRE_PER_SECOND);
		ComparableQuantity<Length> b = Quantities.getQuantity(rs.getDouble("b"), METRE);
		// Water levels W_m, W_min and W_max, like h_max, are stored in centimetres, while widths,
		// perimeter and radius are in metres.
		ComparableQuantity<Length> W_m = Quantities.getQuantity(rs.getDouble("w_m"), CENTI(METRE));
		ComparableQuantity<Length> W_min = Quantities.getQuantity(rs.getDouble("w_min"), CENTI(METRE));
		ComparableQuantity<Length> W_max = Quantities.getQuantity(rs.getDouble("w_max"), CENTI(METRE));
		Optional<Quantity<Abflussspende>> q = getNullableAmount(rs, "q_spende", LITRE_PER_SECOND_TIMES_SQUARE_KILOMETRE);
		ComparableQuantity<Length> U = Quantities.getQuantity(rs.getDouble("u"), METRE);
		ComparableQuantity<Length> hydraulischerRadius = Quantities.getQuantity(rs.getDouble("hydraulischer_radius"), METRE);
		ComparableQuantity<Length> h_max = Quantities.getQuantity(rs.getDouble("h_max"), CENTI(METRE));
		ComparableQuantity<ProfilwertNachManningStrickler> P_ManningStrickler = Quantities.getQuantity(rs.getDouble("p_manning_strickler"), METRE_POW_8_DIV_3);
		// The Optional is first built from getDouble and replaced by empty if wasNull reports
		// NULL. The check must follow the read directly, before any other column is read.
		Optional<Double> anteilFlächeErfasst = Optional.of(rs.getDouble("anteil_flaeche_erfasst"));
		if (rs.wasNull()) {
			anteilFlächeErfasst = Optional.empty();
		}
		Optional<Double> anteilÜberSohleNichtErfasst = Optional.of(rs.getDouble("nicht_erfasst_ueber_sohle"));
		if (rs.wasNull()) {
			anteilÜberSohleNichtErfasst = Optional.empty();
		}

		// The method names and the imported flag are plain text and boolean columns; getBoolean
		// yields false for NULL.
		String berechnungsverfahren = getNullSafeString(rs,"berechnungsverfahren");
		String methodeFürEinpunktmessungen = getNullSafeString(rs,"methode_einpunktmessung");
		String methodeFürZweipunktmessungen = getNullSafeString(rs,"methode_zweipunktmessung");
		boolean importiert = rs.getBoolean("ergebnisse_importiert");
		return new AbflussmessungErgebnisse(Q, A, v_m, vo_max, vo_m, b, W_m, W_min, W_max, q, U, hydraulischerRadius, h_max,
			P_ManningStrickler, berechnungsverfahren, methodeFürEinpunktmessungen, methodeFürZweipunktmessungen,
			importiert, berechnungszeitpunkt, anteilFlächeErfasst, anteilÜberSohleNichtErfasst);
	}


	/**
	 * Verticals are ordered by distance d, then by running number. Meter calibration number and
	 * probe number come from left joins, so they are NULL when the device row is missing.
	 */
	private List<Lotrechte<?>> lotrechtenFürAbflussmessung(long abflussmessungsId) throws SQLException {
		try (PreparedStatement stmt = connection.prepareStatement("select lr.*, eg.eichnummer, s.sonde_nr "
			+ "from am_lotrechte lr "
			+ "left outer join am_messfluegel mf on mf.id=lr.messfluegel_id left outer join am_sonde s on s.id=lr.sonde_id "
			+ "left outer join am_eichgleichung eg on eg.id=mf.eichgleichung_id "
			+ "where lr.abflussmessung_id=? order by d, lfd_nr asc")) {
			stmt.setLong(1, abflussmessungsId);
			try (ResultSet rs = stmt.executeQuery()) {
				List<Lotrechte<?>> lotrechten = new ArrayList<>();
				while (rs.next()) {
					long id = rs.getLong("id");
					int no = rs.getInt("lfd_nr");
					LotrechtenTyp verticalType = LotrechtenTyp.fromDb(getNullSafeString(rs,"typ"));
					ComparableQuantity<Length> d = Quantities.getQuantity(rs.getDouble("d"), METRE);
					ComparableQuantity<Length> originalH = Quantities.getQuantity(rs.getDouble("h_eingegeben"), METRE);
					double roughness = rs.getDouble("rauheit");
					boolean excluded = rs.getBoolean("ausgeschlossen");
					// The stored exclusion flag selects one of the two usage constants; NULL reads
					// as false and so as zurBerechnung.
					LotrechteVerwendung usage = excluded ? ausgeschlossen : zurBerechnung;
					Messrichtung direction = Messrichtung.fromDb(rs.getInt("messrichtung"));
					ComparableQuantity<Length> w = Quantities.getQuantity(rs.getDouble("w"), METRE);
					ZonedDateTime dateModified = getDateTime(rs, "datum_bearbeitet");
					ZonedDateTime dateCalculated = getDateTime(rs, "datum_berechnet");
					Messart measurementType = Messart.fromDb(rs.getInt("messart"));
					Optional<Quantity<Length>> mountingDistance = getNullableAmount(rs,"aufhaengungsabstand", METRE);
					Optional<Quantity<Angle>> alpha = getNullableAmount(rs, "abtriftwinkel_alpha", DEGREE_ANGLE);
					Optional<Quantity<Angle>> beta = getNullableAmount(rs, "abtriftwinkel_beta", DEGREE_ANGLE);
					Abtriftkorrektur driftCorrection = new Abtriftkorrektur(mountingDistance, alpha, beta);
					// As for the measurement, vertical results are read only when datum_berechnet
					// is set.
					Optional<LotrechteErgebnisse> verticalResults =
						dateCalculated != null ? Optional.of(lotrechteErgebnisseAus(rs, dateCalculated)) : Optional.empty();
					// The device type decides which concrete vertical is built. A type that
					// matches neither check adds nothing, so such rows are dropped from the list.
					LotrechteGerue4tetyp gerätetyp = LotrechteGerue4tetyp.fromDatabaseId(rs.getInt("geraetetyp"));
					// These ids use getLong and become 0 for NULL, whereas bediengeraet_id keeps
					// NULL as an empty Optional.
					long messflügelId = rs.getLong("messfluegel_id");
					long zählgerätId = rs.getLong("zaehlgeraet_id");
					long sondeId = rs.getLong("sonde_id");
					Optional<Long> bediengerätId = getNullableLong(rs,"bediengeraet_id");
					Optional<String> eichnummer = Optional.ofNullable(rs.getString("eichnummer"));
					Optional<String> sondeNummer = Optional.ofNullable(rs.getString("sonde_nr"));
					// For a current-meter vertical, its point measurements are loaded with a
					// separate query per vertical, while the vertical result set stays open.
					if (flügel == gerätetyp) {
						List<FlufcgelPunktmessung> punktmessungen = flügelPunktmessungenFürLotrechte(id);
						lotrechten.add(new FlufcgelLotrechte(of(id), no, verticalType, direction, d,
							w, originalH, roughness, usage, dateModified, messflügelId, zählgerätId, eichnummer,
							punktmessungen, measurementType, driftCorrection, verticalResults));
					}
					// For a probe vertical, the point measurements come from the same table as for
					// current meters, but they are mapped without computed results.
					if (sonde == gerätetyp) {
						 List<SondenPunktmessung> punktmessungen = sondenPunktmessungenFürLotrechte(id);
						 lotrechten.add(new SondenLotrechte(of(id), no, verticalType, direction, d, w, originalH,
							 roughness, usage, dateModified, sondeId, sondeNummer, bediengerätId, punktmessungen,
							 measurementType, driftCorrection, verticalResults));
					}
				}
				return lotrechten;
			}
		}
	}

	/**
	 * Compares a raw integer type id with the database id of the flügel constant.
	 */
	private boolean istFlügelmessung(int gerätetyp) {
		return gerätetyp == flügel.databaseId();
	}

	/**
	 * Reads a vertical's calculated values from the current vertical row. Surface and bottom
	 * velocity stay empty when their columns are NULL; the other values fall back to 0.
	 */
	private LotrechteErgebnisse lotrechteErgebnisseAus(ResultSet rs, ZonedDateTime berechnungszeitpunkt) throws SQLException {
		ComparableQuantity<Geschwindigkeitsflue4che> geschwindigkeitsfläche = Quantities.getQuantity(rs.getDouble("fv"), SQUARE_METRE_PER_SECOND);
		ComparableQuantity<Length> korrigierterAbstand = Quantities.getQuantity(rs.getDouble("d_korrigiert"), METRE);
		// wasNull must be checked right after reading vo, and again right after reading vu,
		// because each check refers only to the most recent read.
		Optional<ComparableQuantity<Speed>> oberflächengeschwindigkeit =
			Optional.of(Quantities.getQuantity(rs.getDouble("vo"), METRE_PER_SECOND));
		if (rs.wasNull()) {
			oberflächengeschwindigkeit = Optional.empty();
		}
		// vu is converted to the system unit of speed; vo and the other speeds are kept as built.
		Optional<Quantity<Speed>> vu = Optional.of(Quantities.getQuantity(rs.getDouble("vu"), METRE_PER_SECOND).toSystemUnit());
		if (rs.wasNull()) {
			vu = Optional.empty();
		}
		ComparableQuantity<Speed> mittlereFließgeschwindigkeit = Quantities.getQuantity(rs.getDouble("vm"), METRE_PER_SECOND);
		ComparableQuantity<Length> korrigierteWassertiefe = Quantities.getQuantity(rs.getDouble("h"), METRE);
		return new LotrechteErgebnisse(korrigierteWassertiefe, geschwindigkeitsfläche, korrigierterAbstand,
			oberflächengeschwindigkeit, vu, mittlereFließgeschwindigkeit, berechnungszeitpunkt);
	}

	/**
	 * Point measurements are ordered by computed depth tiefe, ascending. The duration is read with
	 * getInt, so a NULL duration becomes 0 s.
	 */
	private List<FlufcgelPunktmessung> flügelPunktmessungenFürLotrechte(long lotrechteId) throws SQLException {
		try (PreparedStatement query = connection.prepareStatement("select * from am_lotrechte_messpunkt where lotrechte_id=? order by tiefe asc")) {
			query.setLong (1, lotrechteId);
			try (ResultSet rs = query.executeQuery()) {
				List<FlufcgelPunktmessung> punktmessungen = new ArrayList<>();
				while (rs.next()) {
					long id = rs.getLong("id");
					ComparableQuantity<Length> originalH = Quantities.getQuantity(rs.getDouble("tiefe_eingegeben"), METRE);
					ComparableQuantity<Time> duration = Quantities.getQuantity(rs.getInt("dauer"), SECOND);
					int impulses = rs.getInt("impulse");
					Optional<Quantity<Angle>> omegaAngle =getNullableAmount(rs, "omega_winkel", DEGREE_ANGLE);
					ZonedDateTime dateModified = getDateTime(rs,"datum_bearbeitet");
					ZonedDateTime dateCalculated = getDateTime(rs,"datum_berechnet");
					// Results are built only when datum_berechnet is set; they take tiefe and v
					// from the same point row.
					Optional<PunktmessungErgebnisse> observationResults =
						dateCalculated != null ? Optional.of(punktmessungErgebnisseAus(rs, dateCalculated)) : Optional.empty();

					punktmessungen.add(new FlufcgelPunktmessung(Optional.of(id), originalH, duration, impulses,
						omegaAngle, dateModified, observationResults));
				}
				return punktmessungen;
			}
		}
	}


	/**
	 * Reads computed depth and velocity from the point row; NULL in either column becomes 0
	 * through getDouble.
	 */
	private PunktmessungErgebnisse punktmessungErgebnisseAus(ResultSet rs, ZonedDateTime berechnungszeitpunkt) throws SQLException {
		ComparableQuantity<Length> wassertiefe = Quantities.getQuantity(rs.getDouble("tiefe"), METRE);
		ComparableQuantity<Speed> fließgeschwindigkeit = Quantities.getQuantity(rs.getDouble("v"), METRE_PER_SECOND);
		return new PunktmessungErgebnisse(wassertiefe, fließgeschwindigkeit, berechnungszeitpunkt);
	}

	/**
	 * Uses the same query and order as the current-meter variant, but maps the stored velocity v
	 * directly and reads no calculation date.
	 */
	private List<SondenPunktmessung> sondenPunktmessungenFürLotrechte(long lotrechteId) throws SQLException {
		try (PreparedStatement query = connection.prepareStatement("select * from am_lotrechte_messpunkt where lotrechte_id=? order by tiefe asc")) {
			query.setLong (1, lotrechteId);
			try (ResultSet rs = query.executeQuery()) {
				List<SondenPunktmessung> punktmessungen = new ArrayList<>();
				while (rs.next()) {
					long id = rs.getLong("id");
					ComparableQuantity<Length> originalH = Quantities.getQuantity(rs.getDouble("tiefe_eingegeben"), METRE);
					ZonedDateTime dateModified = getDateTime(rs,"datum_bearbeitet");
					ComparableQuantity<Speed> v = Quantities.getQuantity(rs.getDouble("v"), METRE_PER_SECOND);
					Optional<Quantity<Angle>> omegaAngle =getNullableAmount(rs, "omega_winkel", DEGREE_ANGLE);
					ComparableQuantity<Time> duration = Quantities.getQuantity(rs.getInt("dauer"), SECOND);
					// The duration is always wrapped as present, so a NULL dauer ends up as
					// Optional.of(0 s), not as an empty Optional.
					punktmessungen.add(new SondenPunktmessung(Optional.of(id), originalH, Optional.of(duration),
						v, omegaAngle, dateModified));
				}
				return punktmessungen;
			}
		}
	}

}
