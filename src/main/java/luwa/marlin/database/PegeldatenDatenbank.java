/*
 * Reads the gauge database connection settings from environment variables and turns them into a
 * PostgreSQL DataSource. Because the constructor is private, fromSystemEnvironment is the way to
 * get an instance. Each unset variable falls back to a built-in default, so creation does not fail
 * when a variable is missing.
 */
package luwa.marlin.database;

import java.util.Map;

import javax.sql.DataSource;

import org.postgresql.ds.PGSimpleDataSource;

/**
 * Zugang zur Pegeldaten-Datenbank, gelesen aus der Umgebung:
 * PEGELDATEN_DB_URL (JDBC-URL), PEGELDATEN_DB_USER, PEGELDATEN_DB_PASSWORD.
 */
public final class PegeldatenDatenbank {

    private final String url;
    private final String user;
    private final String password;

    private PegeldatenDatenbank(String url, String user, String password) {
        this.url = url;
        this.user = user;
        this.password = password;
    }

    public static PegeldatenDatenbank fromSystemEnvironment() {
        Map<String, String> env = System.getenv();
        return new PegeldatenDatenbank(
                env.getOrDefault("PEGELDATEN_DB_URL", "jdbc:postgresql://localhost:5432/test"),
                env.getOrDefault("PEGELDATEN_DB_USER", "postgres"),
                env.getOrDefault("PEGELDATEN_DB_PASSWORD", ""));
    }

    /**
     * Builds a new PGSimpleDataSource from the stored settings on each call and opens no
     * connection, so a wrong URL or wrong credentials show up only on the first getConnection.
     */
    public DataSource createAsDataSource() {
        PGSimpleDataSource dataSource = new PGSimpleDataSource();
        dataSource.setURL(url);
        dataSource.setUser(user);
        dataSource.setPassword(password);
        return dataSource;
    }
}
