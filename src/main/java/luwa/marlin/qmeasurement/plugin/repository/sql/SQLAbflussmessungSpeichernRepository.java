/*
 * Persists discharge measurements to relational tables over one JDBC connection: the measurement
 * row in am_abflussmessung, its capture protocol in am_protokoll, its verticals in am_lotrechte
 * and their point measurements in am_lotrechte_messpunkt. The main save path first inserts or
 * updates the measurement and protocol to obtain the measurement id. It then replaces all
 * verticals and point measurements under that id, and finally writes directly entered results if
 * there are any. Quantities are converted to fixed units before binding, mostly metres, with some
 * columns in centimetres or degrees. Each statement is closed after use, while the connection is
 * supplied by the caller and is not closed here.
 */
package luwa.marlin.qmeasurement.plugin.repository.sql;

import static javax.measure.MetricPrefix.CENTI;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Optional;
import java.util.OptionalInt;

import javax.measure.MetricPrefix;
import javax.measure.Quantity;
import javax.measure.quantity.Length;

import luwa.marlin.qmeasurement.domain.abflussmessung.Abflussmessung;
import luwa.marlin.qmeasurement.domain.abflussmessung.AbflussmessungBewertenDaten;
import luwa.marlin.qmeasurement.domain.abflussmessung.AbflussmessungSpeichernDaten;
import luwa.marlin.qmeasurement.domain.abflussmessung.FlufcgelLotrechte;
import luwa.marlin.qmeasurement.domain.abflussmessung.FlufcgelPunktmessung;
import luwa.marlin.qmeasurement.domain.abflussmessung.Lotrechte;
import luwa.marlin.qmeasurement.domain.abflussmessung.SondenLotrechte;
import luwa.marlin.qmeasurement.domain.abflussmessung.SondenPunktmessung;
import luwa.marlin.qmeasurement.domain.abflussmessung.schlufcssellisten.Prufcfstatus;
import luwa.marlin.qmeasurement.domain.abflussmessung.schlufcssellisten.Qualitue4t;
import luwa.marlin.qmeasurement.domain.messstelle.MessstellenVerweis;
import luwa.marlin.qmeasurement.domain.protokoll.Erfassungsprotokoll;
import luwa.marlin.qmeasurement.domain.protokoll.Messquerschnitt;
import luwa.marlin.qmeasurement.domain.protokoll.schlufcssellisten.Niederschlag;
import luwa.marlin.qmeasurement.domain.protokoll.schlufcssellisten.VerkrautungsZustand;
import luwa.marlin.qmeasurement.domain.protokoll.schlufcssellisten.Wasserstand;
import luwa.marlin.qmeasurement.domain.repository.AbflussmessungSpeichernRepository;
import luwa.marlin.qmeasurement.technical.time.Clock;

import tech.units.indriya.unit.Units;

/**
 * Implements the repository interface with plain prepared statements. No commit or rollback is
 * issued here, so whether several statements form one unit depends on the commit mode the caller
 * set on the connection.
 */
public class SQLAbflussmessungSpeichernRepository implements AbflussmessungSpeichernRepository {
    /**
     * Shared by every method and never closed in this class, so its lifetime belongs to whoever
     * passed it in.
     */
    private final Connection connection;

    /**
     * Only stores the connection; no statement is prepared until a method runs.
     */
    public SQLAbflussmessungSpeichernRepository(Connection connection) {
        this.connection = connection;
    }

    /**
     * Order matters: the measurement id must exist before verticals can reference it, and results
     * are written last as an update on that same row. Any SQLException from these steps is wrapped
     * in an unchecked RuntimeException, and steps that already executed are not undone here.
     */
    @Override
    public long speichereAbflussmessung(AbflussmessungSpeichernDaten abflussmessungsDaten) {
        try {
            long abflussmessungsId = speichereAbflussmessungUndErfassungsprotokoll(abflussmessungsDaten);
            speichereLotrechten(abflussmessungsId, abflussmessungsDaten.lotrechten());
            // Direct results are optional. Without them the result columns keep their stored
            // values, and ergebnisse_importiert keeps the value from creation (false) or from an
            // earlier save.
            if(abflussmessungsDaten.direktEingegebeneErgebnisse().isPresent()) {
                speichereErgebnisse(abflussmessungsId, abflussmessungsDaten.direktEingegebeneErgebnisse().get());
            }
            return abflussmessungsId;
        } catch (SQLException e) {
            throw new RuntimeException("Cannot save measurement to SQL database.", e);
        }
    }

    /**
     * Overwrites the computed result columns of one measurement and sets ergebnisse_importiert to
     * true. The row is matched by id, so if no row has that id nothing changes.
     */
    private void speichereErgebnisse(long measurementId, AbflussmessungSpeichernDaten.Ergebnisse ergebnisse) throws SQLException {
        try (PreparedStatement update = connection.prepareStatement("update am_abflussmessung set w_m=?, q=?, a=?, v_m=?, b=?, anteil_flaeche_erfasst=?, nicht_erfasst_ueber_sohle=?, datum_berechnet=?, ergebnisse_importiert=? where id=?")) {
            // Mean water level is stored in centimetres, unlike the other lengths in this
            // statement: 1.25 m becomes 125.0.
            update.setDouble(1, ergebnisse.W_m().to(MetricPrefix.CENTI(Units.METRE)).getValue().doubleValue());
            // Discharge is stored in cubic metres per second, using the domain's own unit constant
            // because the imported Units class is the library one.
            update.setDouble(2, ergebnisse.Q().to(luwa.marlin.qmeasurement.domain.units.Units.CUBIC_METRE_PER_SECOND).getValue().doubleValue());
            update.setDouble(3, ergebnisse.A().to(Units.SQUARE_METRE).getValue().doubleValue());
            update.setDouble(4, ergebnisse.v_m().to(Units.METRE_PER_SECOND).getValue().doubleValue());
            update.setDouble(5, ergebnisse.b().to(Units.METRE).getValue().doubleValue());
            // Both shares are optional; an empty Optional writes SQL NULL through
            // setOptionalDouble instead of a number.
            setOptionalDouble(update, 6, ergebnisse.anteilFlächeErfasst());
            setOptionalDouble(update, 7, ergebnisse.getAnteilÜberSohleNichtErfasst());
            // datum_berechnet records the moment of saving, not a time carried in the results.
            update.setTimestamp(8, SQLHelpers.timestamp(Clock.now()), SQLHelpers.calendar());
            update.setBoolean(9, true);
            update.setLong(10, measurementId);
            update.executeUpdate();
        }
    }

