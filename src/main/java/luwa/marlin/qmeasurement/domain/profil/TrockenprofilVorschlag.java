/*
 * Holds four values set once in the constructor and offers them through getters and toString. The
 * class defines no equals or hashCode, so two instances with the same values are still distinct
 * objects.
 */
package luwa.marlin.qmeasurement.domain.profil;

import java.time.ZonedDateTime;

/**
 * Eine kurze Übersicht über ein Trockenprofil, die dem Benutzer bei der Auswahl eines Trockenprofils hilft.
 */
public class TrockenprofilVorschlag {
    private final String trockenprofilId;
    private final String beschreibung;
    private final ZonedDateTime aufnahmedatum;
    private final long objekttypNr;

    /**
     * Values are stored as given, without checks; null is not rejected.
     */
    public TrockenprofilVorschlag(String trockenprofilId, String beschreibung, ZonedDateTime aufnahmedatum, long objekttypNr) {
        this.trockenprofilId = trockenprofilId;
        this.beschreibung = beschreibung;
        this.aufnahmedatum = aufnahmedatum;
        this.objekttypNr = objekttypNr;
    }

    @Override
    public String toString() {
        // The output lists id and description in quotes, followed by date and object type number.
        return "TrockenprofilVorschlag" +
                "{trockenprofilId='" + trockenprofilId + '\'' +
                ", beschreibung='" + beschreibung + '\'' +
                ", aufnahmedatum=" + aufnahmedatum + '\'' +
                ", objekttypNr=" + objekttypNr +
                '}';
    }

    // region Getters

    public String trockenprofilId() {
        return trockenprofilId;
    }

    public String beschreibung() {
        return beschreibung;
    }

    public ZonedDateTime aufnahmedatum() {
        return aufnahmedatum;
    }

    public long objekttypNr() {
        return objekttypNr;
    }

    // endregion
}
