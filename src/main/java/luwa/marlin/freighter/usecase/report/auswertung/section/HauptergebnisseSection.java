/*
 * Accessors for a report's main results: mean, minimum and maximum water level and the discharge,
 * as Quantity values.
 */
package luwa.marlin.freighter.usecase.report.auswertung.section;

import luwa.marlin.freighter.usecase.report.detail.Quantity;

public interface HauptergebnisseSection {
    Quantity mittlererWasserstand();

    Quantity durchfluss();

    Quantity minimalerWasserstand();

    Quantity maximalerWasserstand();
}
