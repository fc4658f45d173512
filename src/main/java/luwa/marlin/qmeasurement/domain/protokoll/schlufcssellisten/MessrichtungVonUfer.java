/*
 * Models the two crossing directions between banks, each with a key, a database id, a German
 * description and an XML name. Lookups by database id and by XML name return null when nothing
 * matches, whereas lookup by key throws.
 */
package luwa.marlin.qmeasurement.domain.protokoll.schlufcssellisten;

import java.util.Arrays;
import java.util.NoSuchElementException;

public enum MessrichtungVonUfer {
    vomLinkenZumRechtenUfer("fromLeft", 1, "linken Ufer zum rechten Ufer", "LEFTTORIGHT"),
    vomRechtenZumLinkenUfer("fromRight", 2, "rechten Ufer zum linken Ufer", "RIGHTTOLEFT");

    private final String key;
    private final int databaseId;
    private final String beschreibung;
    /**
     * Read only by fromXML, where it must match exactly, case included, so "lefttoright" would not
     * resolve.
     */
    private final String xmlName;

    MessrichtungVonUfer(final String key, final int databaseId, final String beschreibung, final String xmlName) {
        this.key = key;
        this.databaseId = databaseId;
        this.beschreibung = beschreibung;
        this.xmlName = xmlName;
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
     * Ids other than 1 and 2 return null, so callers must check the result before use.
     */
    public static MessrichtungVonUfer fromDb(final int databaseId) {
        return Arrays.stream(values())
                .filter(v -> v.databaseId == databaseId)
                .findFirst().orElse(null);
    }

    /**
     * A null name returns null too, because equals on the stored xmlName never matches null.
     */
    public static MessrichtungVonUfer fromXML(final String name) {
        return Arrays.stream(values())
                .filter(v -> v.xmlName.equals(name))
                .findFirst().orElse(null);
    }

    public static MessrichtungVonUfer fromKey(final String key) {
        for (final MessrichtungVonUfer it : values()) {
            if (it.key().equals(key)) {
                return it;
            }
        }
        throw new NoSuchElementException("Messrichtung von Ufer vom Typ " + key + " wird nicht unterstützt");
    }
}
