/*
 * Another NamedEnumValue subclass that only forwards its id and optional name to the superclass
 * constructor.
 */
package luwa.marlin.qmeasurement.domain.protokoll.schlufcssellisten;

import java.util.Optional;

import luwa.marlin.qmeasurement.domain.NamedEnumValue;

public class HerstellerZue4hlgerue4t extends NamedEnumValue {

    public HerstellerZue4hlgerue4t(final int id, final Optional<String> name) {
        super(id, name);
    }

    /**
     * Plain-name form; passing null throws NullPointerException from Optional.of.
     */
    public HerstellerZue4hlgerue4t(final int id, final String name) {
        super(id, Optional.of(name));
    }

}
