/*
 * Marks whether a vertical is used in the calculation or excluded; Lotrechte.ausgeschlossen tests
 * for the excluded case.
 */
package luwa.marlin.qmeasurement.domain.abflussmessung;

public enum LotrechteVerwendung {
    zurBerechnung,
    ausgeschlossen
}
