/*
 * Apparatus section for a current meter with counter. It adds the calibration date and equation
 * number with an optional validity range. It also gives number, maker, type and dimensions of the
 * body, blade and counter, plus residual depth, mounting and designation.
 */
package luwa.marlin.freighter.usecase.report.auswertung.section;

import java.time.ZonedDateTime;
import java.util.Optional;

import luwa.marlin.freighter.usecase.report.detail.Quantity;

public interface MessfluegelUndZaehlgeraetSection extends MessapparaturSection {
    ZonedDateTime eichdatum();

    String eichgleichungsNummer();

    Optional<ZonedDateTime> gueltigVon();

    Optional<ZonedDateTime> gueltigBis();

    String fluegelkoerperNummer();

    String fluegelkoerperHersteller();

    String fluegelkoerperTyp();

    String schaufelNummer();

    String schaufelHersteller();

    Quantity schaufelSteigung();

    Quantity schaufelDurchmesser();

    String zaehlgeraeteNummer();

    String zaehlgeraeteHersteller();

    Quantity resttiefe();

    String befestigung();

    String bezeichnung();
}
