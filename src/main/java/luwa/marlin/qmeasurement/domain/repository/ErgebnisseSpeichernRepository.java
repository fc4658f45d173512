package luwa.marlin.qmeasurement.domain.repository;

import luwa.marlin.qmeasurement.domain.abflussmessung.Abflussmessung;
import luwa.marlin.qmeasurement.domain.abflussmessung.AbflussmessungErgebnisse;
import luwa.marlin.qmeasurement.domain.abflussmessung.LotrechteErgebnisse;
import luwa.marlin.qmeasurement.domain.abflussmessung.PunktmessungErgebnisse;

/**
 * Stores computed results at three levels: whole measurement, Lotrechte and Punktmessung. Each
 * level is keyed by its own ID, so a Lotrechte ID must not be passed where a Punktmessung ID is
 * expected.
 */
public interface ErgebnisseSpeichernRepository {

    /**
     * Speichert die in dem übergebenen {@link Abflussmessung Abflussmessungsobjekt} enthaltenen Ergebnisse.
     *
     * @param abflussmessungMitErgebnissen Die Abflussmessung, deren Ergebnisse alle gespeichert werden sollen
     */
    void speichereErgebnisse(Abflussmessung abflussmessungMitErgebnissen);

    /** Speichert {@link AbflussmessungErgebnisse} einer Abflussmessung */
    void speichereAbflussmessungsErgebnisse(long abflussmessungId, AbflussmessungErgebnisse daten);

    /** Speichert {@link LotrechteErgebnisse} einer Lotrechten einer Abflussmessung */
    void speichereLotrechtenErgebnisse(long lotrechteId, LotrechteErgebnisse daten);

    /** Speichert {@link PunktmessungErgebnisse} einer Punktmessung einer Lotrechten */
    void speicherePunktmessungsErgebnisse(long punktmessungId, PunktmessungErgebnisse daten);
}
