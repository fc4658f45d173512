/*
 * Static helpers that turn numbers, dates and station ids into German-style display text. Numbers
 * go through a shared German NumberFormat or through fresh DecimalFormat instances built with
 * germanSymbols, which print infinity as "inf". Dates and times use shared DateTimeFormatter
 * patterns applied in the ZonedDateTime's own zone.
 */
package luwa.marlin.freighter.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Iterator;
import java.util.Locale;

public final class Format {

	/**
	 * A null string stays null, and zero or negative times give "". Example: "ab" repeated 3 times
	 * gives "ababab".
	 */
	public static String repeat(final String string, final int times) {
		if (string == null) {
			return null;
		}
		if (times < 0) {
			return "";
		}
		final StringBuilder sb = new StringBuilder(string.length() * times);
		for (int i = 0; i < times; i++) {
			sb.append(string);
		}
		return sb.toString();
	}

	// *** Number ***

	private static final NumberFormat numberFormat = NumberFormat
			.getNumberInstance(Locale.GERMAN);

	public static String formatNumber(final double number) {
		return numberFormat.format(number);
	}

	/**
	 * A null number prints as "-" instead of a value.
	 */
	public static String formatNumber(final Double number) {
		if (null == number)
			return "-";
		return numberFormat.format(number);
	}

	// *** Date and Time ***

	private static final DateTimeFormatter dayFormat = DateTimeFormatter
			.ofPattern("dd.MM.yyyy");

	public static String formatDay(final ZonedDateTime day) {
		// A null day prints as an empty string.
		if (null == day) return "";
		return dayFormat.format(day);
	}
	
	private static final DateTimeFormatter fullDayAndTimeFormat = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm");
	
	public static String formatFullDayAndTime(final ZonedDateTime day ){
		return fullDayAndTimeFormat.format(day);
	}

	private static final DateTimeFormatter shortDayFormat = DateTimeFormatter
			.ofPattern("d.");

	/**
	 * Day of month without padding plus a dot, e.g. the 5th gives "5.".
	 */
	public static String formatShortDay(final ZonedDateTime day) {
		return shortDayFormat.format(day);
	}

	private static final DateTimeFormatter dayMonthFormat = DateTimeFormatter
			.ofPattern("d.MM.");

	public static String formatDayMonth(final ZonedDateTime day) {
		return dayMonthFormat.format(day);
	}

	private static final DateTimeFormatter timeFormat = DateTimeFormatter
			.ofPattern("HH:mm");

	public static String formatTime(final ZonedDateTime time) {
		return timeFormat.format(time);
	}

	private static final DateTimeFormatter hourFormat = DateTimeFormatter
			.ofPattern("H:mm");

	/**
	 * The hour has no leading zero here, so 7:05 stays "7:05", whereas formatTime gives "07:05".
	 */
	public static String formatHour(final ZonedDateTime time) {
		return hourFormat.format(time);
	}

	private static final DateTimeFormatter dayMonthAndTimeFormat = DateTimeFormatter
			.ofPattern("d.MM. HH:mm");

	public static String formatDayMonthAndTime(final ZonedDateTime time) {
		return dayMonthAndTimeFormat.format(time);
	}

	private static final DateTimeFormatter dayAndTimeFormat = DateTimeFormatter
			.ofPattern("d. HH:mm");

	public static String formatDayAndTime(final ZonedDateTime time) {
		return dayAndTimeFormat.format(time);
	}

	private static final DateTimeFormatter weekDayFormat = DateTimeFormatter
			.ofPattern("E").withLocale(Locale.GERMAN);

	/**
	 * The weekday abbreviation is taken from the German locale.
	 */
	public static String formatWeekday(final ZonedDateTime time) {
		return weekDayFormat.format(time);
	}

	// *** other ***
	public static String formatStationId(final int id) {
		// Zero-pads to seven digits, so 42 gives "0000042"; longer ids are not cut.
		return String.format("%07d", id);
	}

	/**
	 * Here we want to make sure that NO unnecessary digits are printed
	 */
	public static String formatDrainageBasinSize(final double drainageBasinSize) {
		// Fewer decimals as the size grows. For example, 1234.4 rounds to "1.234" with German
		// grouping, 12.34 gives "12,3" and 1.234 gives "1,23".
		if (drainageBasinSize >= 100.0) {
			return numberFormat.format(Math.round(drainageBasinSize));
		} else if (drainageBasinSize >= 10.0) {
			return new DecimalFormat("#.0", germanSymbols())
					.format(drainageBasinSize);
		} else {
			return new DecimalFormat("#.00", germanSymbols())
					.format(drainageBasinSize);
		}
	}

	/**
	 * Two decimals with a comma, so 3.456 gives "3,46".
	 */
	public static String formatZeroPoint(final double zeroPoint) {
		return new DecimalFormat("#.00", germanSymbols()).format(zeroPoint);
	}

	public static DecimalFormatSymbols germanSymbols() {
		// we use the text "inf" for infinite values (and avoid unicode)
		final DecimalFormatSymbols symbols = DecimalFormatSymbols
				.getInstance(Locale.GERMAN);
		symbols.setInfinity("inf");
		return symbols;
	}

	/**
	 * The separator goes only between elements, so an empty iterable gives "" and a null element
	 * is appended as "null".
	 */
	public static <T> String join(final Iterable<T> objects, final String separator) {
		final StringBuilder b = new StringBuilder();
		Iterator<T> iter = objects.iterator();
		while (iter.hasNext()) {
			b.append(iter.next());
			if (iter.hasNext()) {
				b.append(separator);
			}
		}
		return b.toString();
	}
}
