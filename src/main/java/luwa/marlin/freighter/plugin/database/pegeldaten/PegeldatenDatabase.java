/*
 * Exposes a DataSource from PegeldatenDatenbank.fromSystemEnvironment(); that lookup and
 * createAsDataSource() run again on every call.
 */
package luwa.marlin.freighter.plugin.database.pegeldaten;

import java.sql.SQLException;

import javax.sql.DataSource;

import luwa.marlin.database.PegeldatenDatenbank;

public class PegeldatenDatabase {

    public DataSource asDataSource() throws SQLException {
        return PegeldatenDatenbank.fromSystemEnvironment().createAsDataSource();
    }
}
