/*
 * Defines check statuses as NamedEnumValue instances with ids 0 to 5 and decides whether a given
 * status counts as checked.
 */
package luwa.marlin.qmeasurement.domain.abflussmessung.schlufcssellisten;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import luwa.marlin.qmeasurement.domain.NamedEnumValue;

public class Prufcfstatus extends NamedEnumValue {
    public Prufcfstatus(int id) {
        super(id);
    }
    /**
     * Optional.of throws NullPointerException on a null name, so this constructor needs a non-null
     * name.
     */
    public Prufcfstatus(int id, String name) {
        super(id, Optional.of(name));
    }

    public final static Prufcfstatus ungeprüft = new Prufcfstatus(0);
    public final static Prufcfstatus geprüft = new Prufcfstatus(1);
    /**
     * Ids 2 to 4 are private and are used here only as members of statiGeprüft.
     */
    private final static Prufcfstatus geprüftDritte = new Prufcfstatus(2);
    private final static Prufcfstatus geprüftRP = new Prufcfstatus(3);
    private final static Prufcfstatus geprüftLUBW = new Prufcfstatus(4);
    public final static Prufcfstatus unvollständigeEingabe = new Prufcfstatus(5);

    private final static List<Prufcfstatus> statiGeprüft = Arrays.asList(
            Prufcfstatus.geprüft,
            Prufcfstatus.geprüftDritte,
            Prufcfstatus.geprüftRP,
            Prufcfstatus.geprüftLUBW
    );

    /**
     * Membership uses List.contains and so rests on the equals of NamedEnumValue; ids 1 to 4 are
     * in the list, while ungeprüft (0) and unvollständigeEingabe (5) are not.
     */
    public boolean istGeprüft() {
        return statiGeprüft.contains(this);
    }
}
