/*
 * Extends NamedEnumValue with four shared constants for ids 1 to 4, plus public constructors for
 * any other id and name.
 */
package luwa.marlin.qmeasurement.domain.protokoll.schlufcssellisten;

import java.util.Optional;

import luwa.marlin.qmeasurement.domain.NamedEnumValue;

public class Wasserstand extends NamedEnumValue {

    /**
     * These constants are created without a name, so they carry Optional.empty().
     */
    public static final Wasserstand steigend = new Wasserstand(1);
    public static final Wasserstand fallend = new Wasserstand(2);
    public static final Wasserstand gleichbleibend = new Wasserstand(3);
    public static final Wasserstand scheitel = new Wasserstand(4);

    public Wasserstand(final int id) {
        super(id, Optional.empty());
    }

    public Wasserstand(final int id, final Optional<String> name) {
        super(id, name);
    }

    public Wasserstand(final int id, final String name) {
        super(id, Optional.of(name));
    }

}
