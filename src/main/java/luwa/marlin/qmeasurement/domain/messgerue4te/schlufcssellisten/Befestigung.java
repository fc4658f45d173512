/*
 * Names a Befestigung entry by an int id and, when built with a name, also holds a standard
 * Messrichtung.
 */
package luwa.marlin.qmeasurement.domain.messgerue4te.schlufcssellisten;

import java.util.Optional;

import luwa.marlin.qmeasurement.domain.NamedEnumValue;
import luwa.marlin.qmeasurement.domain.abflussmessung.schlufcssellisten.Messrichtung;

public class Befestigung extends NamedEnumValue {

    /**
     * Not final and set only by the three-argument constructor, so an instance built from an id
     * alone returns null from standardMessrichtung.
     */
    private Messrichtung standardMessrichtung;

    public Befestigung(int id, String name, Messrichtung standardMessrichtung) {
        super(id, Optional.of(name));
        this.standardMessrichtung = standardMessrichtung;
    }

    public Befestigung(int id) {
        super(id);
    }

    public Messrichtung standardMessrichtung() {
        return standardMessrichtung;
    }

}