    /**
     * Binds a present value as a double, otherwise a NULL typed as NUMERIC, because setNull
     * requires an SQL type.
     */
    private void setOptionalDouble(PreparedStatement update, int index, Optional<Double> maybeDouble) throws SQLException {
        if(maybeDouble.isPresent()) {
            update.setDouble(index, maybeDouble.get());
        } else {
            update.setNull(index, Types.NUMERIC);
        }
    }

    /**
     * Saves a measurement object as a new row plus its verticals. Unlike the other save method it
     * writes no capture protocol and no results, and SQLExceptions propagate unwrapped.
     */
    @Override
    public long speichereAbflussmessung(Abflussmessung abflussmessung) throws Exception {
        long abflussmessungsId = erstelleAbflussmessung(abflussmessung);
        // The delete inside speichereLotrechten finds no verticals for a freshly created id, so in
        // this path the call only inserts.
        speichereLotrechten(abflussmessungsId, abflussmessung.lotrechten());
        return abflussmessungsId;
    }

    /**
     * Inserts a protocol for an existing measurement. The protocol must carry that measurement's
     * id, otherwise an IllegalArgumentException is thrown before any SQL runs. It always inserts
     * and does not check whether a protocol row already exists.
     */
    @Override
    public void speichereErfassungsprotokoll(Erfassungsprotokoll erfassungsprotokoll) throws Exception {
        erstelleErfassungsprotokoll(
            erfassungsprotokoll,
            erfassungsprotokoll.abflussmessungsId()
                .orElseThrow(() -> new IllegalArgumentException("Protocol must have a measurement ID in order to saved"))
        );
    }

    /**
     * Stores the review result: status and quality as their numeric ids, plus the remark. As in
     * the first save method, an SQLException is wrapped in a RuntimeException.
     */
    @Override
    public void bewerteAbflussmessung(AbflussmessungBewertenDaten bewertung) {
        try {
            try (PreparedStatement update = connection.prepareStatement("update am_abflussmessung set pruefstatus=?, qualitaet=?, bemerkung=? where id=?")) {
                update.setInt(1, bewertung.prüfstatus().id());
                update.setInt(2, bewertung.qualität().id());
                update.setString(3, bewertung.bemerkung());
                update.setLong(4, bewertung.abflussmessungsId());
                update.execute();
            }
        } catch(SQLException e) {
            throw new RuntimeException("Cannot update measurement in SQL database.", e);
        }
    }

    /**
     * Stores the shift of the bank zero point in metres, so a shift of 15 cm is written as 0.15.
     * The value replaces any earlier shift rather than being added to it.
     */
    @Override
    public void verschiebeAbflussmessungsUfernullpunkt(long abflussmessungsId, Quantity<Length> verschiebung) throws Exception {
        try( PreparedStatement update = connection.prepareStatement("update am_abflussmessung set verschiebung=? where id=?")) {
            update.setDouble(1, verschiebung.to(Units.METRE).getValue().doubleValue());
            update.setLong(2, abflussmessungsId);
            update.execute();
        }
    }

    /**
     * Removes a measurement together with its protocol, verticals and point measurements. Point
     * measurements can be reached only through vertical ids, so those ids are read into memory
     * before the verticals are deleted. After that delete the select would return nothing, and the
     * point rows could no longer be found.
     */
    @Override
    public void löscheAbflussmessung(long abflussmessungsId) throws Exception {
        // delete the actual measurement
        try (PreparedStatement löscheAbflussmessung = connection.prepareStatement("delete from am_abflussmessung where id=?")) {
            löscheAbflussmessung.setLong(1, abflussmessungsId);
            löscheAbflussmessung.execute();
        }
        // delete the associated measurement protocol
        try (PreparedStatement löscheErfassungsprotokoll = connection.prepareStatement("delete from am_protokoll where abflussmessung_id=?")) {
            löscheErfassungsprotokoll.setLong(1, abflussmessungsId);
            löscheErfassungsprotokoll.execute();
        }
        // delete the vertical data and associated vertical measurements
        Collection<Long> idsDerZuLöschendenLotrechten = new ArrayList<>();
        // Collects the vertical ids while their rows still exist.
        // löscheLotrechtenUndPunktmessungen does the same job with a subquery, and for that reason
        // it deletes the points first.
        try (PreparedStatement queryLotrechtenIds = connection.prepareStatement("select id from am_lotrechte where abflussmessung_id=?")) {
            queryLotrechtenIds.setLong(1, abflussmessungsId);
            try (ResultSet rs = queryLotrechtenIds.executeQuery()) {
                while(rs.next()) {
                    idsDerZuLöschendenLotrechten.add(rs.getLong("id"));
                }
            }
        }
        try (PreparedStatement löscheLotrechten = connection.prepareStatement("delete from am_lotrechte where abflussmessung_id=?")) {
            löscheLotrechten.setLong(1, abflussmessungsId);
            löscheLotrechten.execute();
        }
        // Runs one delete per vertical; with no verticals the loop does nothing.
        for(long lotrechtenId : idsDerZuLöschendenLotrechten) {
            try (PreparedStatement löschePunktmessungen = connection.prepareStatement("delete from am_lotrechte_messpunkt where lotrechte_id=?")) {
                löschePunktmessungen.setLong(1, lotrechtenId);
                löschePunktmessungen.execute();
            }
        }
    }

