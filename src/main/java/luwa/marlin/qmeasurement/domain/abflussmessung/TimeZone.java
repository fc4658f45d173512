/*
 * Provides one fixed GMT+1 offset, with no daylight-saving shift, as both a ZoneId and a
 * java.util.TimeZone.
 */
package luwa.marlin.qmeasurement.domain.abflussmessung;

import java.time.ZoneId;

public class TimeZone {
    public static final ZoneId timeZoneMEZ = ZoneId.of("GMT+1");
    public static final java.util.TimeZone calendarTimeZoneMEZ = java.util.TimeZone.getTimeZone(timeZoneMEZ);

}
