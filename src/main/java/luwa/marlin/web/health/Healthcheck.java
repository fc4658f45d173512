package luwa.marlin.web.health;

/**
 * Der Gesundheitszustand eines Dienstes als JSON.
 */
public final class Healthcheck {

    public enum Status {
        good
    }

    private Healthcheck() { }

    public static String overallHealthAs(Status status) {
        return "{\"status\":\"" + status.name() + "\"}";
    }
}
