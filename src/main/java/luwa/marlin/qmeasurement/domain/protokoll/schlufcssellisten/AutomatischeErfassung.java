/*
 * Holds an integer id with an optional name, handing both unchanged to the NamedEnumValue
 * constructor.
 */
package luwa.marlin.qmeasurement.domain.protokoll.schlufcssellisten;

import java.util.Optional;

import luwa.marlin.qmeasurement.domain.NamedEnumValue;

public class AutomatischeErfassung extends NamedEnumValue {

    public AutomatischeErfassung(final int id, final Optional<String> name) {
        super(id, name);
    }

    /**
     * Optional.of rejects a null name with NullPointerException.
     */
    public AutomatischeErfassung(final int id, final String name) {
        super(id, Optional.of(name));
    }

}
