/*
 * Apparatus section for a probe, adding its number, maker, designation, type, mounting, residual
 * depth and optional test and expiry dates.
 */
package luwa.marlin.freighter.usecase.report.auswertung.section;

import java.time.ZonedDateTime;
import java.util.Optional;

import luwa.marlin.freighter.usecase.report.detail.Quantity;

public interface SondeSection extends MessapparaturSection {
    String nummer();

    String hersteller();

    String bezeichnung();

    String typ();

    String befestigung();

    Quantity resttiefe();

    Optional<ZonedDateTime> pruefdatum();

    Optional<ZonedDateTime> gueltigBis();
}
