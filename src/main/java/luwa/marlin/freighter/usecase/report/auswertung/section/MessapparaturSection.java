/*
 * Common base for the measuring-apparatus report sections, exposing only the apparatus number.
 */
package luwa.marlin.freighter.usecase.report.auswertung.section;

public interface MessapparaturSection {

    String messapparaturNummer();
}
