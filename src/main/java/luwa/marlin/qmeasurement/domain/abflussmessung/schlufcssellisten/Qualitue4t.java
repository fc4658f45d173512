/*
 * Defines quality ratings as NamedEnumValue instances, with id 0 as the one predefined value for a
 * rating not yet given.
 */
package luwa.marlin.qmeasurement.domain.abflussmessung.schlufcssellisten;

import java.util.Optional;

import luwa.marlin.qmeasurement.domain.NamedEnumValue;

public class Qualitue4t extends NamedEnumValue {
    public Qualitue4t(int id) {
        super(id);
    }
    public Qualitue4t(int id, String name) {
        super(id, Optional.of(name));
    }

    public final static Qualitue4t bewertungNochNichtVergeben = new Qualitue4t(0);

}
