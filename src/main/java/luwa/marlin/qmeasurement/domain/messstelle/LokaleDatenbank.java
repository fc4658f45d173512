package luwa.marlin.qmeasurement.domain.messstelle;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * Eine lokale Datenbank, die ein Benutzer anlegen kann, um Daten über Messstellen zu erfassen.
 */
public class LokaleDatenbank {
    /**
     * Eine eindeutige Identifikation.
     */
    private final Optional<Long> id;

    /**
     * Eine sprechende Bezeichnung für die Datenbank.
     */
    private final String name;

    /**
     * Der Benutzer, der die Datenbank angelegt hat.
     */
    private final long benutzerId;

    /**
     * Die Organisationseinheiten, mit denen die Datenbank geteilt wird.
     */
    private final List<Long> geteiltMitOrganisationseinheitenIDs;

    /**
     * Erzeugt eine neue lokale Datenbank mit den angegebenen Daten.
     * @param id Eine (gegebenenfalls noch leere) Identifikation.
     * @param name Eine Bezeichnung für die Datenbank.
     * @param benutzerId Der Benutzer, der sie angelegt hat.
     * @param geteiltMitOrganisationseinheitenIDs Die Organisationseinheiten, mit denen die Datenbank geteilt wird.
     */
    public LokaleDatenbank(Optional<Long> id, String name, long benutzerId, List<Long> geteiltMitOrganisationseinheitenIDs) {
        // The list is stored as passed, not copied, so later changes by the caller to that list
        // show up here.
        this.id = id;
        this.name = name;
        this.benutzerId = benutzerId;
        this.geteiltMitOrganisationseinheitenIDs = geteiltMitOrganisationseinheitenIDs;
    }

    /**
     * Gibt die Identifikation zurück, mit der diese Datenbank in Messstellenverweisen referenziert wird.
     * @return Die (gegebenenfalls leere) Identifikation.
     * @see luwa.marlin.qmeasurement.domain.messstelle.MessstellenVerweis#hauptDatenbankId
     */
    public Optional<Long> id() {
        // Empty until an id has been assigned.
        return id;
    }

    /**
     * Gibt eine sprechende Bezeichnung für die Datenbank zurück.
     * @return Eine sprechende Bezeichnung.
     */
    public String name() {
        return name;
    }

    /**
     * Welcher Benutzer hat die Datenbank angelegt?
     * @return Diese Benutzer-Id.
     */
    public long benutzerId() {
        return benutzerId;
    }

    /**
     * Mit welchen Organisationseinheiten wird der Datensatz geteilt?
     * @return Diese Liste, nicht veränderbar.
     */
    public List<Long> geteiltMitOrganisationseinheitenIDs() {
        // This is a read-only view of the stored list, not a copy. Writes through it throw
        // UnsupportedOperationException, but changes made to the original list stay visible.
        return Collections.unmodifiableList(geteiltMitOrganisationseinheitenIDs);
    }
}
