package luwa.marlin.qmeasurement.domain.repository;

import java.util.List;
import java.util.Optional;

import luwa.marlin.qmeasurement.domain.messgerue4te.Bediengerue4t;
import luwa.marlin.qmeasurement.domain.messgerue4te.Eichgleichung;
import luwa.marlin.qmeasurement.domain.messgerue4te.Flufcgelkuf6rper;
import luwa.marlin.qmeasurement.domain.messgerue4te.Messflufcgel;
import luwa.marlin.qmeasurement.domain.messgerue4te.Schaufel;
import luwa.marlin.qmeasurement.domain.messgerue4te.Sonde;
import luwa.marlin.qmeasurement.domain.messgerue4te.Zue4hlgerue4t;
import luwa.marlin.qmeasurement.domain.messstelle.MessstellenVerweis;

/**
 * Full device repository. It extends the import subset with listings of all devices and lookups by
 * ID. eichgleichungenOhneAbschnitte returns Eichgleichungen without their Eichabschnitte. Code
 * that needs the sections reloads single entries via eichgleichung(long) or
 * eichgleichungFürMessflügel(long). eichgleichungFürMessflügel, flügelkörper(long) and
 * schaufel(long) declare no checked exception, so their callers need no handling for one.
 */
public interface Messgerue4teRepository extends ImportBasiertesMessgerue4teRepository {

    /** Liefert alle Messflügel */
    List<Messflufcgel> messflügel()
            throws Exception;

    /** Liefert alle Flügelkörper */
    List<Flufcgelkuf6rper> flügelkörper()
            throws Exception;

    /** Liefert alle Schaufeln */
    List<Schaufel> schaufeln()
            throws Exception;

    /** Liefert alle Sonden */
    List<Sonde> sonden()
            throws Exception;

    /** Liefert alle Zählgeräte. */
    List<Zue4hlgerue4t> zählgeräte()
            throws Exception;

    /** Liefert alle Bediengeräte */
    List<Bediengerue4t> bediengeräte()
            throws Exception;

    /** Liefert alle Eichgleichungen */
    List<Eichgleichung> eichgleichungen()
            throws Exception;

    /**
     * Liefert alle Eichgleichungen ohne ihre Eichabschnitte
     *
     * @see #eichgleichung(long)
     * @see #eichgleichungFürMessflügel(long)
     **/
    List<Eichgleichung> eichgleichungenOhneAbschnitte()
            throws Exception;


    /** Liefert einen Messflügel anhand seiner ID */
    Optional<Messflufcgel> messflügel(long id)
            throws Exception;

    /** Liefert eine {@link Eichgleichung} anhand ihrer ID */
    Optional<Eichgleichung> eichgleichung(long id)
            throws Exception;

    /** Liefert eine {@link Eichgleichung} des gegebenen Messflügels */
    Optional<Eichgleichung> eichgleichungFürMessflügel(long flügelId);

    /** Liefert einen {@link Flufcgelkuf6rper} anhand seiner ID */
    Optional<Flufcgelkuf6rper> flügelkörper(long id);

    /** Liefert den {@link Flufcgelkuf6rper} eines Messflügels anhand der Messflügel-ID */
    Optional<Flufcgelkuf6rper> flügelkörperFürMessflügel(long flügelId)
            throws Exception;

    /** Liefert eine {@link Schaufel} anhand der ID */
    Optional<Schaufel> schaufel(long id);

    /** Liefert eine {@link Schaufel} anhand des Messflügels der Schaufel */
    Optional<Schaufel> schaufelFürMessflügel(long flügelId)
            throws Exception;

    /** Liefert ein Zählgerät anhand der ID */
    Optional<Zue4hlgerue4t> zählgerät(long id)
            throws Exception;

    /** Liefert ein Bediengerät anhand der ID */
    Optional<Bediengerue4t> bediengerät(long id)
            throws Exception;

    /**
     * Liefert eine Sonde anhand der ID
     *
     * @throws Exception Wenn die Daten nicht geladen werden konnten
     */
    Optional<Sonde> sonde(long id) throws Exception;

    /**
     * Liefert alle für eine Messstelle verwendeten Eichgleichungen.
     *
     * @param messstelle Die Messstelle, für die die Eichgleichungen abgefragt werden sollen.
     *
     * @return Die verwendeten Eichgleichungen.
     */
    List<Eichgleichung> verwendeteEichgleichungen(MessstellenVerweis messstelle) throws Exception;
}
