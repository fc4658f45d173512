/*
 * Base for Undertow handlers that answer a request with a rendered OutputView. handleRequest moves
 * to a worker thread, rejects requests missing a mandatory parameter with 400, opens a JDBC
 * connection, and lets the subclass build a view from a supplier of SQLPegeldaten over that
 * connection. The view is rendered fully into memory before headers and body are sent; the
 * exchange is ended on every path after dispatch.
 */
package luwa.marlin.freighter.plugin.network.http;

import io.undertow.server.HttpHandler;
import io.undertow.server.HttpServerExchange;
import io.undertow.util.Headers;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import javax.sql.DataSource;

import luwa.marlin.freighter.plugin.database.pegeldaten.SQLPegeldaten;
import luwa.marlin.freighter.plugin.database.pegeldaten.model.Pegeldaten;
import luwa.marlin.freighter.util.Benchmark;
import luwa.marlin.freighter.util.Format;
import luwa.marlin.logging.Logger;
import luwa.marlin.qmeasurement.domain.abflussmessung.TimeZone;

public abstract class OutputHandler implements HttpHandler {

    /**
     * Parses day parameters such as "2020-01-31" in the TimeZone.timeZoneMEZ zone.
     */
    protected static final DateTimeFormatter paramDayFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd")
            .withZone(TimeZone.timeZoneMEZ);

    private final Supplier<DataSource> dataSource;

    public OutputHandler(Supplier<DataSource> dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public void handleRequest(HttpServerExchange exchange) throws Exception {
        // dispatch re-runs this handler on a worker thread; the return sits before the try, so the
        // exchange is not ended here.
        if (exchange.isInIoThread()) {
            exchange.dispatch(this);
            return;
        }
        try {
            Map<String, Deque<String>> params = exchange.getQueryParameters();
            List<String> missingParams = new ArrayList<>();
            // Only presence is checked; empty or malformed values are left to the parsing helpers.
            for (String param : mandatoryParams()) {
                if (!params.containsKey(param)) {
                    missingParams.add(param);
                }
            }
            if (!missingParams.isEmpty()) {
                Logger.log().error("missing parameter(s): " + Format.join(missingParams, ","));
                exchange.setStatusCode(400);
                return;
            }
            // stays as the response status if rendering fails with an exception
            exchange.setStatusCode(500);
            // Closed when the block exits, including after a 404 or an exception, so all database
            // work must finish within createView and writeTo.
            try (Connection connection = dataSource.get().getConnection()) {
                // Every get() creates a new SQLPegeldaten sharing this one connection.
                Optional<OutputView> view = createView(params, () -> new SQLPegeldaten(connection));
                if (view.isEmpty()) {
                    exchange.setStatusCode(404);
                    return;
                }
                createResponseTo(view.get(), exchange);
            }
        } finally {
            exchange.endExchange();
        }
    }

    private void createResponseTo(OutputView response, HttpServerExchange exchange) throws Exception {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        // Buffering means a failing writeTo sends no headers or bytes, so the client receives the
        // 500 set earlier.
        Benchmark.benchmark("Rendering of '" + response.name() + "'", () -> response.writeTo(content));

        exchange.setStatusCode(200);
        exchange.getResponseHeaders().put(Headers.CONTENT_TYPE,
                response.contentType() + "; charset=" + response.charset());
        exchange.startBlocking();
        content.writeTo(exchange.getOutputStream());
    }

    protected abstract Iterable<String> mandatoryParams();

    protected abstract Optional<OutputView> createView(Map<String, Deque<String>> params,
            PegeldatenSupplier pegeldatenSupplier) throws Exception;

    /**
     * Returns null when absent or not an int, for example "12a"; only the first value is read.
     */
    protected Integer integerParam(Map<String, Deque<String>> params, String name) {
        if (!params.containsKey(name)) {
            return null;
        }
        try {
            return Integer.valueOf(params.get(name).getFirst());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * A missing parameter throws NullPointerException and a bad number NumberFormatException, both
     * leaving the status at 500.
     */
    protected int intParam(Map<String, Deque<String>> params, String name) {
        return Integer.valueOf(params.get(name).getFirst());
    }

    protected boolean booleanParam(Map<String, Deque<String>> params, String name) {
        // Case-insensitive, so "TRUE" gives true while "1" or a missing parameter gives false.
        return params.containsKey(name) && "true".equalsIgnoreCase(params.get(name).getFirst());
    }

    protected String stringParam(Map<String, Deque<String>> params, String name) {
        return params.get(name).getFirst();
    }

    protected Color colorParam(Map<String, Deque<String>> params, String name) {
        // Takes hex without the '#', so "ff0000" becomes red; invalid text throws
        // NumberFormatException.
        return Color.decode("#" + stringParam(params, name));
    }

    /**
     * Unlike java.util.function.Supplier, get() may throw SQLException.
     */
    public interface PegeldatenSupplier {
        Pegeldaten get() throws SQLException;
    }
}
