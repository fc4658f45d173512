/*
 * Combines two boolean results with AND or OR; each constant supplies its own zwischen body, and
 * fromKey resolves the stored text key.
 */
package luwa.marlin.qmeasurement.domain.filter;

import java.util.NoSuchElementException;

public enum Verknufcpfung {
    UND("UND") {
        public boolean zwischen(boolean links, boolean rechts) {
            return links && rechts;
        }
    },
    ODER("ODER") {
        public boolean zwischen(boolean links, boolean rechts) {
            return links || rechts;
        }
    };

    private final String key;

    Verknufcpfung(String key) {
        this.key = key;
    }

    /**
     * The keys equal the constant names, "UND" and "ODER"; any other string, including null,
     * throws NoSuchElementException.
     */
    public static Verknufcpfung fromKey(String key) {
        for (Verknufcpfung it : Verknufcpfung.values()) {
            if (it.key().equals(key)) return it;
        }
        throw new NoSuchElementException("Verknüpung '" + key + "' für Filterbedingung wird nicht unterstützt");
    }

    public abstract boolean zwischen(boolean links, boolean rechts);

    public String key() {
        return key;
    }
}
