/*
 * Static helpers that convert between JDBC values and the domain's optional, quantity and date
 * types. The getters read a column and then ask wasNull, because primitive getters return 0 for
 * SQL NULL and only wasNull tells the two apart; the setters bind a typed NULL when an Optional is
 * empty. Date values are read and written through calendar(), so stored timestamps are interpreted
 * in TimeZone.calendarTimeZoneMEZ and returned in TimeZone.timeZoneMEZ.
 */
package luwa.marlin.qmeasurement.plugin.repository.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.measure.Quantity;
import javax.measure.Unit;

import luwa.marlin.qmeasurement.domain.NamedEnumValue;
import luwa.marlin.qmeasurement.domain.abflussmessung.TimeZone;

import tech.units.indriya.quantity.Quantities;

public final class SQLHelpers {

  /**
   * Only static members exist, so no instances are created.
   */
  private SQLHelpers() {
  }

  public static Optional<Double> getNullableDouble(ResultSet rs, String columnLabel)
      throws SQLException {

    // getDouble yields 0.0 for NULL, so the value alone cannot tell a stored 0 from a missing one.
    double value = rs.getDouble(columnLabel);
    if (rs.wasNull()) {
      return Optional.empty();
    } else {
      return Optional.of(value);
    }
  }

  /**
   * Liest einen ganzzahligen Wert als Optional ein; leer bei SQL-NULL.
   */
  public static Optional<Long> getOptionalLong(ResultSet rs, String columnLabel) throws SQLException {
    // Behaves the same as getNullableLong.
    long value = rs.getLong(columnLabel);
    if (rs.wasNull()) {
      return Optional.empty();
    } else {
      return Optional.of(value);
    }
  }

  public static OptionalInt getNullableInt(ResultSet rs, String columnLabel)
      throws SQLException {

    int value = rs.getInt(columnLabel);
    if (rs.wasNull()) {
      return OptionalInt.empty();
    } else {
      return OptionalInt.of(value);
    }
  }

  public static Optional<Long> getNullableLong(ResultSet rs, String columnLabel)
      throws SQLException {

    long value = rs.getLong(columnLabel);
    if (rs.wasNull()) {
      return Optional.empty();
    } else {
      return Optional.of(value);
    }
  }

  public static Optional<String> getNullableString(ResultSet rs, String columnLabel)
    throws SQLException {

    // A NULL column gives an empty Optional; an empty string in the column stays a present value.
    String value = rs.getString(columnLabel);
    if (rs.wasNull()) {
      return Optional.empty();
    } else {
      return Optional.of(value);
    }
  }

  public static <Q extends Quantity<Q>> Optional<Quantity<Q>> getNullableAmount(
      ResultSet rs,
      String columnLabel,
      Unit<Q> unit)
      throws SQLException {

    double value = rs.getDouble(columnLabel);
    if (rs.wasNull()) {
      return Optional.empty();
    } else {
      return Optional.of(Quantities.getQuantity(value, unit));
    }
  }

  public static ZonedDateTime getDateTime(ResultSet rs, String columnLabel) throws SQLException {
    // The calendar sets the zone used to interpret a timestamp stored without a zone.
    Timestamp timestamp = rs.getTimestamp(columnLabel, calendar());
    if (rs.wasNull()) {
      // Returns null instead of an Optional; getNullableDateTime wraps this result for callers
      // that want an Optional.
      return null;
    }

    return timestamp.toInstant().atZone(TimeZone.timeZoneMEZ);
  }

  public static Optional<ZonedDateTime> getNullableDateTime(
      ResultSet rs,
      String columnLabel)
      throws SQLException {

    return Optional.ofNullable(getDateTime(rs, columnLabel));
  }

  public static String getNullSafeString(ResultSet rs, String columnLabel)
    throws SQLException {

    String value = rs.getString(columnLabel);
    // Both a NULL column and a null value become the empty string, so callers cannot tell a
    // missing value from an empty one.
    if (null == value || rs.wasNull()) {
      return "";
    }

    return value;
  }

  public static Timestamp timestamp(ZonedDateTime dateTime) {
    if (null == dateTime) {
      return null;
    }

    // Conversion goes through the instant, so the zone of the input is dropped and only the point
    // in time is kept.
    return Timestamp.from(dateTime.toInstant());
  }

