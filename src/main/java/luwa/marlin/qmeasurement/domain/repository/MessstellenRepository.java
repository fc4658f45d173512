package luwa.marlin.qmeasurement.domain.repository;

import java.util.List;
import java.util.Optional;

import luwa.marlin.qmeasurement.domain.messstelle.LokaleDatenbank;
import luwa.marlin.qmeasurement.domain.messstelle.Messstelle;
import luwa.marlin.qmeasurement.domain.messstelle.MessstellenVerweis;
import luwa.marlin.qmeasurement.domain.protokoll.Messquerschnitt;

/**
 * Stations are addressed either through a MessstellenVerweis or through the ID of a local
 * database. messquerschnitte and alteMessquerschnitte are separate queries for the same station,
 * and nothing in the signatures says which cross sections count as old.
 */
public interface MessstellenRepository {

    /** Liefert die Messstelle des gegebenen Messstellenverweises */
    Optional<Messstelle> messstelle(MessstellenVerweis messstelle);

    /** Liefert alle Messstellen der {@link LokaleDatenbank lokalen Datenbank} mit der gegebenen ID */
    List<Messstelle> messstellenFürLokaleDatenbank(long datenbankId);

    /** Liefert alle Messstellen. */
    List<Messstelle> alleMessstellen();

    /** Liefert eine {@link LokaleDatenbank lokale Datenbank} anhand ihrer ID */
    Optional<LokaleDatenbank> lokaleDatenbank(long datenbankId);

    /** Liefert alle lokalen Datenbanken */
    List<LokaleDatenbank> alleLokaleDatenbanken();

    /** Liefert die lokalen Datenbanken des gegebenen Benutzers */
    List<LokaleDatenbank> lokaleDatenbankenFürBenutzer(long benutzerId);

    /**
     * Liefert alle Messquerschnitte einer Messstelle
     *
     * @param messstelle Der Messstellen-Verweis, dessen Messquerschnitte abgefragt werden sollen.
     *
     * @return Eine List der Messquerschnitte.
     */
    List<Messquerschnitt> messquerschnitte(MessstellenVerweis messstelle);

    /** Liefert die alten Messquerschnitte einer Messstelle. */
    List<Messquerschnitt> alteMessquerschnitte(MessstellenVerweis messstelle);
}
