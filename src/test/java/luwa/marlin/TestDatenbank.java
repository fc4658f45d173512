package luwa.marlin;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Statement;

import luwa.marlin.database.PegeldatenDatenbank;

/**
 * Die Pegeldaten-Datenbank der Tests im lokalen PostgreSQL, erreicht über PEGELDATEN_DB_URL (siehe pom.xml).
 * Beim ersten Zugriff je Testlauf wird ihr Schema aus dem Schema-Skript neu angelegt und mit den Testdaten gefüllt.
 */
public final class TestDatenbank {

    /**
     * Set only after the scripts have run, so a setup that throws is tried again on the next call.
     */
    private static boolean angelegt;

    private TestDatenbank() { }

    /**
     * Synchronized so that two callers cannot run the drop and create at the same time. The caller
     * owns the returned connection and closes it.
     */
    public static synchronized Connection verbindung() throws Exception {
        Connection connection = PegeldatenDatenbank.fromSystemEnvironment().createAsDataSource().getConnection();
        if (!angelegt) {
            // Both schemas are dropped with cascade so that every run starts from nothing. The
            // schema script runs before the test data script, in one statement.
            ausführen(connection, "drop schema if exists marlin_test cascade; drop schema if exists ohyd cascade;"
                    + " create schema marlin_test; set search_path to marlin_test;" + skript("/pegeldaten-schema.sql")
                    + skript("/pegeldaten-testdaten.sql"));
            angelegt = true;
        }
        return connection;
    }

    private static String skript(String resource) throws Exception {
        try (InputStream in = TestDatenbank.class.getResourceAsStream(resource)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void ausführen(Connection connection, String sql) throws Exception {
        try (Statement statement = connection.createStatement()) {
            statement.execute(sql);
        }
    }
}
