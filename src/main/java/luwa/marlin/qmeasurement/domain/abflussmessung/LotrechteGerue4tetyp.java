/*
 * The device type of a vertical; each constant carries a fixed integer used as its database id.
 */
package luwa.marlin.qmeasurement.domain.abflussmessung;

public enum LotrechteGerue4tetyp {
    flügel(0),
    sonde(1);

    private final int databaseId;

    LotrechteGerue4tetyp(int databaseId) {
        this.databaseId = databaseId;
    }

    public int databaseId() {
        return databaseId;
    }

    /**
     * Searches both constants in turn; any id other than 0 or 1 throws IllegalArgumentException
     * rather than returning null.
     */
    public static LotrechteGerue4tetyp fromDatabaseId(int databaseId) {
        for (final LotrechteGerue4tetyp typ: values()) {
            if (typ.databaseId == databaseId) {
                return typ;
            }
        }
        throw new IllegalArgumentException("Unbekannter Lotrechte-Gerätetyp mit ID " + databaseId);
    }
}
