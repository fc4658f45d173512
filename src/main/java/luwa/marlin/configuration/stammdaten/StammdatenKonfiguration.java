package luwa.marlin.configuration.stammdaten;

/**
 * Liest die Stammdaten-Einstellungen aus der Umgebung: PEGELDATEN_VIEW.
 */
public final class StammdatenKonfiguration {

    private StammdatenKonfiguration() { }

    public static Stammdaten stammdaten() {
        return new Stammdaten(System.getenv().getOrDefault("PEGELDATEN_VIEW", "v_pegeldaten_messstellen"));
    }
}
