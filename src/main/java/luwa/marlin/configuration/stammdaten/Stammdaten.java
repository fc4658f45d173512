package luwa.marlin.configuration.stammdaten;

/**
 * Woher die Stammdaten der Pegel gelesen werden.
 */
public final class Stammdaten {

    private final String pegeldatenView;

    Stammdaten(String pegeldatenView) {
        this.pegeldatenView = pegeldatenView;
    }

    public String pegeldatenView() {
        return pegeldatenView;
    }
}
