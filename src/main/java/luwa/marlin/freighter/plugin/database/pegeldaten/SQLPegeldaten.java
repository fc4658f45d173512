/*
 * Implements the Pegeldaten lookups over a single JDBC connection by handing each call to a newly
 * built SQL repository: measurements and their capture protocols, stations, and instrument parts.
 * No repository is cached, so every lookup creates its own object around the one shared connection
 * and runs on it. The connection passed to the constructor is closed by close(), after which no
 * lookup can succeed.
 */
package luwa.marlin.freighter.plugin.database.pegeldaten;

import java.sql.Connection;
import java.util.Optional;

import luwa.marlin.configuration.stammdaten.Stammdaten;
import luwa.marlin.configuration.stammdaten.StammdatenKonfiguration;
import luwa.marlin.freighter.plugin.database.pegeldaten.model.Pegeldaten;
import luwa.marlin.qmeasurement.domain.abflussmessung.Abflussmessung;
import luwa.marlin.qmeasurement.domain.messgerue4te.Eichgleichung;
import luwa.marlin.qmeasurement.domain.messgerue4te.Flufcgelkuf6rper;
import luwa.marlin.qmeasurement.domain.messgerue4te.Messflufcgel;
import luwa.marlin.qmeasurement.domain.messgerue4te.Schaufel;
import luwa.marlin.qmeasurement.domain.messgerue4te.Sonde;
import luwa.marlin.qmeasurement.domain.messgerue4te.Zue4hlgerue4t;
import luwa.marlin.qmeasurement.domain.messstelle.Messstelle;
import luwa.marlin.qmeasurement.domain.messstelle.MessstellenVerweis;
import luwa.marlin.qmeasurement.domain.protokoll.Erfassungsprotokoll;
import luwa.marlin.qmeasurement.plugin.repository.sql.SQLAbflussmessungsRepository;
import luwa.marlin.qmeasurement.plugin.repository.sql.SQLMessgerue4teRepository;
import luwa.marlin.qmeasurement.plugin.repository.sql.SQLMessstellenRepository;

public class SQLPegeldaten implements Pegeldaten {

    /**
     * Shared by every repository created below and closed in close().
     */
    private final Connection connection;

    /**
     * Created once when the class loads and shared by all instances; only its pegeldatenView() is
     * used, as the second argument of the station repository.
     */
    private final static Stammdaten stammdaten = StammdatenKonfiguration.stammdaten();

    public SQLPegeldaten(Connection database) {
        this.connection = database;
    }

    /**
     * Closing here ends the connection that every lookup of this object relies on.
     */
    @Override
    public void close() throws Exception {
        connection.close();
    }

    /**
     * Each call builds a fresh repository, so the per-call cost includes that construction.
     */
    @Override
    public Optional<Abflussmessung> abflussmessung(long abflussmessungsId) throws Exception {
        return new SQLAbflussmessungsRepository(connection).abflussmessung(abflussmessungsId);
    }

    @Override
    public Optional<Erfassungsprotokoll> erfassungsprotokollFürAbflussmessung(long abflussmessungsId) throws Exception {
        return new SQLAbflussmessungsRepository(connection).erfassungsprotokollFürAbflussmessung(abflussmessungsId);
    }

    @Override
    public Optional<Messstelle> messstelle(MessstellenVerweis stationReference) throws Exception {
        // Unlike the other lookups, this repository also needs the view taken from the shared
        // Stammdaten.
        return new SQLMessstellenRepository(connection, stammdaten.pegeldatenView()).messstelle(stationReference);
    }

    @Override
    public Optional<Zue4hlgerue4t> zählgerät(long zählgerätId) throws Exception {
        return new SQLMessgerue4teRepository(connection).zählgerät(zählgerätId);
    }

    /**
     * Keyed by the Messflügel id, as are flügelkörper and schaufel, not by an id of the returned
     * part.
     */
    @Override
    public Optional<Eichgleichung> eichgleichung(long messflügelId) throws Exception {
        return new SQLMessgerue4teRepository(connection).eichgleichungFürMessflügel(messflügelId);
    }

    @Override
    public Optional<Flufcgelkuf6rper> flügelkörper(long messflügelId) throws Exception {
        return new SQLMessgerue4teRepository(connection).flügelkörperFürMessflügel(messflügelId);
    }

    @Override
    public Optional<Messflufcgel> messflügel(long messflügelId) throws Exception {
        return new SQLMessgerue4teRepository(connection).messflügel(messflügelId);
    }

    @Override
    public Optional<Schaufel> schaufel(long messflügelId) throws Exception {
        return new SQLMessgerue4teRepository(connection).schaufelFürMessflügel(messflügelId);
    }

    @Override
    public Optional<Sonde> sonde(long sondenId) throws Exception {
        return new SQLMessgerue4teRepository(connection).sonde(sondenId);
    }
}
