/*
 * Passes an integer id and an optional name to NamedEnumValue, adding nothing else.
 */
package luwa.marlin.qmeasurement.domain.protokoll.schlufcssellisten;

import java.util.Optional;

import luwa.marlin.qmeasurement.domain.NamedEnumValue;

public class HerstellerBediengerue4t extends NamedEnumValue {

    public HerstellerBediengerue4t(final int id, final Optional<String> name) {
        super(id, name);
    }

    /**
     * Use the Optional constructor when the name may be absent; Optional.of throws on null.
     */
    public HerstellerBediengerue4t(final int id, final String name) {
        super(id, Optional.of(name));
    }

}
