package luwa.marlin.qmeasurement.domain.messstelle;

import javax.measure.Quantity;
import javax.measure.quantity.Area;

/**
 * Eine Messstelle, die keine Pegel-Messstelle ist und einen eigenen Namen trägt.
 */
public class NichtPegelMessstelle extends Messstelle {
    /**
     * Der Name der Nicht-Pegel Messstelle.
     */
    private final String name;

    public NichtPegelMessstelle(MessstellenVerweis messstellenVerweis, String name, String standort, String gewässer, String betreiber, Quantity<Area> einzugsgebietgröße) {
        // The network name is always this fixed label for every instance of this class.
        super(messstellenVerweis, standort, gewässer, betreiber, einzugsgebietgröße, "Nicht-Pegel Messstelle");
        this.name = name;
    }

    /**
     * Returns the stored name instead of the station number that the base class uses.
     */
    @Override
    public String name() {
        return name;
    }
}
