/*
 * Three grades keyed none, slightly and heavily with database ids 0 to 2, resolvable from an
 * optional stored id or from a key.
 */
package luwa.marlin.qmeasurement.domain.protokoll.schlufcssellisten;

import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.OptionalInt;

public enum VerkrautungsZustand {
    krautfrei("none", 0),
    leichtVerkrautet("slightly", 1),
    starkVerkrautet("heavily", 2);

    private final String key;
    private final int databaseId;

    VerkrautungsZustand(final String key, final int databaseId) {
        this.key = key;
        this.databaseId = databaseId;
    }

    public String key() {
        return key;
    }

    public int databaseId() {
        return databaseId;
    }

    /**
     * Returns empty both when no id is given and when the id matches no constant, so a missing
     * value and an unknown code look the same to callers; fromDb(OptionalInt.of(2)) gives
     * starkVerkrautet.
     */
    public static Optional<VerkrautungsZustand> fromDb(final OptionalInt databaseId) {
        if (databaseId.isEmpty()) return Optional.empty();

        for (final VerkrautungsZustand v : values()) {
            if (v.databaseId == databaseId.getAsInt()) {
                return Optional.of(v);
            }
        }
        return Optional.empty();
    }

    /**
     * Keys are compared exactly; a miss throws NoSuchElementException.
     */
    public static VerkrautungsZustand fromKey(final String key) {
        for (final VerkrautungsZustand it : values()) {
            if (it.key().equals(key)) {
                return it;
            }
        }
        throw new NoSuchElementException("Verkrautung vom Typ " + key + " wird nicht unterstützt");
    }
}
