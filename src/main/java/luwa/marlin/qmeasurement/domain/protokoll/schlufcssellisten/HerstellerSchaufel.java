/*
 * Id-and-name value built on NamedEnumValue, offering an Optional-name and a plain-name
 * constructor.
 */
package luwa.marlin.qmeasurement.domain.protokoll.schlufcssellisten;

import java.util.Optional;

import luwa.marlin.qmeasurement.domain.NamedEnumValue;

public class HerstellerSchaufel extends NamedEnumValue {

    public HerstellerSchaufel(final int id, final Optional<String> name) {
        super(id, name);
    }

    /**
     * Wraps the name with Optional.of, so it must not be null.
     */
    public HerstellerSchaufel(final int id, final String name) {
        super(id, Optional.of(name));
    }

}