  public static Timestamp timestamp(Optional<ZonedDateTime> dateTime) {
    return timestamp(dateTime.orElse(null));
  }

  public static Calendar calendar() {
    return Calendar.getInstance(TimeZone.calendarTimeZoneMEZ);
  }

  public static void setNullableInt(
      PreparedStatement statement,
      int parameterIndex,
      OptionalInt value)
      throws SQLException {

    if (value.isEmpty()) {
      statement.setNull(parameterIndex, Types.INTEGER);
    } else {
      statement.setInt(parameterIndex, value.getAsInt());
    }
  }

  public static void setNullableDouble(
      PreparedStatement statement,
      int parameterIndex,
      Optional<Double> value)
      throws SQLException {

    // NaN is written as NULL as well, so it never reaches the database as a number.
    if (value.isEmpty() || Double.isNaN(value.get())) {
      statement.setNull(parameterIndex, Types.DOUBLE);
    } else {
      statement.setDouble(parameterIndex, value.get());
    }
  }

  public static void setNullableLong(
      PreparedStatement statement,
      int parameterIndex,
      Optional<Long> value)
      throws SQLException {

    if (value.isEmpty()) {
      statement.setNull(parameterIndex, Types.BIGINT);
    } else {
      statement.setLong(parameterIndex, value.get());
    }
  }

  public static void setNullableString(
    PreparedStatement statement,
    int parameterIndex,
    Optional<String> value)
    throws SQLException {

    if (value.isEmpty()) {
      statement.setNull(parameterIndex, Types.VARCHAR);
    } else {
      statement.setString(parameterIndex, value.get());
    }
  }

  public static void setNullableDate(
      PreparedStatement statement,
      int parameterIndex,
      Optional<ZonedDateTime> value)
      throws SQLException {

    if (value.isEmpty()) {
      // NULL is typed as DATE, while present values are bound as timestamps through calendar().
      statement.setNull(parameterIndex, Types.DATE);
    } else {
      statement.setTimestamp(parameterIndex, timestamp(value.get()), calendar());
    }
  }

  public static void setNullableNamedEnumValue(
      PreparedStatement statement,
      int parameterIndex,
      Optional<? extends NamedEnumValue> value)
      throws SQLException {

    if (value.isEmpty()) {
      statement.setNull(parameterIndex, Types.INTEGER);
    } else {
      // The id of the enum value is stored, not its name.
      statement.setInt(parameterIndex, value.get().id());
    }
  }

  /**
   * Methode für Mengenangaben. Achtung: Der Wert wird gem. <code>unit</code> konvertiert und
   * nur als Zahl gespeichert, die Einheit selbst wird nicht in der DB abgelegt.
   *
   * @param <Q> Generischer Typ für die Mengenangabe
   * @param unit Einheit, in der die Mengenangabe in der DB gespeichert wird.
   */
  public static <Q extends Quantity<Q>> void setNullableAmount(
      PreparedStatement statement,
      int parameterIndex,
      Optional<Quantity<Q>> value,
      Unit<Q> unit)
      throws SQLException {

    // The NaN check uses the value before conversion; a present value of 150 cm with unit METRE is
    // stored as 1.5.
    if (value.isEmpty() || Double.isNaN(value.get().getValue().doubleValue())) {
      statement.setNull(parameterIndex, Types.DOUBLE);
    } else {
      statement.setDouble(parameterIndex, value.get().to(unit).getValue().doubleValue());
    }
  }

  public static void executeStatement(Connection target, String sqlStatement) throws SQLException {
    // The statement is closed after running, and any result it produces is ignored.
    try (final PreparedStatement stmt = target.prepareStatement(sqlStatement)) {
      stmt.execute();
    }
  }

  /**
   * listPlaceholders(3) gives "?, ?, ?" for an IN list; a count of 0 or less gives no placeholder
   * at all.
   */
  public static String listPlaceholders(int itemCount) {
    return IntStream.range(0, itemCount)
        .mapToObj(i -> "?")
        .collect(Collectors.joining(", "));
  }
}
