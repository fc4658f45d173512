/*
 * Read-only contract for a report section: a number string, a Knickpunkte count, and segments each
 * giving v, offset and an optional nSchwelle.
 */
package luwa.marlin.freighter.usecase.report.eichgleichung.section;

import java.util.Optional;

public interface EichgleichungSection {

	public String eichgleichungsNummer();
	public int anzahlDerKnickpunkte();
	public Iterable<Eichgleichungsabschnitt> abschnitte();
	
	public interface Eichgleichungsabschnitt{
		public double v();
		public double offset();
		public Optional<Double>  nSchwelle();
	}
}
