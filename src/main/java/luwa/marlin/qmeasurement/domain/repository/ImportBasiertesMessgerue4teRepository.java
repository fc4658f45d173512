package luwa.marlin.qmeasurement.domain.repository;

import java.util.Optional;

import luwa.marlin.qmeasurement.domain.messgerue4te.Bediengerue4t;
import luwa.marlin.qmeasurement.domain.messgerue4te.Eichgleichung;
import luwa.marlin.qmeasurement.domain.messgerue4te.Messflufcgel;
import luwa.marlin.qmeasurement.domain.messgerue4te.Sonde;
import luwa.marlin.qmeasurement.domain.messgerue4te.Zue4hlgerue4t;

/**
 * Repository-Interface für die messgerätebezogenen Persistenzzugriffe, die für den Import benötigt werden.
 */
public interface ImportBasiertesMessgerue4teRepository {

    /**
     * Liefert die Eichgleichung mit der gegebenen Eichgleichungsnummer.
     *
     * @param eichgleichungsnummer Die Eichgleichungsnummer (nicht zu verwechseln mit der ID)
     *
     * @return Die Eichgleichung, falls vorhanden
     */
    Optional<Eichgleichung> eichgleichungFürEichnummer(String eichgleichungsnummer);

    /** Liefert den für die gegebene Eichgleichung verwendeten Messflügel */
    Optional<Messflufcgel> messflügelFürEichgleichung(long eichgleichungsId);

    /** Liefert das Zählgerät mit der gegebenen Zählgerätenummer */
    Optional<Zue4hlgerue4t> zählgerätFürZählgeräteNummer(String zählgeräteNummer);

    /** Liefert das Bediengerät mit der gegebenen Gerätenummer */
    Optional<Bediengerue4t> bediengerätFürGerätenummer(String gerätenummer);

    /** Liefert die Sonde mit der gegebenen Sondennummer */
    Optional<Sonde> sondeFürSondenNummer(String sondenNummer);

    /** Liefert den für die gegebene Eichgleichung verwendeten Messflügel anhand der Eichnummer */
    default Optional<Messflufcgel> messflügelFürEichnummer(String eichnummer) {
        // Chains two lookups: Eichnummer to Eichgleichung, then its ID to the Messflügel. An
        // unknown number, an Eichgleichung without an ID, or no matching Messflügel all yield an
        // empty Optional. The chain stops at the first empty step.
        return eichgleichungFürEichnummer(eichnummer)
                .flatMap(Eichgleichung::id)
                .flatMap(this::messflügelFürEichgleichung);
    }
}
