/*
 * Serves a PDF report for the number given in the mandatory "messfluegel" parameter. The report is
 * built from Eichgleichungsprotokolldaten by EichgleichungsprotokollRenderer. createView reads the
 * number, fetches the data, renders a Report and wraps it in a PDF output; an absent record yields
 * an empty Optional rather than a view. The number -1 returns built-in demo data, and any other
 * number is looked up through ZoraDatenFrom.
 */
package luwa.marlin.freighter.usecase;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Deque;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import javax.sql.DataSource;

import luwa.marlin.freighter.model.report.Report;
import luwa.marlin.freighter.plugin.network.http.OutputHandler;
import luwa.marlin.freighter.plugin.network.http.OutputView;
import luwa.marlin.freighter.plugin.network.model.OutputFormat;
import luwa.marlin.freighter.plugin.render.pdf.RenderAsPDF;
import luwa.marlin.freighter.usecase.report.eichgleichung.EichgleichungsprotokollRenderer;
import luwa.marlin.freighter.usecase.report.eichgleichung.Eichgleichungsprotokolldaten;
import luwa.marlin.freighter.usecase.report.eichgleichung.repository.demo.DemoDaten;
import luwa.marlin.freighter.usecase.report.eichgleichung.repository.real.ZoraDatenFrom;

public class Eichgleichungsprotokoll extends OutputHandler {
	public Eichgleichungsprotokoll(Supplier<DataSource> dataSource) {
		super(dataSource);
	}
	@Override
	protected Iterable<String> mandatoryParams() {
		return Arrays.asList(new String[] { "messfluegel" });
	}
	@Override
	protected Optional<OutputView> createView(Map<String, Deque<String>> params, PegeldatenSupplier pegeldaten)
			throws Exception {
		
		int messfluegelNummer = intParam(params, "messfluegel");
		Optional<Eichgleichungsprotokolldaten> maybeDaten = eichgleichungFür(messfluegelNummer, pegeldaten);
		if (!maybeDaten.isPresent()) return Optional.empty();
		Eichgleichungsprotokolldaten daten = maybeDaten.get();
		
		EichgleichungsprotokollRenderer renderer = new EichgleichungsprotokollRenderer();
		Report report = renderer.renderFor(daten);
		
		// Rendering to PDF is deferred to the callback handed to outputFor, while the Report
		// itself is built eagerly. The name carries the number, as in "Eichgleichungsprotokoll 7".
		return Optional.of(OutputFormat.pdf.outputFor("Eichgleichungsprotokoll " + messfluegelNummer, output -> RenderAsPDF.to(output).given(report)));
	}
	
	/**
	 * Only numbers other than -1 call pegeldaten.get(), so the demo path works without it. A
	 * SQLException from the lookup propagates out of createView.
	 */
	private Optional<Eichgleichungsprotokolldaten> eichgleichungFür(int messfluegelNummer, PegeldatenSupplier pegeldaten) throws SQLException {
		if (-1 == messfluegelNummer) return Optional.of(new DemoDaten());
		return new ZoraDatenFrom(pegeldaten.get()).loadFor(messfluegelNummer);
	}
}
