package luwa.marlin.freighter.model.report;

/**
 * Ein Eintrag eines Berichtsabschnitts: eine Zeile oder eine Tabelle.
 */
public interface ReportEntry {
}
