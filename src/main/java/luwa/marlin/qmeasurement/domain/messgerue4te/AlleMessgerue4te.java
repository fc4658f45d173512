/*
 * Bundles seven kinds of measuring equipment, one Iterable per kind, into one object. The
 * constructor stores each Iterable as passed and each accessor returns that same reference, so
 * whether it can be iterated more than once depends on the implementation the caller supplied.
 */
package luwa.marlin.qmeasurement.domain.messgerue4te;

public class AlleMessgerue4te {
    /**
     * The fields are package-private as well as exposed through accessors, so classes in this
     * package can read them directly.
     */
    final Iterable<Messflufcgel> messflügel;
    final Iterable<Eichgleichung> eichgleichungen;
    final Iterable<Flufcgelkuf6rper> flügelkörper;
    final Iterable<Schaufel> schaufeln;
    final Iterable<Sonde> sonden;
    final Iterable<Zue4hlgerue4t> zählgeräte;
    final Iterable<Bediengerue4t> bediengeräte;

    /**
     * No argument is checked; a null Iterable is stored and later returned as null.
     */
    public AlleMessgerue4te(
            Iterable<Messflufcgel> messflügel,
            Iterable<Eichgleichung> eichgleichungen,
            Iterable<Flufcgelkuf6rper> flügelkörper,
            Iterable<Schaufel> schaufeln,
            Iterable<Sonde> sonden,
            Iterable<Zue4hlgerue4t> zählgeräte,
            Iterable<Bediengerue4t> bediengeräte) {
        this.messflügel = messflügel;
        this.eichgleichungen = eichgleichungen;
        this.flügelkörper = flügelkörper;
        this.schaufeln = schaufeln;
        this.sonden = sonden;
        this.zählgeräte = zählgeräte;
        this.bediengeräte = bediengeräte;
    }

    public Iterable<Messflufcgel> messflügel() {
        return messflügel;
    }

    public Iterable<Eichgleichung> eichgleichungen() {
        return eichgleichungen;
    }

    public Iterable<Flufcgelkuf6rper> flügelkörper() {
        return flügelkörper;
    }

    public Iterable<Schaufel> schaufeln() {
        return schaufeln;
    }

    public Iterable<Sonde> sonden() {
        return sonden;
    }

    public Iterable<Zue4hlgerue4t> zählgeräte() {
        return zählgeräte;
    }

    public Iterable<Bediengerue4t> bediengeräte() {
        return bediengeräte;
    }
}
