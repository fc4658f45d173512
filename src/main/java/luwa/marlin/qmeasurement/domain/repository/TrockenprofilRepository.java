package luwa.marlin.qmeasurement.domain.repository;

import java.sql.SQLException;
import java.util.List;
import java.util.Optional;

import javax.measure.Quantity;
import javax.measure.quantity.Length;

import luwa.marlin.qmeasurement.domain.profil.TrockenprofilVorschlag;
import luwa.marlin.qmeasurement.domain.profil.Trockenprofilteil;

/**
 * Dry profiles are addressed in two ways: by station ID (long) and by profile name (String). The
 * shift is read and written by profile name alone, with no station ID. trockenprofilVerschiebung
 * returns an empty Optional when no shift is present. trockenprofil needs both the station ID and
 * the profile name.
 */
public interface TrockenprofilRepository {

    /**
     * Liefert die Trockenprofilteile für eine bestimmte Messstelle.
     *
     * @param messstellenId Die Messstellen-ID der Messstelle, für welche die Trockenprofilteile
     *                      abgefragt werden sollen.
     *
     * @return Die Liste von Trockenprofilteilen.
     *
     * @throws Exception Wenn die Abfrage fehlgeschlagen ist.
     */
    List<Trockenprofilteil> trockenprofileFürMessstelle(long messstellenId) throws Exception;

    /**
     * Liefert eine optionale Verschiebung für das Trockenprofil anhand seines Namens.
     *
     * @param trockenprofilName Der Name des Trockenprofils, auf welches sich die Anfrage für eine
     *                        Trockenprofilverschiebung bezieht.
     *
     * @return Eine optionale Quantity&lt;Length&gt;, welche die Verschiebung angibt.
     *
     * @throws SQLException Wenn die Datenbankabfrage fehlgeschlagen ist.
     */
    Optional<Quantity<Length>> trockenprofilVerschiebung(String trockenprofilName) throws SQLException;

    /**
     * Speichert eine Verschiebung für das Trockenprofil.
     *
     * @param trockenprofilName Der Name des Trockenprofils, auf welches sich die Verschiebung bezieht.
     * @param verschiebung   Eine Quantity&lt;Length&gt;, welche die Verschiebung angibt.
     *
     * @throws SQLException Wenn die Datenbankabfrage fehlgeschlagen ist.
     */
    void updateTrockenprofilVerschiebung(String trockenprofilName, Quantity<Length> verschiebung) throws SQLException;

    /** Liefert alle {@link TrockenprofilVorschlag Trockenprofilvorschläge} der gegebenen Messstelle */
    List<TrockenprofilVorschlag> trockenprofilVorschlägeFürMessstelle(long messstellenId)
            throws SQLException;

    /** Liefert alle IDs der vorhandenen Trockenprofilgültigkeiten der gegebenen Messstelle */
    List<Long> idsVorhandenerTrockenprofilgültigkeiten(long messstellenId)
            throws SQLException;

    /** Liefert alle {@link luwa.marlin.qmeasurement.domain.profil.Trockenprofilteil Teile des Trockenprofils} der Messstelle */
    List<Trockenprofilteil> trockenprofil(long messstellenId, String profilname) throws SQLException;
}