    /**
     * Replaces rather than merges: all existing verticals and points of the measurement are
     * removed first, then each given vertical is inserted and its generated id is used for its
     * point measurements. A vertical that is neither a probe vertical nor a current-meter vertical
     * is skipped and not stored. An empty iterable leaves the measurement with no verticals.
     */
    private void speichereLotrechten(long abflussmessungsId, Iterable<? extends Lotrechte<?>> lotrechten) throws SQLException {
        löscheLotrechtenUndPunktmessungen(abflussmessungsId);
        for(Lotrechte<?> lotrechte : lotrechten) {
            // Each vertical is inserted before its own point measurements, because the points need
            // the vertical's generated id.
            if (lotrechte instanceof SondenLotrechte sondenLotrechte) {
                long lotrechtenId = insertLotrechte(abflussmessungsId, sondenLotrechte);
                speichereSondenPunktmessungen(lotrechtenId, sondenLotrechte.punktmessungen());
            }
            if (lotrechte instanceof FlufcgelLotrechte flügelLotrechte) {
                long lotrechtenId = insertLotrechte(abflussmessungsId, flügelLotrechte);
                speichereFlügelPunktmessungen(lotrechtenId, flügelLotrechte.punktmessungen());
            }
        }
    }

    /**
     * Inserts one current-meter vertical and returns the key the database generated for the "id"
     * column. The counter is post-incremented, so the binds run from 1 to 17 in the column order
     * of the statement. A new column needs its bind at the matching position.
     */
    private long insertLotrechte(long abflussmessungsId, FlufcgelLotrechte lotrechte) throws SQLException {
        String[] generatedKeyColumns = {"id"};
        try (PreparedStatement insert = connection.prepareStatement("insert into am_lotrechte (abflussmessung_id, d, h_eingegeben, rauheit, messrichtung, typ, w, lfd_nr, ausgeschlossen, messart, messfluegel_id, zaehlgeraet_id, aufhaengungsabstand, abtriftwinkel_alpha, abtriftwinkel_beta, datum_bearbeitet, geraetetyp) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", generatedKeyColumns)) {
            int index = 1;
            insert.setLong(index++, abflussmessungsId);
            // Distance, entered depth and the water level read at the gauge staff are stored in
            // metres.
            insert.setDouble(index++, lotrechte.eingegebenerAbstand().to(Units.METRE).getValue().doubleValue());
            insert.setDouble(index++, lotrechte.eingegebeneWassertiefe().to(Units.METRE).getValue().doubleValue());
            insert.setDouble(index++, lotrechte.rauheit());
            insert.setInt(index++, lotrechte.messrichtung().getDbValue());
            insert.setString(index++, lotrechte.typ().dbValue());
            insert.setDouble(index++, lotrechte.wasserstandAnPegellatte().to(Units.METRE).getValue().doubleValue());
            insert.setInt(index++, lotrechte.laufendeNummer());
            insert.setBoolean(index++, lotrechte.ausgeschlossen());
            insert.setInt(index++, lotrechte.messart().databaseId());
            // The current-meter and counter device ids are bound as plain longs, so they are
            // always written and never NULL.
            insert.setLong(index++, lotrechte.messflügelId());
            insert.setLong(index++, lotrechte.zählgerätId());
            // Drift correction values are optional: setNullableAmount binds NULL when a value is
            // absent, otherwise the amount in metres or degrees.
            SQLHelpers.setNullableAmount(insert, index++, lotrechte.abtriftkorrektur().aufhängungsabstand(), Units.METRE);
            SQLHelpers.setNullableAmount(insert, index++, lotrechte.abtriftkorrektur().alphaWinkel(), luwa.marlin.qmeasurement.domain.units.Units.DEGREE_ANGLE);
            SQLHelpers.setNullableAmount(insert, index++, lotrechte.abtriftkorrektur().betaWinkel(), luwa.marlin.qmeasurement.domain.units.Units.DEGREE_ANGLE);
            insert.setTimestamp(index++, SQLHelpers.timestamp(Clock.now()), SQLHelpers.calendar());
            insert.setInt(index++, lotrechte.gerätetyp().databaseId());
            insert.execute();
            // Only the first generated key is read. If the driver returns none, the statement is
            // closed and an SQLException is thrown after the try block.
            try (ResultSet generatedKeys = insert.getGeneratedKeys()) {
                if(generatedKeys.next()) {
                    return generatedKeys.getInt(1);
                }
            }
        }
        throw new SQLException("No ID generated for vertical");
    }

