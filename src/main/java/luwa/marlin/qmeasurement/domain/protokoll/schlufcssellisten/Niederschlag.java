/*
 * Maps precipitation states to a key and a database id from 0 to 2, converting from stored ids and
 * from keys.
 */
package luwa.marlin.qmeasurement.domain.protokoll.schlufcssellisten;

import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.OptionalInt;

public enum Niederschlag {
    nein("none", 0),
    jaRegen("rain", 1),
    jaSchneefall("snowfall", 2);

    private final String key;
    private final int databaseId;

    Niederschlag(final String key, final int databaseId) {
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
     * An empty OptionalInt and an id outside 0 to 2, such as 3, both give Optional.empty(); the
     * early return avoids getAsInt on an empty value, which would throw NoSuchElementException.
     */
    public static Optional<Niederschlag> fromDb(final OptionalInt databaseId) {
        if (databaseId.isEmpty()) return Optional.empty();

        for (final Niederschlag v : values()) {
            if (v.databaseId == databaseId.getAsInt()) {
                return Optional.of(v);
            }
        }
        return Optional.empty();
    }

    /**
     * Unmatched or null keys throw NoSuchElementException.
     */
    public static Niederschlag fromKey(final String key) {
        for (final Niederschlag it : values()) {
            if (it.key().equals(key)) {
                return it;
            }
        }
        throw new NoSuchElementException("Niederschlag vom Typ " + key + " wird nicht unterstützt");
    }
}
