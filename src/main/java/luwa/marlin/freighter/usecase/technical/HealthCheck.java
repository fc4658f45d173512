/*
 * HTTP output handler that needs no request parameters and answers with a JSON view reporting good
 * overall health from Healthcheck. Its view ignores both the parameters and the Pegeldaten
 * supplier it is given.
 */
package luwa.marlin.freighter.usecase.technical;

import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Deque;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import javax.sql.DataSource;

import luwa.marlin.freighter.plugin.network.http.OutputHandler;
import luwa.marlin.freighter.plugin.network.http.OutputView;
import luwa.marlin.freighter.plugin.network.model.OutputFormat;
import luwa.marlin.web.health.Healthcheck;

public class HealthCheck extends OutputHandler {

	public HealthCheck(Supplier<DataSource> dataSource) {
		super(dataSource);
	}

	@Override
	protected Iterable<String> mandatoryParams() {
		return Collections.emptyList();
	}

	@Override
	protected Optional<OutputView> createView(Map<String, Deque<String>> params, PegeldatenSupplier pegeldaten)
			throws Exception {
		return Optional.of(
				OutputFormat.json.outputFor("current health", 
						output -> {
							// Try-with-resources closes the PrintWriter and the OutputStreamWriter
							// in turn, which flushes the UTF-8 text and also closes output itself.
							try (
								final OutputStreamWriter streamWriter = new OutputStreamWriter(output, "utf-8");
								final PrintWriter writer = new PrintWriter(streamWriter); 
							    ) {
								writer.print(Healthcheck.overallHealthAs(Healthcheck.Status.good));
							}
						}
					)
				);
	}

}
