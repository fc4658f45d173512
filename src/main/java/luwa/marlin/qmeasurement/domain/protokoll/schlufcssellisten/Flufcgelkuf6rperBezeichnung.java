/*
 * Pairs an integer id with an optional name via the NamedEnumValue superclass and adds no fields
 * or behaviour of its own.
 */
package luwa.marlin.qmeasurement.domain.protokoll.schlufcssellisten;

import java.util.Optional;

import luwa.marlin.qmeasurement.domain.NamedEnumValue;

public class Flufcgelkuf6rperBezeichnung extends NamedEnumValue {

    public Flufcgelkuf6rperBezeichnung(final int id, final Optional<String> name) {
        super(id, name);
    }

    /**
     * A null name fails here in Optional.of with NullPointerException.
     */
    public Flufcgelkuf6rperBezeichnung(final int id, final String name) {
        super(id, Optional.of(name));
    }
}