    /**
     * Uses the same columns as the current-meter variant, except that sonde_id and bediengeraet_id
     * replace the meter and counter columns. Here the indices are fixed numbers, so a column
     * change means shifting all later numbers by hand.
     */
    private long insertLotrechte(long abflussmessungsId, SondenLotrechte lotrechte) throws SQLException {
        String[] generatedKeyColumns = {"id"};
        try (PreparedStatement insert = connection.prepareStatement("insert into am_lotrechte (abflussmessung_id, d, h_eingegeben, rauheit, messrichtung, typ, w, lfd_nr, ausgeschlossen, messart, sonde_id, bediengeraet_id, aufhaengungsabstand, abtriftwinkel_alpha, abtriftwinkel_beta, datum_bearbeitet, geraetetyp) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", generatedKeyColumns)) {
            insert.setLong(1, abflussmessungsId);
            insert.setDouble(2, lotrechte.eingegebenerAbstand().to(Units.METRE).getValue().doubleValue());
            insert.setDouble(3, lotrechte.eingegebeneWassertiefe().to(Units.METRE).getValue().doubleValue());
            insert.setDouble(4, lotrechte.rauheit());
            insert.setInt(5, lotrechte.messrichtung().getDbValue());
            insert.setString(6, lotrechte.typ().dbValue());
            insert.setDouble(7, lotrechte.wasserstandAnPegellatte().to(Units.METRE).getValue().doubleValue());
            insert.setInt(8, lotrechte.laufendeNummer());
            insert.setBoolean(9, lotrechte.ausgeschlossen());
            insert.setInt(10, lotrechte.messart().databaseId());
            insert.setLong(11, lotrechte.sondenId());
            // The operating device is optional for a probe, whereas the probe id is always
            // written.
            SQLHelpers.setNullableLong(insert, 12, lotrechte.bediengerätId());
            SQLHelpers.setNullableAmount(insert, 13, lotrechte.abtriftkorrektur().aufhängungsabstand(), Units.METRE);
            SQLHelpers.setNullableAmount(insert, 14, lotrechte.abtriftkorrektur().alphaWinkel(), luwa.marlin.qmeasurement.domain.units.Units.DEGREE_ANGLE);
            SQLHelpers.setNullableAmount(insert, 15, lotrechte.abtriftkorrektur().betaWinkel(), luwa.marlin.qmeasurement.domain.units.Units.DEGREE_ANGLE);
            insert.setTimestamp(16, SQLHelpers.timestamp(Clock.now()), SQLHelpers.calendar());
            insert.setInt(17, lotrechte.gerätetyp().databaseId());
            insert.execute();
            try (ResultSet generatedKeys = insert.getGeneratedKeys()) {
                if(generatedKeys.next()) {
                    return generatedKeys.getInt(1);
                }
            }
        }
        throw new SQLException("No ID generated for vertical");
    }

    /**
     * Inserts each point measurement of one vertical with its own statement; an empty iterable
     * inserts nothing.
     */
    private void speichereFlügelPunktmessungen(long lotrechtenId, Iterable<FlufcgelPunktmessung> punktmessungen) throws SQLException {
        for(FlufcgelPunktmessung punktmessung : punktmessungen) {
            insertFlügelPunktmessung(lotrechtenId, punktmessung);
        }
    }

    /**
     * Current-meter points store duration and pulse count, and no velocity, unlike the probe
     * variant. The index starts at 0 and is pre-incremented, which gives parameters 1 to 6.
     */
    private void insertFlügelPunktmessung(long lotrechtenId, FlufcgelPunktmessung punktmessung) throws SQLException {
        try(PreparedStatement insert = connection.prepareStatement("insert into am_lotrechte_messpunkt (lotrechte_id, tiefe_eingegeben, dauer, impulse, datum_bearbeitet, omega_winkel) values (?, ?, ?, ?, ?, ?)")) {
            int index = 0;
            insert.setLong(++index, lotrechtenId);
            insert.setDouble(++index, punktmessung.eingegebenesH().to(Units.METRE).getValue().doubleValue());
            // Duration is rounded to whole seconds: 29.6 s is stored as 30 and 29.4 s as 29.
            insert.setInt(++index, (int) Math.round(punktmessung.messdauer().to(Units.SECOND).getValue().doubleValue()));
            insert.setInt(++index, punktmessung.impulse());
            insert.setTimestamp( ++index, SQLHelpers.timestamp(Clock.now()), SQLHelpers.calendar());
            // The omega angle is optional and written as NULL when absent.
            SQLHelpers.setNullableAmount(insert, ++index, punktmessung.omegaWinkel(), luwa.marlin.qmeasurement.domain.units.Units.DEGREE_ANGLE);
            insert.execute();
        }
    }

    private void speichereSondenPunktmessungen(long lotrechtenId, Iterable<SondenPunktmessung> punktmessungen) throws SQLException {
        for (SondenPunktmessung punktmessung : punktmessungen) {
            insertSondenPunktmessung(lotrechtenId, punktmessung);
        }
    }

