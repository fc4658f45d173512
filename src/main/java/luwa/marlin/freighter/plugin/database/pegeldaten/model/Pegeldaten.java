/*
 * Declares the lookups report code needs: a station by reference, a measurement and its capture
 * protocol by measurement id, and instruments and their parts by id. Each lookup returns an
 * Optional and may throw any checked Exception.
 */
package luwa.marlin.freighter.plugin.database.pegeldaten.model;

import java.util.Optional;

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

/**
 * Extends AutoCloseable so an implementation can be used in try-with-resources; its close() may
 * also throw Exception.
 */
public interface Pegeldaten extends AutoCloseable {

    /**
     * The only lookup keyed by a MessstellenVerweis reference rather than a numeric id.
     */
    Optional<Messstelle> messstelle(MessstellenVerweis stationReference) throws Exception;

    Optional<Abflussmessung> abflussmessung(long abflussmessungsId) throws Exception;

    Optional<Erfassungsprotokoll> erfassungsprotokollFürAbflussmessung(long abflussmessungsId) throws Exception;

    Optional<Zue4hlgerue4t> zählgerät(long zählgerätId) throws Exception;

    Optional<Messflufcgel> messflügel(long messflügelId) throws Exception;

    /**
     * This and the next two lookups take the id of a Messflügel, not an id of the returned part.
     */
    Optional<Eichgleichung> eichgleichung(long messflügelId) throws Exception;

    Optional<Flufcgelkuf6rper> flügelkörper(long messflügelId) throws Exception;

    Optional<Schaufel> schaufel(long messflügelId) throws Exception;

    Optional<Sonde> sonde(long sondenId) throws Exception;
}
