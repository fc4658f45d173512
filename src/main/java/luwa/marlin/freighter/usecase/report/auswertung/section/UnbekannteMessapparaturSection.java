/*
 * Apparatus section used when the apparatus is absent from the database, reporting the given name
 * as its number together with a fixed reason text.
 */
package luwa.marlin.freighter.usecase.report.auswertung.section;

public class UnbekannteMessapparaturSection implements MessapparaturSection {

    private final String name;

    public UnbekannteMessapparaturSection(final String name) {
        this.name = name;
    }

    @Override
    public String messapparaturNummer() {
        return name;
    }

    public String grund() {
        return "Messapparatur konnte in der Datenbank nicht gefunden werden.";
    }
}
