/*
 * Supplies everything the Auswertungsprotokoll renderer prints: four fixed sections plus any
 * number of apparatus sections.
 */
package luwa.marlin.freighter.usecase.report.auswertung;

import java.util.List;

import luwa.marlin.freighter.usecase.report.auswertung.section.AllgemeineAngabenSection;
import luwa.marlin.freighter.usecase.report.auswertung.section.HauptergebnisseSection;
import luwa.marlin.freighter.usecase.report.auswertung.section.KopfdatenSection;
import luwa.marlin.freighter.usecase.report.auswertung.section.MessapparaturSection;
import luwa.marlin.freighter.usecase.report.auswertung.section.MessergebnisseSection;

public interface Auswertungsprotokolldaten {

    KopfdatenSection kopfdaten();

    HauptergebnisseSection hauptergebnisse();

    MessergebnisseSection messergebnisse();

    AllgemeineAngabenSection allgemeineAngaben();

    /**
     * The wildcard lets implementations return a list of a concrete subtype; the renderer handles
     * each element by its runtime type, in list order.
     */
    List<? extends MessapparaturSection> messapparaturen();

}
