package luwa.marlin.freighter.model.report;

/**
 * Wie ein Berichtsabschnitt abgeschlossen wird.
 */
public enum SectionClosure {
    none,
    line,
    boldLine,
    pageBreak;
}
