/*
 * Serves a PDF report for the measurement id given in the mandatory "abflussmessung" parameter.
 * createView reads the id, fetches Auswertungsprotokolldaten, builds a Report with
 * AuswertungsprotokollRenderer and returns a PDF output whose writer renders that report. The id
 * -1 selects built-in demo data; other ids are loaded through ZoraDatenFrom. A missing record
 * gives an empty result instead of a view.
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
import luwa.marlin.freighter.usecase.report.auswertung.AuswertungsprotokollRenderer;
import luwa.marlin.freighter.usecase.report.auswertung.Auswertungsprotokolldaten;
import luwa.marlin.freighter.usecase.report.auswertung.repository.demo.DemoDaten;
import luwa.marlin.freighter.usecase.report.auswertung.repository.real.ZoraDatenFrom;

public class Auswertungsprotokoll extends OutputHandler {
	public Auswertungsprotokoll(Supplier<DataSource> dataSource) {
		super(dataSource);
	}
	@Override
	protected Iterable<String> mandatoryParams() {
		return Arrays.asList(new String[] { "abflussmessung" });
	}
	@Override
	protected Optional<OutputView> createView(Map<String, Deque<String>> params, PegeldatenSupplier pegeldaten)
			throws Exception {
	
		int abflussmessung = intParam(params, "abflussmessung");
		
		Optional<Auswertungsprotokolldaten> maybeDaten = protokollDatenFür(abflussmessung, pegeldaten);
		if (!maybeDaten.isPresent()) return Optional.empty();
		Auswertungsprotokolldaten daten = maybeDaten.get();
		
		AuswertungsprotokollRenderer renderer = new AuswertungsprotokollRenderer();
		Report report = renderer.renderFor(daten);
		
		// The Report is built here, but the PDF is written only when the output callback runs. The
		// name includes the id, as in "Auswertungsprotokoll 42".
		return Optional.of(OutputFormat.pdf.outputFor("Auswertungsprotokoll " + abflussmessung, output -> RenderAsPDF.to(output).given(report)));
	}
	
	/**
	 * pegeldaten.get() is called only for ids other than -1, so the demo path does not use it. A
	 * SQLException from the lookup propagates out of createView.
	 */
	private Optional<Auswertungsprotokolldaten> protokollDatenFür(int abflussmessungId, PegeldatenSupplier pegeldaten) throws SQLException {
		if (-1 == abflussmessungId) return Optional.of(new DemoDaten());
		
		return new ZoraDatenFrom(pegeldaten.get()).loadFor(abflussmessungId);
	}
}
