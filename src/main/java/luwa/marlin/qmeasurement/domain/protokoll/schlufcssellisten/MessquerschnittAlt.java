/*
 * Lists the kinds of measurement cross-section location, each with a key, a database id from 1 to
 * 5 and a German description. fromDb maps an id to an Optional, while fromKey maps a key to a
 * constant or fails.
 */
package luwa.marlin.qmeasurement.domain.protokoll.schlufcssellisten;

import java.util.NoSuchElementException;
import java.util.Optional;

public enum MessquerschnittAlt {
    messsteg("measurementRack", 1, "Messsteg"),
    HW_MW_Profil("hw_mw_profile", 2, "HW/MW-Profil"),
    NW_Profil("nw_profile", 3, "NW-Profil"),
    pegellatte("gaugeBoard", 4, "Pegellatte"),
    andereStelle("other", 5, "andere Stelle");

    private final String key;
    private final int databaseId;

    private final String beschreibung;

    MessquerschnittAlt(final String key, final int databaseId, final String beschreibung) {
        this.key = key;
        this.databaseId = databaseId;
        this.beschreibung = beschreibung;
    }

    public String key() {
        return key;
    }

    public int databaseId() {
        return databaseId;
    }

    public String beschreibung() {
        return beschreibung;
    }

    /**
     * Unknown ids such as 0 or 6 give Optional.empty() instead of an exception.
     */
    public static Optional<MessquerschnittAlt> fromDb(final int databaseId) {
        for (final MessquerschnittAlt v : values()) {
            if (v.databaseId == databaseId) {
                return Optional.of(v);
            }
        }
        return Optional.empty();
    }

    /**
     * An unmatched or null key throws NoSuchElementException, since equals(null) is false.
     */
    public static MessquerschnittAlt fromKey(final String key) {
        for (final MessquerschnittAlt it : values()) {
            if (it.key().equals(key)) {
                return it;
            }
        }
        throw new NoSuchElementException("Messquerschnitt vom Typ " + key + " wird nicht unterstützt");
    }
}
