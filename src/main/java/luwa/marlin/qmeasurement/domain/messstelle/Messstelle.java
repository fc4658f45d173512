package luwa.marlin.qmeasurement.domain.messstelle;

import javax.measure.Quantity;
import javax.measure.quantity.Area;

/**
 * Diese Klasse repräsentiert Messstellen verschiedener Messnetze.
 */
public class Messstelle {
    /**
     * Ein Verweis auf die Messstelle.
     */
    private final MessstellenVerweis verweis;

    /**
     * Ein Ortsname, zum Beispiel ein Stadtname. Kein Gewässername!
     */
    private final String standort;

    /**
     * Der Gewässername.
     */
    private final String gewässer;

    private final String betreiber;

    /**
     * Größe des Einzugsgebiets.
     */
    private final Quantity<Area> einzugsgebietgröße;

    /**
     * Welchem Messnetz gehört die Messstelle an?
     */
    private final String messnetz;


    /**
     * The area is kept as the given Quantity with its own unit, and no conversion happens here.
     */
    public Messstelle(MessstellenVerweis verweis, String standort, String gewässer, String betreiber, Quantity<Area> einzugsgebietgröße, String messnetz) {
        this.verweis = verweis;
        this.standort = standort;
        this.gewässer = gewässer;
        this.betreiber = betreiber;
        this.einzugsgebietgröße = einzugsgebietgröße;
        this.messnetz = messnetz;
    }

    public MessstellenVerweis verweis() {
        return verweis;
    }

    public String standort() {
        return standort;
    }

    public String gewässer() {
        return gewässer;
    }

    public String betreiber() {
        return betreiber;
    }

    public Quantity<Area> einzugsgebietgröße() {
        return einzugsgebietgröße;
    }

    public String messnetz() {
        return messnetz;
    }

    /**
     * Liefert einen sprechenden Namen der Messstelle.
     * @return Gibt den Namen der Messstelle zurück.
     */
    public String name() {
        // The default name is the station number as decimal text, for example 2470 gives "2470".
        // The database id is left out, so stations with the same number in different databases get
        // the same name. Subclasses may override this.
        return String.valueOf(verweis.messstellenNummer());
    }
}
