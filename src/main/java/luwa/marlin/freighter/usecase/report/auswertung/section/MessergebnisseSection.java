/*
 * Accessors for a report's measurement results: cross-section, width, velocities, ratio, catchment
 * size and the single measurements per Lotrechte; mean channel depth and discharge yield are
 * optional.
 */
package luwa.marlin.freighter.usecase.report.auswertung.section;

import java.util.Optional;

import luwa.marlin.freighter.usecase.report.detail.LotrechteMessung;
import luwa.marlin.freighter.usecase.report.detail.Quantity;

public interface MessergebnisseSection {
    Quantity durchflussquerschnitt();

    Quantity wasserspiegelbreite();

    Optional<Quantity> mittlereGerinnetiefe();

    Quantity mittlereFliessgeschwindigkeit();

    Quantity maximaleOberflaechengeschwindigkeit();

    Quantity mittlereOberflaechengeschwindigkeit();

    Quantity verhaeltnis();

    Quantity einzugsgebietsgroesse();

    Optional<Quantity> abflussspende();

    Iterable<LotrechteMessung> einzelmessungen();
}
