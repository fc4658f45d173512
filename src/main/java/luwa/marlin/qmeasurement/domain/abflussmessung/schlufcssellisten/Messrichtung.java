/*
 * Maps the two measuring directions to a string key and an integer database id, with lookups in
 * both directions.
 */
package luwa.marlin.qmeasurement.domain.abflussmessung.schlufcssellisten;

import java.util.Arrays;
import java.util.NoSuchElementException;

public enum Messrichtung {
    unterWasserspiegel("fromWater", 0),
    überSohle("fromGround", 1);

    private final String key;
    private final int databaseId;

    Messrichtung(String key, int databaseId) {
        this.key = key;
        this.databaseId = databaseId;
    }

    public String key() {
        return key;
    }

    public int getDbValue() {
        return databaseId;
    }

    /**
     * Unlike fromKey, an unknown id returns null instead of throwing: fromDb(1) gives überSohle,
     * fromDb(7) gives null, so callers must check the result.
     */
    public static Messrichtung fromDb(int databaseId) {
        return Arrays.stream(Messrichtung.values()).filter(v -> v.databaseId == databaseId).findFirst().orElse(null);
    }

    public static Messrichtung fromKey(String key) {
        for (Messrichtung it : Messrichtung.values()) {
            if (it.key().equals(key)) return it;
        }
        throw new NoSuchElementException("Messrichtung " + key + " wird nicht unterstützt");
    }
}