    /**
     * Probe points store the measured velocity directly in metres per second and also fill tiefe
     * and datum_berechnet. The parameters run from 1 to 8 through pre-increment.
     */
    private void insertSondenPunktmessung(long lotrechtenId, SondenPunktmessung punktmessung) throws SQLException {
        try (PreparedStatement insert = connection.prepareStatement("insert into am_lotrechte_messpunkt (lotrechte_id, tiefe_eingegeben, dauer, v, datum_bearbeitet, tiefe, datum_berechnet, omega_winkel) values (?, ?, ?, ?, ?, ?, ?, ?)")) {
            int index = 0;
            insert.setLong(++index, lotrechtenId);
            insert.setDouble(++index, punktmessung.eingegebenesH().to(Units.METRE).getValue().doubleValue());
            insert.setInt(++index, (int) Math.round(punktmessung.messdauer().to(Units.SECOND).getValue().doubleValue()));
            insert.setDouble(++index, punktmessung.fließgeschwindigkeit().to(Units.METRE_PER_SECOND).getValue().doubleValue());
            insert.setTimestamp( ++index, SQLHelpers.timestamp(Clock.now()), SQLHelpers.calendar());
            // tiefe receives the same entered depth as tiefe_eingegeben, in metres.
            insert.setDouble(++index, punktmessung.eingegebenesH().to(Units.METRE).getValue().doubleValue());
            // datum_berechnet comes from a second Clock.now() call, so it may differ slightly from
            // datum_bearbeitet.
            insert.setTimestamp( ++index, SQLHelpers.timestamp(Clock.now()), SQLHelpers.calendar());
            SQLHelpers.setNullableAmount(insert, ++index, punktmessung.omegaWinkel(), luwa.marlin.qmeasurement.domain.units.Units.DEGREE_ANGLE);
            insert.execute();
        }
    }

    /**
     * Point measurements are deleted first because the subquery finds them through am_lotrechte.
     * If the verticals were deleted first, the subquery would be empty and the points would stay.
     */
    private void löscheLotrechtenUndPunktmessungen(long abflussmessungsId) throws SQLException {
        try (PreparedStatement löschePunktmessungen = connection.prepareStatement("delete from am_lotrechte_messpunkt where lotrechte_id in (select id from am_lotrechte where abflussmessung_id=?)")) {
            löschePunktmessungen.setLong(1, abflussmessungsId);
            löschePunktmessungen.execute();
        }
        try (PreparedStatement löscheLotrechten = connection.prepareStatement("delete from am_lotrechte where abflussmessung_id=?")) {
            löscheLotrechten.setLong(1, abflussmessungsId);
            löscheLotrechten.execute();
        }
    }

    /**
     * Chooses update or insert by whether the protocol already carries a measurement id. With an
     * id, the measurement row is updated, and the protocol is updated if a row exists or created
     * if not. Without an id, a new measurement row is inserted and its generated id links the new
     * protocol. Both branches return the measurement id.
     */
    private long speichereAbflussmessungUndErfassungsprotokoll(AbflussmessungSpeichernDaten daten) throws SQLException {
        Erfassungsprotokoll erfassungsprotokoll = daten.erfassungsprotokoll();
        Optional<Long> abflussmessungsIdOptional = erfassungsprotokoll.abflussmessungsId();
        if(abflussmessungsIdOptional.isPresent()) {
            long abflussmessungsId = abflussmessungsIdOptional.get();
            updateAbflussmessung(daten);
            // A measurement can exist without a protocol row, for example one created through the
            // Abflussmessung overload, so existence is checked rather than assumed.
            if(erfassungsprotokollExistiertFürAbflussmessung(abflussmessungsId)) {
                updateErfassungsprotokoll(erfassungsprotokoll);
            } else {
                erstelleErfassungsprotokoll(erfassungsprotokoll, abflussmessungsId);
            }
            return abflussmessungsId;
        } else {
            long neueAbflussmessungsId = erstelleAbflussmessung(daten);
            erstelleErfassungsprotokoll(erfassungsprotokoll, neueAbflussmessungsId);
            return neueAbflussmessungsId;
        }
    }

    /**
     * Creates a measurement row from capture data. Review status starts as unchecked, quality as
     * not yet assigned and ergebnisse_importiert as false; speichereErgebnisse later sets that
     * flag to true when direct results exist.
     */
    private long erstelleAbflussmessung(AbflussmessungSpeichernDaten daten) throws SQLException {
        String[] generatedKeyColumns = {"id"};
        try( PreparedStatement insertStatement = connection.prepareStatement("insert into am_abflussmessung (messtellen_nr, lokale_messtelle_id, messtellen_namensraum_id, datum, brueckenkorrektur_winkel, pruefstatus, qualitaet, datum_bearbeitet, bemerkung, incl_resttiefe, ergebnisse_importiert, verdichtung_aufloesung, lotrechten_verdichtung_aufloesung) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", generatedKeyColumns))
        {
            Erfassungsprotokoll erfassungsprotokoll = daten.erfassungsprotokoll();
            MessstellenVerweis messstellenVerweis = erfassungsprotokoll.messstelle().messstellenVerweis();
            // The station reference goes to one of two columns. A station in the main database has
            // its number in messtellen_nr and NULL in lokale_messtelle_id, and a local station the
            // reverse, so number 4711 in the main database gives (4711, NULL). The local database
            // id is always written as the namespace.
            SQLHelpers.setNullableLong(insertStatement, 1, messstellenVerweis.inHauptDatenbank() ? Optional.of(messstellenVerweis.messstellenNummer()) : Optional.empty());
            SQLHelpers.setNullableLong(insertStatement, 2, messstellenVerweis.inHauptDatenbank() ? Optional.empty() : Optional.of(messstellenVerweis.messstellenNummer()));
            insertStatement.setLong(3, messstellenVerweis.lokaleDatenbankId());
            // datum takes the start time of the measurement from the protocol header.
            insertStatement.setTimestamp(4, SQLHelpers.timestamp(erfassungsprotokoll.kopfinformationen().zeitpunktMessbeginn()), SQLHelpers.calendar());
            insertStatement.setDouble(5, daten.brückenkorrekturwinkel().to(luwa.marlin.qmeasurement.domain.units.Units.DEGREE_ANGLE).getValue().doubleValue());
            insertStatement.setInt(6, Prufcfstatus.ungeprüft.id());
            insertStatement.setInt(7, Qualitue4t.bewertungNochNichtVergeben.id());
            insertStatement.setTimestamp(8, SQLHelpers.timestamp(Clock.now()), SQLHelpers.calendar());
            insertStatement.setString(9, daten.bemerkung());
            insertStatement.setBoolean(10, daten.angabeInklusiveResttiefe());
            insertStatement.setBoolean(11, false);
            // Both densification settings are stored in centimetres, so 0.05 m becomes 5.0, or
            // NULL when absent.
            SQLHelpers.setNullableAmount(insertStatement, 12, daten.vertikalVerdichten(), CENTI(Units.METRE));
            SQLHelpers.setNullableAmount(insertStatement, 13, daten.horizontalVerdichtung(), CENTI(Units.METRE));
            insertStatement.execute();
            try (ResultSet generatedKeys = insertStatement.getGeneratedKeys()) {
                if(generatedKeys.next()) {
                    return generatedKeys.getInt(1);
                }
            }
        }
        throw new SQLException("No ID generated for measurement");
    }

