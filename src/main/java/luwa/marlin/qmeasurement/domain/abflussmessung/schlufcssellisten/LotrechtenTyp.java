/*
 * Maps the three vertical types between an enum constant and four external codes: a short key, a
 * legacy integer, a database letter and an XML name. Each from… method scans all constants in
 * declaration order and throws NoSuchElementException when nothing matches, so an unknown code
 * never yields null.
 */
package luwa.marlin.qmeasurement.domain.abflussmessung.schlufcssellisten;

import java.util.NoSuchElementException;

public enum LotrechtenTyp {
    Uferpunkt("U", 0, "U", "BANK"),
    Messung("M", 1, "M", "MEAS"),
    Peilung("P", 2, "P", "DEPTH");

    private final String key;
    private final int oldDbValue;
    private final String dbValue;
    /**
     * Read only by fromXML; no accessor exposes it.
     */
    private final String xmlName;

    LotrechtenTyp(String key, int oldDbValue, String dbValue, String xmlName) {
        this.key = key;
        this.oldDbValue = oldDbValue;
        this.dbValue = dbValue;
        this.xmlName = xmlName;
    }

    public String key() {
        return key;
    }

    public int oldDbValue() {
        return oldDbValue;
    }

    public String dbValue() {
        return dbValue;
    }

    /**
     * Example: fromOldDb(1) returns Messung, while fromOldDb(3) matches no constant and throws.
     */
    public static LotrechtenTyp fromOldDb(int type) {
        for (LotrechtenTyp t : LotrechtenTyp.values()) {
            if (t.oldDbValue == type) {
                return t;
            }
        }
        throw new NoSuchElementException("Lotrechte vom Typ " + type + " wird nicht unterstützt");
    }

    /**
     * A null name matches nothing, since equals is called on the stored name, so it ends in the
     * NoSuchElementException; fromXML("DEPTH") returns Peilung.
     */
    public static LotrechtenTyp fromXML(String name) {
        for (LotrechtenTyp t : LotrechtenTyp.values()) {
            if (t.xmlName.equals(name)) {
                return t;
            }
        }
        throw new NoSuchElementException("Lotrechte vom Typ " + name + " wird nicht unterstützt");
    }

    /**
     * key and dbValue hold the same letter for each constant, so fromDb and fromKey return the
     * same constant for the same string.
     */
    public static LotrechtenTyp fromDb(String type) {
        for (LotrechtenTyp t : LotrechtenTyp.values()) {
            if (t.dbValue.equals(type)) {
                return t;
            }
        }
        throw new NoSuchElementException("Lotrechte vom Typ " + type + " wird nicht unterstützt");
    }

    public static LotrechtenTyp fromKey(String key) {
        for (LotrechtenTyp it : LotrechtenTyp.values()) {
            if (it.key.equals(key)) {
                return it;
            }
        }
        throw new NoSuchElementException("Lotrechte vom Typ " + key + " wird nicht unterstützt");
    }
}
