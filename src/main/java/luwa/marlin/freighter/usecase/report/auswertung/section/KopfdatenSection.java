/*
 * Accessors for a report's header: station, water body, operator, team, place, remark, start and
 * end time, and two optional densification entries.
 */
package luwa.marlin.freighter.usecase.report.auswertung.section;

import java.time.ZonedDateTime;
import java.util.Optional;

public interface KopfdatenSection {
    String station();

    String messstellenNummer();

    String gewaesser();

    String betreiber();

    String messtrupp();

    String messort();

    String bemerkung();

    Optional<String> vertikalVerdichtung();

    Optional<String> horizontalVerdichtung();

    ZonedDateTime messungsBeginn();

    ZonedDateTime messungsEnde();

}
