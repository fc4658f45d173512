/*
 * Represents an organisational unit as a NamedEnumValue built from an integer id and a possibly
 * empty name.
 */
package luwa.marlin.qmeasurement.domain.messstelle.schlufcssellisten;

import java.util.Optional;

import luwa.marlin.qmeasurement.domain.NamedEnumValue;

public class Organisationseinheit extends NamedEnumValue {
    public Organisationseinheit(int id, Optional<String> name) {
        super(id, name);
    }

    public Organisationseinheit(int id, String name) {
        super(id, Optional.of(name));
    }
}