    /**
     * Creates a measurement row from a full measurement object, taking review status, quality and
     * zero point shift from the object. This statement sets neither ergebnisse_importiert nor
     * lotrechten_verdichtung_aufloesung, so those columns get whatever the table supplies on
     * insert.
     */
    private long erstelleAbflussmessung(Abflussmessung abflussmessung) throws SQLException {
        String[] generatedKeyColumns = {"id"};
        try( PreparedStatement insertStatement = connection.prepareStatement("insert into am_abflussmessung (messtellen_nr, lokale_messtelle_id, messtellen_namensraum_id, datum, brueckenkorrektur_winkel, pruefstatus, qualitaet, verschiebung, bemerkung, incl_resttiefe, verdichtung_aufloesung, datum_bearbeitet) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", generatedKeyColumns))
        {
            MessstellenVerweis messstellenVerweis = abflussmessung.messstellenVerweis();
            SQLHelpers.setNullableLong(insertStatement, 1, messstellenVerweis.inHauptDatenbank() ? Optional.of(messstellenVerweis.messstellenNummer()) : Optional.empty());
            SQLHelpers.setNullableLong(insertStatement, 2, messstellenVerweis.inHauptDatenbank() ? Optional.empty() : Optional.of(messstellenVerweis.messstellenNummer()));
            insertStatement.setLong(3, messstellenVerweis.lokaleDatenbankId());
            insertStatement.setTimestamp(4, SQLHelpers.timestamp(abflussmessung.messzeitpunkt()), SQLHelpers.calendar());
            insertStatement.setDouble(5, abflussmessung.brückenkorrekturwinkel().to(luwa.marlin.qmeasurement.domain.units.Units.DEGREE_ANGLE).getValue().doubleValue());
            insertStatement.setInt(6, abflussmessung.prüfstatus().id());
            insertStatement.setInt(7, abflussmessung.qualität().id());
            // The zero point shift is stored in metres, in the same column that
            // verschiebeAbflussmessungsUfernullpunkt later overwrites.
            insertStatement.setDouble(8, abflussmessung.nullpunktsverschiebung().to(Units.METRE).getValue().doubleValue());
            insertStatement.setString(9, abflussmessung.bemerkung());
            insertStatement.setBoolean(10, abflussmessung.inklusiveResttiefe());
            SQLHelpers.setNullableAmount(insertStatement, 11, abflussmessung.vertikalVerdichtungMitAuflösung(), CENTI(Units.METRE));
            insertStatement.setTimestamp(12, SQLHelpers.timestamp(Clock.now()), SQLHelpers.calendar());
            insertStatement.execute();
            try (ResultSet generatedKeys = insertStatement.getGeneratedKeys()) {
                if(generatedKeys.next()) {
                    return generatedKeys.getInt(1);
                }
            }
        }
        throw new SQLException("No ID generated for measurement");
    }

    /**
     * Updates the header fields of the measurement from capture data. Review status, quality,
     * shift and results are not in the statement and keep their stored values. The protocol must
     * carry the measurement id, otherwise an IllegalArgumentException is thrown.
     */
    private void updateAbflussmessung(AbflussmessungSpeichernDaten daten) throws SQLException {
        Erfassungsprotokoll erfassungsprotokoll = daten.erfassungsprotokoll();
        long abflussmessungsId = erfassungsprotokoll.abflussmessungsId().orElseThrow(() -> new IllegalArgumentException("Protocol must have a measurement ID for update"));
        try(PreparedStatement updateStatement = connection.prepareStatement("update am_abflussmessung set messtellen_nr=?, lokale_messtelle_id=?, messtellen_namensraum_id=?, datum=?, brueckenkorrektur_winkel=?, datum_bearbeitet=?, bemerkung=?, incl_resttiefe=?, verdichtung_aufloesung=?, lotrechten_verdichtung_aufloesung=? where id=?")) {
            MessstellenVerweis messstellenVerweis = erfassungsprotokoll.messstelle().messstellenVerweis();
            SQLHelpers.setNullableLong(updateStatement, 1, messstellenVerweis.inHauptDatenbank() ? Optional.of(messstellenVerweis.messstellenNummer()) : Optional.empty());
            SQLHelpers.setNullableLong(updateStatement, 2, messstellenVerweis.inHauptDatenbank() ? Optional.empty() : Optional.of(messstellenVerweis.messstellenNummer()));
            updateStatement.setLong(3, messstellenVerweis.lokaleDatenbankId());
            updateStatement.setTimestamp(4, SQLHelpers.timestamp(erfassungsprotokoll.kopfinformationen().zeitpunktMessbeginn()), SQLHelpers.calendar());
            updateStatement.setDouble(5, daten.brückenkorrekturwinkel().to(luwa.marlin.qmeasurement.domain.units.Units.DEGREE_ANGLE).getValue().doubleValue());
            updateStatement.setTimestamp(6, SQLHelpers.timestamp(Clock.now()), SQLHelpers.calendar());
            updateStatement.setString(7, daten.bemerkung());
            updateStatement.setBoolean(8, daten.angabeInklusiveResttiefe());
            SQLHelpers.setNullableAmount(updateStatement, 9, daten.vertikalVerdichten(), CENTI(Units.METRE));
            SQLHelpers.setNullableAmount(updateStatement, 10, daten.horizontalVerdichtung(), CENTI(Units.METRE));
            updateStatement.setLong(11, abflussmessungsId);
            updateStatement.executeUpdate();
        }
    }

