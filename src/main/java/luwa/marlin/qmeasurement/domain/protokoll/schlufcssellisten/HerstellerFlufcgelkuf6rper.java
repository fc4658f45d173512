/*
 * Stores an id and an optional name only through the NamedEnumValue superclass, with no extra
 * fields or methods.
 */
package luwa.marlin.qmeasurement.domain.protokoll.schlufcssellisten;

import java.util.Optional;

import luwa.marlin.qmeasurement.domain.NamedEnumValue;

public class HerstellerFlufcgelkuf6rper extends NamedEnumValue {

    public HerstellerFlufcgelkuf6rper(final int id, final Optional<String> name) {
        super(id, name);
    }

    /**
     * A null name raises NullPointerException in Optional.of.
     */
    public HerstellerFlufcgelkuf6rper(final int id, final String name) {
        super(id, Optional.of(name));
    }

}
