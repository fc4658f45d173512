/*
 * Describes one point of a cross-section profile by a running number, a type text, a distance and
 * a depth, all fixed at construction. Lengths are JSR 385 quantities, and a second constructor
 * builds them from plain numbers in metres. verschobenUm derives a new point instead of changing
 * this one, and equals and hashCode cover all four fields.
 */
package luwa.marlin.qmeasurement.domain.profil;

import java.util.Objects;

import javax.measure.Quantity;
import javax.measure.quantity.Length;

import tech.units.indriya.quantity.Quantities;
import tech.units.indriya.unit.Units;

/**
 * Ein Punkt eines Profils quer zum Fließgewässer, beschrieben durch Abstand, Tiefe und einen Typ.
 */
public class Profilpunkt {
    /**
     * Eine fortlaufende Nummer der Profilpunkte.
     */
    private final int laufendeNummer;
    /**
     * Typ des Profilpunktes
     */
    private final String typ;
    /**
     * Der Abstand des Profilpunktes.
     */
    private final Quantity<Length> abstand;
    /**
     * Die Tiefe des Profilpunktes.
     */
    private final Quantity<Length> tiefe;

    public Profilpunkt(int laufendeNummer, String typ, Quantity<Length> abstand, Quantity<Length> tiefe) {
        this.laufendeNummer = laufendeNummer;
        this.typ = typ;
        this.abstand = abstand;
        this.tiefe = tiefe;
    }

    /**
     * Both numbers are taken as metres, e.g. (3, "S", 2.5, 0.8) gives a distance of 2.5 m and a
     * depth of 0.8 m.
     */
    public Profilpunkt(int laufendeNummer, String typ, double abstandInM, double tiefeInM) {
        this(laufendeNummer, typ, Quantities.getQuantity(abstandInM, Units.METRE), Quantities.getQuantity(tiefeInM, Units.METRE));
    }

    public int laufendeNummer() {
        return laufendeNummer;
    }

    public String typ() {
        return typ;
    }

    public Quantity<Length> abstand() {
        return abstand;
    }

    public Quantity<Length> tiefe() {
        return tiefe;
    }

    /**
     * Only the distance is shifted; number, type and depth are kept and this point stays
     * unchanged. E.g. a distance of 2.5 m moved by 1 m gives a new point at 3.5 m with the same
     * depth.
     */
    public Profilpunkt verschobenUm(Quantity<Length> d) {
        return new Profilpunkt(laufendeNummer(), typ(), abstand().add(d), tiefe());
    }

    @Override
    public String toString() {
        return "Profilpunkt{" +
                "laufendeNummer=" + laufendeNummer +
                ", typ='" + typ + '\'' +
                ", abstand=" + abstand +
                ", tiefe=" + tiefe +
                '}';
    }

    /**
     * Two points are equal only if number, type, distance and depth all match; the quantities are
     * compared with their own equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Profilpunkt that = (Profilpunkt) o;
        return laufendeNummer == that.laufendeNummer && Objects.equals(typ, that.typ) && Objects.equals(abstand, that.abstand) && Objects.equals(tiefe, that.tiefe);
    }

    @Override
    public int hashCode() {
        return Objects.hash(laufendeNummer, typ, abstand, tiefe);
    }
}
