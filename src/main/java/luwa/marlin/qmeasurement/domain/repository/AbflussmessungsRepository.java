package luwa.marlin.qmeasurement.domain.repository;

import java.time.ZonedDateTime;
import java.util.List;
import java.util.Optional;

import luwa.marlin.qmeasurement.domain.abflussmessung.Abflussmessung;
import luwa.marlin.qmeasurement.domain.messstelle.MessstellenVerweis;
import luwa.marlin.qmeasurement.domain.protokoll.Erfassungsprotokoll;

/**
 * Read access to discharge measurements. Lookups by ID or point in time return Optional, so a
 * missing measurement is an empty result rather than an exception. Queries by station or device
 * return a List. Each device query expects the ID of that device type only. All IDs are plain
 * long, so passing a Messflügel ID to abflussmessungenFürSonde compiles without complaint.
 */
public interface AbflussmessungsRepository {

    /** Liefert eine {@link Abflussmessung} anhand ihrer ID */
    Optional<Abflussmessung> abflussmessung(long id);

    /** Liefert das {@link Erfassungsprotokoll Erfassungsprotokoll} der gegebenen {@link Abflussmessung} */
    Optional<Erfassungsprotokoll> erfassungsprotokollFürAbflussmessung(long abflussmessungId);

    /** Liefert alle {@link Erfassungsprotokoll Erfassungsprotokolle} der gegebenen {@link luwa.marlin.qmeasurement.domain.abflussmessung.Abflussmessung Abflussmessungen} */
    List<Erfassungsprotokoll> erfassungsprotokolleFürAbflussmessungen(List<Long> abflussmessungsIds);

    /** Liefert die Abflussmessung zu einer gegebenen Messstelle zu einem gegebenem Zeitpunkt. */
    Optional<Abflussmessung> abflussmessungFürZeitpunkt(MessstellenVerweis messstelle, ZonedDateTime zeitpunkt)
            throws Exception;

    /** Liefert alle Abflussmessungen zu einer gegebenen Messstelle. */
    List<Abflussmessung> abflussmessungenFürMessstelle(MessstellenVerweis messstelle)
            throws Exception;

    /**
     * Liefert alle Abflussmessungen zu einer gegebenen Messstelle, die mindestens eine Lotrechte enthalten.
     *
     * @param messstelle Das Messstellenobjekt, für das alle vorhandenen Abflussmessungen abgefragt werden.
     *
     * @return Eine List von Abflussmessungen, die mindestens eine Lotrechte enthalten.
     *
     * @throws Exception Wenn die Abfrage fehlschlägt.
     */
    List<Abflussmessung> abflussmessungenFürMessstelleMitLotrechten(MessstellenVerweis messstelle)
            throws Exception;

    /** Liefert alle Abflussmessungen zu einem gegebenem Messflügel. */
    List<Abflussmessung> abflussmessungenFürMessflügel(long messflügelId)
            throws Exception;

    /** Liefert alle Abflussmessungen zu einem gegebenem Flügelkörper. */
    List<Abflussmessung> abflussmessungenFürFlügelkörper(long flügelkörperID)
            throws Exception;

    /** Liefert alle Abflussmessungen zu einer gegebenen Schaufel. */
    List<Abflussmessung> abflussmessungenFürSchaufel(long schaufelId)
            throws Exception;

    /** Liefert alle Abflussmessungen zu einem gegebenen Zählgerät. */
    List<Abflussmessung> abflussmessungenFürZählgerät(long zählgerätId)
            throws Exception;

    /** Liefert alle Abflussmessungen zu einem gegebenen Bediengerät. */
    List<Abflussmessung> abflussmessungenFürBediengerät(long bediengerätId)
            throws Exception;

    /** Liefert alle Abflussmessungen zu einer gegebenen Sonde. */
    List<Abflussmessung> abflussmessungenFürSonde(long sondeId)
            throws Exception;
}
