/*
 * Enumerates measurement methods, each carrying a text key, an id for the own database, a separate
 * id and name used when importing, and a German description. The static finders resolve a constant
 * from each of these values by scanning values() in declaration order and returning the first
 * match, so the order of constants decides ties. The finders for database and import values throw
 * NoSuchElementException when nothing matches, while fromKey returns an empty Optional instead.
 */
package luwa.marlin.qmeasurement.domain.protokoll.schlufcssellisten;

import java.util.Arrays;
import java.util.NoSuchElementException;
import java.util.Optional;

import luwa.marlin.qmeasurement.domain.NamedEnumValue;

public enum Messart {
    undefiniert("undefined", 0, 0, "Unbekannt", ""),
    vielpunktmessung("multiPoint", 1, 1, "Vielpunktmessung Flügel/Impulsmessung", "free-point measurement"),
    zweipunktmessungAmerikanischeMethode("twoPointAmerican", 2, 2, "Zweipunktmessung (amerikanische Methode)", ""),
    zweipunktmessungKrepsMessmethode("twoPointKreps", 3, 5, "Zweipunktmessung (Kreps-Messmethode)", "2-point measurement"),
    einpunktmessung("one_point", 4, 3, "Einpunktmessung", ""),
    vielpunktmessungMitKrepspunkt("multiPointKreps", 5, 4, "Vielpunktmessung mit Krepspunkt", ""),
    oberflächenmessung("surface", 6, 6, "Oberflächenmessung", ""),
    ablaufmessung("tracer", 7, 7, "Ablaufmessung", ""),
    dreipunktmessung("threePoint", 8, 8, "3-Punktmessung", ""),
    fünfpunktmessung("fivePoint", 9, 9, "5-Punktmessung", ""),
    sechspunktmessung("sixPoint", 10, 10, "6-Punktmessung", ""),
    tracerIntegration("tracerIntegration", 11,11,"Tracer Integration",""),
    tracerKontinuierlich("tracerContinuous", 12, 12, "Tracer Kontinuierlich",""),
    ADCP("adcp", 13, 999, "ADCP", ""),
    gemischt("mixed",14,99,"gemischt",""),
    vielpunktmessungADCP_Ultraschall("multiPointADCP",15,2222,"Vielpunktmessung ADCP/Ultraschall",""),
    vielpunktmessungADCP_UltraschallSchleifenfahrt("multiPointADCPLoop", 16, 3333,"Vielpunktmessung ADCP/Ultraschall Schleifenfahrt",""),
    sectionBySectionADCP_ADC("sectionBySection", 17,4444,"Section by section ADCP/ADC",""),
    magnetischInduktiv("magnetic", 18,7777,"Magnetisch induktiv",""),
    voMitRadar("voRadar",19,8888,"Oberflächengeschwindigkeit vo mit Radar",""),
    voOptisch("voOptical",20,9999,"Oberflächengeschwindigkeit vo optisch","");

    private final String key;
    private final int databaseId;
    /**
     * Differs from databaseId for several constants: einpunktmessung has databaseId 4 but
     * importDatabaseId 3, so fromDb(3) gives zweipunktmessungKrepsMessmethode while
     * fromImportDb(3) gives einpunktmessung.
     */
    private final int importDatabaseId;
    private final String description;
    /**
     * Empty for most constants and read only by fromImportName; it has no accessor.
     */
    private final String importName;

    Messart(final String key, final int databaseId,
            final int importDatabaseId,
            final String description,
            final String importName) {
        this.key = key;
        this.databaseId = databaseId;
        this.importDatabaseId = importDatabaseId;
        this.description = description;
        this.importName = importName;
    }

    public String key() {
        return key;
    }

    public int databaseId() {
        return databaseId;
    }

    public int importDatabaseId() {
        return importDatabaseId;
    }

    public String beschreibung() {
        return description;
    }

    /**
     * Matches the internal databaseId only; for example fromDb(13) gives ADCP, while fromDb(999)
     * throws because 999 is only an import id.
     */
    public static Messart fromDb(final int databaseId) {
        for (final Messart v : values()) {
            if (v.databaseId == databaseId) {
                return v;
            }
        }
        throw new NoSuchElementException("Lotrechte mit Messart " + databaseId + " wird nicht unterstützt");
    }

    public static Messart fromImportDb(final int importDatabaseId) {
        for (final Messart v : values()) {
            if (v.importDatabaseId == importDatabaseId) {
                return v;
            }
        }
        throw new NoSuchElementException("Lotrechte mit importierter Messart " + importDatabaseId + " wird nicht unterstützt");
    }

    /**
     * Because the empty importName is shared, fromImportName("") returns undefiniert, the first
     * constant; a null argument never equals a stored name and ends in the exception.
     */
    public static Messart fromImportName(String importName) {
        for (final Messart v : values()) {
            if (v.importName.equals(importName)) {
                return v;
            }
        }
        throw new NoSuchElementException("Lotrechte mit importierter Messart " + importName + " wird nicht unterstützt");
    }

    /**
     * An unknown or null key yields Optional.empty() rather than an exception.
     */
    public static Optional<Messart> fromKey(final String key) {
        return Arrays.stream(values())
                     .filter(it -> it.key().equals(key))
                     .findFirst();
    }

    /**
     * True only for the American and Kreps two-point constants; every other constant, including
     * dreipunktmessung, returns false.
     */
    public boolean istZweipunktmessung() {
        return Arrays.asList(
                zweipunktmessungAmerikanischeMethode,
                zweipunktmessungKrepsMessmethode
        ).contains(this);
    }

    /**
     * Builds an anonymous NamedEnumValue subclass from databaseId and the description, not from
     * the import id; each call creates a new instance.
     */
    public NamedEnumValue toNamedEnumValue() {
        return new NamedEnumValue(this.databaseId(), Optional.of(this.beschreibung())) {
        };
    }
}
