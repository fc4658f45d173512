/*
 * Starts the report HTTP server. It builds one DataSource for the gauge database and wraps it in a
 * supplier that the health check and both report routes share. It then binds the server to a host
 * and port read from the environment.
 */
package luwa.marlin.freighter;

import java.sql.SQLException;
import java.util.Map;
import java.util.function.Supplier;

import javax.sql.DataSource;

import luwa.marlin.freighter.plugin.database.pegeldaten.PegeldatenDatabase;
import luwa.marlin.freighter.plugin.network.http.Server;
import luwa.marlin.freighter.plugin.network.model.Route;
import luwa.marlin.freighter.usecase.Auswertungsprotokoll;
import luwa.marlin.freighter.usecase.Eichgleichungsprotokoll;
import luwa.marlin.freighter.usecase.technical.HealthCheck;

/**
 * Start des Berichtsservers; Einstellungen aus der Umgebung: FREIGHTER_HOST, FREIGHTER_PORT.
 */
public final class Freighter {

    private Freighter() { }

    public static void main(String[] args) throws SQLException {
        DataSource pegeldaten = new PegeldatenDatabase().asDataSource();
        // The supplier returns the same DataSource instance, built once at startup, on every call.
        Supplier<DataSource> dataSource = () -> pegeldaten;

        Map<String, String> env = System.getenv();
        // An unset FREIGHTER_PORT falls back to 8080. A non-numeric value makes Integer.parseInt
        // throw NumberFormatException before startAt is called.
        new Server()
                .withRoutes(
                        new Route("/health", new HealthCheck(dataSource)),
                        new Route("/auswertungsprotokoll", new Auswertungsprotokoll(dataSource)),
                        new Route("/eichgleichungsprotokoll", new Eichgleichungsprotokoll(dataSource)))
                .startAt(env.getOrDefault("FREIGHTER_HOST", "localhost"),
                        Integer.parseInt(env.getOrDefault("FREIGHTER_PORT", "8080")));
    }
}