    /**
     * Inserts the protocol row linked to the given measurement. Parameter 1 is the link, and
     * setStatementValuesFor fills parameters 2 through 33, which matches the 33 placeholders.
     */
    private void erstelleErfassungsprotokoll(Erfassungsprotokoll erfassungsprotokoll, long abflussmessungsId) throws SQLException {
        try (PreparedStatement insertStatement = connection.prepareStatement("insert into am_protokoll (abflussmessung_id, dienststelle, messbeginn, messende, messtrupp, messtellen_nr, lokale_messtelle_id, messtellen_namensraum_id, messort, gewaesser, messfluegel_id, zaehlgeraet_id, sonde_id, bediengeraet_id, messquerschnitt_id, andere_stelle, messart, messdauer_s, verkrautung, entkrautet_bis_m_oberhalb, entkrautet_bis_m_unterhalb, wasserstand, niederschlag, vereisung_m_oberhalb, vereisung_m_unterhalb, eisdicke_cm, windrichtung_id, windgeschwindigkeit_m_pro_s, temperatur_luft_celsius, temperatur_wasser_celsius, ufer_sohl_eigenschaften, messrichtung_von_ufer, wassertiefe_tiefenzaehlwerk) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
            insertStatement.setLong(1, abflussmessungsId);
            setStatementValuesFor(insertStatement, 2, erfassungsprotokoll);
            insertStatement.execute();
        }
    }

    /**
     * Updates the protocol row matched by its measurement id, since the statement uses no separate
     * protocol key.
     */
    private void updateErfassungsprotokoll(Erfassungsprotokoll erfassungsprotokoll) throws SQLException {
        long abflussmessungsId = erfassungsprotokoll.abflussmessungsId().orElseThrow(() -> new IllegalArgumentException("Protocol must have a measurement ID for update"));
        try(PreparedStatement updateStatement = connection.prepareStatement("update am_protokoll set dienststelle=?, messbeginn=?, messende=?, messtrupp=?, messtellen_nr=?, lokale_messtelle_id=?, messtellen_namensraum_id=?, messort=?, gewaesser=?, messfluegel_id=?, zaehlgeraet_id=?, sonde_id=?, bediengeraet_id=?, messquerschnitt_id=?, andere_stelle=?, messart=?, messdauer_s=?, verkrautung=?, entkrautet_bis_m_oberhalb=?, entkrautet_bis_m_unterhalb=?, wasserstand=?, niederschlag=?, vereisung_m_oberhalb=?, vereisung_m_unterhalb=?, eisdicke_cm=?, windrichtung_id=?, windgeschwindigkeit_m_pro_s=?, temperatur_luft_celsius=?, temperatur_wasser_celsius=?, ufer_sohl_eigenschaften=?, messrichtung_von_ufer=?, wassertiefe_tiefenzaehlwerk=? where abflussmessung_id=?")) {
            // The values fill parameters 1 to 32, and the returned index 33 is the parameter of
            // the where clause.
            int index = setStatementValuesFor(updateStatement, 1, erfassungsprotokoll);
            updateStatement.setLong(index, abflussmessungsId);
            updateStatement.executeUpdate();
        }
    }

    /**
     * Binds the 32 protocol fields in the column order shared by the insert and update statements
     * and returns the next free index. Starting at 1 it returns 33, and starting at 2 it returns
     * 34. Reordering a bind here requires the same change in both column lists.
     */
    private int setStatementValuesFor(PreparedStatement statement, int firstParameterIndex, Erfassungsprotokoll erfassungsprotokoll) throws SQLException {
        MessstellenVerweis messstellenVerweis = erfassungsprotokoll.messstelle().messstellenVerweis();
        int index = firstParameterIndex;
        statement.setString(index++, erfassungsprotokoll.kopfinformationen().dienststelle());
        statement.setTimestamp(index++, SQLHelpers.timestamp(erfassungsprotokoll.kopfinformationen().zeitpunktMessbeginn()), SQLHelpers.calendar());
        statement.setTimestamp(index++, SQLHelpers.timestamp(erfassungsprotokoll.kopfinformationen().zeitpunktMessende()), SQLHelpers.calendar());
        statement.setString(index++, erfassungsprotokoll.messtrupp());
        // Messstelle
        SQLHelpers.setNullableLong(statement, index++, messstellenVerweis.inHauptDatenbank() ? Optional.of(messstellenVerweis.messstellenNummer()) : Optional.empty());
        SQLHelpers.setNullableLong(statement, index++, messstellenVerweis.inHauptDatenbank() ? Optional.empty() : Optional.of(messstellenVerweis.messstellenNummer()));
        statement.setLong(index++, erfassungsprotokoll.messstelle().messstellenVerweis().lokaleDatenbankId());
        // Location and water body are always written as a dash; no value from the protocol is used
        // for them.
        statement.setString(index++, "-"); // Messort
        statement.setString(index++, "-"); // Gewässer
        SQLHelpers.setNullableLong(statement, index++, erfassungsprotokoll.messflügelId());
        SQLHelpers.setNullableLong(statement, index++, erfassungsprotokoll.zählgerätId());
        SQLHelpers.setNullableLong(statement, index++, erfassungsprotokoll.sondenId());
        SQLHelpers.setNullableLong(statement, index++, erfassungsprotokoll.bediengerätId());
        Optional<Messquerschnitt> messquerschnitt = erfassungsprotokoll.messstelle().messquerschnitt();
        // Writes NULL when there is no cross section or the cross section has no id.
        SQLHelpers.setNullableLong(statement, index++, messquerschnitt.flatMap(Messquerschnitt::id));
        statement.setString(index++, erfassungsprotokoll.messstelle().beschreibungAndereStelle());

        // The duration per point after the measuring method is truncated to whole seconds, so 45.9
        // s becomes 45. Point measurements round instead.
        statement.setInt(index++, erfassungsprotokoll.messart().databaseId());
        // Messdauer in Sekunden
        SQLHelpers.setNullableInt(statement, index++, erfassungsprotokoll.messdauerProPunktmessung().map(dauer -> OptionalInt.of((int) dauer.to(Units.SECOND).getValue().doubleValue())).orElse(OptionalInt.empty()));
        // Verkrautung
        Optional<VerkrautungsZustand> verkrautungsZustand = erfassungsprotokoll.weitereAngaben().verkrautung().zustand();
        // Optional enum values are stored by their database id or as NULL; water level and
        // precipitation below follow the same pattern.
        SQLHelpers.setNullableInt(statement, index++, verkrautungsZustand.map(zustand -> OptionalInt.of(zustand.databaseId())).orElseGet(OptionalInt::empty));
        SQLHelpers.setNullableAmount(statement, index++, erfassungsprotokoll.weitereAngaben().verkrautung().entkrautetBisOberhalb(), Units.METRE);
        SQLHelpers.setNullableAmount(statement, index++, erfassungsprotokoll.weitereAngaben().verkrautung().entkrautetBisUnterhalb(), Units.METRE);
        // Wasserstand
        Optional<Wasserstand> wasserstand = erfassungsprotokoll.weitereAngaben().wasserstand();
        // Water level uses id(), while the other enums here use databaseId().
        SQLHelpers.setNullableInt(statement, index++, wasserstand.map(it -> OptionalInt.of(it.id())).orElseGet(OptionalInt::empty));
        Optional<Niederschlag> niederschlag = erfassungsprotokoll.weitereAngaben().niederschlag();
        SQLHelpers.setNullableInt(statement, index++, niederschlag.map(it -> OptionalInt.of(it.databaseId())).orElseGet(OptionalInt::empty));
        // Vereisung
        SQLHelpers.setNullableAmount(statement, index++, erfassungsprotokoll.weitereAngaben().vereisung().oberhalb(), Units.METRE);
        SQLHelpers.setNullableAmount(statement, index++, erfassungsprotokoll.weitereAngaben().vereisung().unterhalb(), Units.METRE);
        // Ice thickness is stored in centimetres, whereas the icing distances above are in metres:
        // 0.08 m of ice becomes 8.0.
        SQLHelpers.setNullableAmount(statement, index++, erfassungsprotokoll.weitereAngaben().vereisung().eisdicke(), CENTI(Units.METRE));
        // Wind
        SQLHelpers.setNullableNamedEnumValue(statement, index++, erfassungsprotokoll.weitereAngaben().wind().richtung());
        // Wind speed is stored in metres per second, or as NULL when absent.
        SQLHelpers.setNullableAmount(statement, index++, erfassungsprotokoll.weitereAngaben().wind().geschwindigkeit(), Units.METRE_PER_SECOND);
        // Temperatur
        SQLHelpers.setNullableAmount(statement, index++, erfassungsprotokoll.weitereAngaben().temperatur().lufttemeratur(), Units.CELSIUS);
        // Both temperatures are converted to degrees Celsius by the units library, so a value
        // given in kelvin is stored as its Celsius equivalent.
        SQLHelpers.setNullableAmount(statement, index++, erfassungsprotokoll.weitereAngaben().temperatur().wassertemperatur(), Units.CELSIUS);
        statement.setString(index++, erfassungsprotokoll.weitereAngaben().besondereUferOderSohleigenschaften());
        statement.setInt(index++, erfassungsprotokoll.messrichtungVonUfer().databaseId());
        statement.setInt(index++, erfassungsprotokoll.wassertiefe().databaseId());
        // The caller uses this as the position for any parameter that follows the protocol fields.
        return index;
    }

    /**
     * Returns true if at least one protocol row references the measurement; the selected column
     * itself is never read.
     */
    private boolean erfassungsprotokollExistiertFürAbflussmessung(long measurementId) throws SQLException {
        try (PreparedStatement queryStatement = connection.prepareStatement("select abflussmessung_id from am_protokoll where abflussmessung_id=?")) {
            queryStatement.setLong(1, measurementId);
            try (ResultSet rs = queryStatement.executeQuery()) {
                return rs.next();
            }
        }
    }
}
