/*
 * Supplies the current time, or an instant pinned by setFixed until clearFixed removes it; the pin
 * is shared static state.
 */
package luwa.marlin.qmeasurement.technical.time;

import java.time.ZonedDateTime;
import java.util.Optional;

/**
 * Liefert die aktuelle Zeit oder, falls gesetzt, einen festen Zeitpunkt.
 */

public final class Clock
{
	private Clock()
	{
	}
	
	private static Optional<ZonedDateTime> fixedTime = Optional.empty();

	public static ZonedDateTime now()
	{
		return fixedTime.orElse(ZonedDateTime.now());
	}
	
	@SuppressWarnings("unused")
	public static void setFixed(ZonedDateTime dateTime)
	{
		// Optional.of throws NullPointerException on null, so clearFixed is the only way to unpin.
		fixedTime = Optional.of(dateTime);
	}
	
	@SuppressWarnings("unused")
	public static void clearFixed()
	{
		fixedTime = Optional.empty();
	}
}
