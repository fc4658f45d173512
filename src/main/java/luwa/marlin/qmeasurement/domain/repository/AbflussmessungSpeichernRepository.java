package luwa.marlin.qmeasurement.domain.repository;

import javax.measure.Quantity;
import javax.measure.quantity.Length;

import luwa.marlin.qmeasurement.domain.abflussmessung.Abflussmessung;
import luwa.marlin.qmeasurement.domain.abflussmessung.AbflussmessungBewertenDaten;
import luwa.marlin.qmeasurement.domain.abflussmessung.AbflussmessungSpeichernDaten;
import luwa.marlin.qmeasurement.domain.protokoll.Erfassungsprotokoll;

/**
 * Write side for discharge measurements and their capture protocols; reading lives in
 * AbflussmessungsRepository. Methods that declare throws Exception leave failure handling to the
 * caller.
 */
public interface AbflussmessungSpeichernRepository {

    /**
     * Speichert eine Abflussmessung in der Datenbank.
     *
     * @param daten Die persistierbare Abflussmessungsrepräsentation
     */
    long speichereAbflussmessung(AbflussmessungSpeichernDaten daten);

    /**
     * Overload taking the full domain object instead of the persistable data form; unlike the
     * other overload it may throw a checked Exception.
     */
    long speichereAbflussmessung(Abflussmessung abflussmessung) throws Exception;

    /** Speichert das gegebene {@link Erfassungsprotokoll Erfassungsprotokoll} */
    void speichereErfassungsprotokoll(Erfassungsprotokoll saveProtokoll) throws Exception;

    /**
     * Bewertet eine bestehende Abflussmessung.
     *
     * @param bewertungsDaten Die Bewertungsdaten der Abflussmessung.
     */
    void bewerteAbflussmessung(AbflussmessungBewertenDaten bewertungsDaten);

    /**
     * Verschiebt den Ufernullpunkt einer bestehenden Abflussmessung.
     *
     * @param abflussmessungsId Die ID der Abflussmessung.
     * @param neuerUfernullpunkt Der neue Ufernullpunkt.
     *
     * @throws Exception Wenn das Verschieben fehlschlägt.
     */
    void verschiebeAbflussmessungsUfernullpunkt(long abflussmessungsId, Quantity<Length> neuerUfernullpunkt)
            throws Exception;

    /**
     * Löscht die Abflussmessung.
     *
     * @param vonNutzerGeleseneAbflussmessungsId Die ID der zu löschenden Abflussmessung.
     *
     * @throws Exception Wenn das Löschen fehlschlägt.
     */
    void löscheAbflussmessung(long vonNutzerGeleseneAbflussmessungsId) throws Exception;
}
