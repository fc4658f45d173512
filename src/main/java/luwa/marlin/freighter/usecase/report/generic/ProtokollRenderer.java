/*
 * Contract that turns one DATEN object into a finished Report.
 */
package luwa.marlin.freighter.usecase.report.generic;

import luwa.marlin.freighter.model.report.Report;

public interface ProtokollRenderer<DATEN> {

	public Report renderFor(DATEN messungen);
}
