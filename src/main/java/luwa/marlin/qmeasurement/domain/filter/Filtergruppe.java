/*
 * Names a filter group with a database id, display name, colour string, description and the
 * Bedingungen that decide which measurements match it.
 */
package luwa.marlin.qmeasurement.domain.filter;

/**
 * Value Object, Immutable
 */
public class Filtergruppe {
    private final long id;
    private final String name;
    private final String farbe;
    /**
     * Matching is done only through this object's sindErfülltFür; the group itself adds no logic.
     */
    private final Bedingungen bedingungen;
    private final String beschreibung;

    /**
     * Konstruktor für mit Datenbank-ID
     */
    public Filtergruppe(
            long id, String name, String farbe, Bedingungen bedingungen, String beschreibung
    ) {
        this.id = id;
        this.name = name;
        this.farbe = farbe;
        this.bedingungen = bedingungen;
        this.beschreibung = beschreibung;
    }

    public long id() {
        return id;
    }

    public String name() {
        return name;
    }

    public String farbe() {
        return farbe;
    }

    public Bedingungen bedingungen() {
        return bedingungen;
    }

    public String beschreibung() {
        return beschreibung;
    }
}
