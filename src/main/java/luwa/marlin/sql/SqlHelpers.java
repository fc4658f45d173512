package luwa.marlin.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Optional;

import luwa.marlin.qmeasurement.domain.abflussmessung.TimeZone;

/**
 * Utility-Methoden für Zugriffe auf eine Datenbank.
 */
public final class SqlHelpers
{
	/**
	 * A new Calendar on every call, because Calendar is mutable. Reads and writes share this zone,
	 * so stored timestamps round-trip unchanged.
	 */
	private static Calendar calendar()
	{
		return Calendar.getInstance(TimeZone.calendarTimeZoneMEZ);
	}

	public static ZonedDateTime getDateTime(ResultSet resultSet, String columnName) throws SQLException
	{
		Timestamp timestamp = resultSet.getTimestamp(columnName, calendar());
		
		// wasNull() only applies after a column has been read, so this check must follow
		// getTimestamp.
		if (resultSet.wasNull())
		{
			return null;
		}
		
		// The result is always in timeZoneMEZ, whatever zone was used when writing.
		return timestamp.toInstant().atZone(TimeZone.timeZoneMEZ);
	}

	public static ZonedDateTime getDateTimeTruncatedToMinutes(ResultSet resultSet, String columnName) throws SQLException
	{
		ZonedDateTime dateTime = getDateTime(resultSet, columnName);
		if (null == dateTime)
		{
			return null;
		}
		// Drops seconds and fractions, e.g. 10:15:42.5 becomes 10:15.
		return dateTime.truncatedTo(ChronoUnit.MINUTES);
	}

	public static Optional<ZonedDateTime> getNullableDateTime(ResultSet resultSet, String columnName) throws SQLException
	{
		return Optional.ofNullable(getDateTime(resultSet, columnName));
	}

	public static void setDateTime(PreparedStatement statement, int parameterIndex, ZonedDateTime dateTime) throws SQLException
	{
		// A null dateTime is passed on as a null Timestamp.
		statement.setTimestamp(parameterIndex, timestamp(dateTime), calendar());
	}
	
	private static Timestamp timestamp(ZonedDateTime dateTime)
	{
		if (null == dateTime)
		{
			return null;
		}
		return Timestamp.from(dateTime.toInstant());
	}
	
	/**
	 * Liest einen String aus dem Ergebnis ab; liefert "" statt null.
	 */
	public static String getNullSafeString(ResultSet rs, String columnLabel) throws SQLException {
		return getOptionalString(rs, columnLabel).orElse("");
	}
	
	/**
	 * Liest einen String aus dem Ergebnis ab, der null sein darf.
	 */
	public static Optional<String> getOptionalString(ResultSet rs, String columnLabel) throws SQLException {
		final String value = rs.getString(columnLabel);
		
		if ((value != null) && !rs.wasNull()) {
			return Optional.of(value);
		}
		else {
			return Optional.empty();
		}
	}
	
	/**
	 * Liest einen Gleitkommawert aus dem Ergebnis ab, der null sein darf.
	 */
	public static Optional<Double> getOptionalDouble(ResultSet rs, String columnLabel) throws SQLException {
		final double value = rs.getDouble(columnLabel);
		
		// getDouble returns 0 for SQL NULL, so only wasNull() tells NULL apart from a stored 0.
		if (rs.wasNull()) {
			return Optional.empty();
		}
		else {
			return Optional.of(value);
		}
	}
	
	/**
	 * Liest einen int-Wert aus dem Ergebnis ab, der null sein darf.
	 */
	public static Optional<Integer> getOptionalInt(ResultSet rs, String columnLabel) throws SQLException {
		final int value = rs.getInt(columnLabel);
		
		// Same rule as getOptionalDouble: SQL NULL reads as 0.
		if (rs.wasNull()) {
			return Optional.empty();
		}
		else {
			return Optional.of(value);
		}
	}
	
	/**
	 * Liest einen long-Wert aus dem Ergebnis ab, der null sein darf.
	 */
	public static Optional<Long> getOptionalLong(ResultSet rs, String columnLabel) throws SQLException {
		final long value = rs.getLong(columnLabel);
		
		if (rs.wasNull()) {
			return Optional.empty();
		}
		else {
			return Optional.of(value);
		}
	}
	
	/**
	 * Die Tabelle 'dual' wird von Oracle für viele Abfragen gebraucht (nach dem SELECT-Schlüsselwort).
	 * @return " FROM dual", wenn Oracle-Datenbank; ansonsten "".
	 */
	public static String eventuellFromDual(Connection connection) throws SQLException
	{
		return istOracleDatenbank(connection) ? " FROM dual" : "";
	}
	
	// Jede Datenbank außer PostgreSQL gilt als Oracle-Datenbank.
	public static boolean istOracleDatenbank(Connection connection) throws SQLException
	{
		String treiberName = connection.getMetaData().getDriverName();
		// Case-sensitive prefix match on the driver name.
		return !treiberName.startsWith("PostgreSQL");
	}
}
