/*
 * Read-only contract for a report section. It gives identifying strings for a Fluegelkoerper and
 * its Schaufel, the Schaufel diameter and Resttiefe as Quantity values, a Befestigung text, an
 * Eichdatum, and an optional start and end of validity.
 */
package luwa.marlin.freighter.usecase.report.eichgleichung.section;

import java.time.ZonedDateTime;
import java.util.Optional;

import luwa.marlin.freighter.usecase.report.detail.Quantity;

public interface MessfluegeldatenSection {

	public String fluegelkoerperNummer();
	
	public String fluegelkoerperHersteller();
	
	public String fluegelkoerperTyp();
	
	public String schaufelNummer();
	
	public String schaufelHersteller();
	
	public Quantity schaufelDurchmesser();
	
	public String befestigung();
	
	public ZonedDateTime eichdatum();
	
	public Optional<ZonedDateTime> gueltigVon();
	
	public Optional<ZonedDateTime> gueltigBis();

	public Quantity resttiefe();
}
