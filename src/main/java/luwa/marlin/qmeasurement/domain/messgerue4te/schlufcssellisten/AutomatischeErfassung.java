/*
 * Names one AutomatischeErfassung entry by an int id, optionally with a name, and passes both to
 * NamedEnumValue.
 */
package luwa.marlin.qmeasurement.domain.messgerue4te.schlufcssellisten;

import java.util.Optional;

import luwa.marlin.qmeasurement.domain.NamedEnumValue;

public class AutomatischeErfassung extends NamedEnumValue {

    public AutomatischeErfassung(int id, String name) {
        // Optional.of throws NullPointerException for a null name.
        super(id, Optional.of(name));
    }

    public AutomatischeErfassung(int id) {
        super(id);
    }

}
