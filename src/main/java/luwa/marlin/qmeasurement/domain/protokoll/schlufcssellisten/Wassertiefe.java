/*
 * Two constants, each with a key, a database id of 1 or 2 and a German description, resolvable
 * from either the id or the key.
 */
package luwa.marlin.qmeasurement.domain.protokoll.schlufcssellisten;

import java.util.Arrays;
import java.util.NoSuchElementException;

public enum Wassertiefe {
    wassertiefe("waterDepth", 1, "Wassertiefe"),
    tiefenzählwerk("depthCounter", 2, "Tiefenzählwerk");

    private final String key;
    private final int databaseId;
    private final String beschreibung;

    Wassertiefe(final String key, final int databaseId, final String beschreibung) {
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
     * Returns null, not an exception, for any id other than 1 or 2, such as 0.
     */
    public static Wassertiefe fromDb(final int databaseId) {
        return Arrays.stream(values())
                .filter(v -> v.databaseId == databaseId)
                .findFirst().orElse(null);
    }

    /**
     * Unlike fromDb, a missing or null key throws NoSuchElementException.
     */
    public static Wassertiefe fromKey(final String key) {
        for (final Wassertiefe it : values()) {
            if (it.key().equals(key)) {
                return it;
            }
        }
        throw new NoSuchElementException("Wassertiefe vom Typ " + key + " wird nicht unterstützt");
    }
}
