/*
 * Carries everything needed to save one discharge measurement: the recording protocol, the
 * verticals with their point measurements, an optional bridge correction angle, densification
 * steps, a remark and, optionally, results entered directly. All fields are set once in the
 * constructor and exposed through plain accessors, so an instance is passed along as a value.
 * Equality, hash code and string form cover all eight fields. The nested Ergebnisse type groups
 * the directly entered result quantities in the same way.
 */
package luwa.marlin.qmeasurement.domain.abflussmessung;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.measure.Quantity;
import javax.measure.quantity.Angle;
import javax.measure.quantity.Area;
import javax.measure.quantity.Length;
import javax.measure.quantity.Speed;

import luwa.marlin.qmeasurement.domain.protokoll.Erfassungsprotokoll;
import luwa.marlin.qmeasurement.domain.units.Abfluss;

public class AbflussmessungSpeichernDaten {

    private final Erfassungsprotokoll erfassungsprotokoll;
    /**
     * The list is kept as the reference passed in, not copied, so later changes by the caller show
     * up here and in equals and hashCode.
     */
    private final List<? extends Lotrechte<?>> lotrechten;
    /**
     * Kann null sein.
     */
    private final Quantity<Angle> brückenkorrekturwinkel;
    /**
     * A plain boolean, so unlike the optional fields below it can never be absent.
     */
    private final boolean angabeInklusiveResttiefe;
    /**
     * Empty when no vertical densification distance is given; the vertical and horizontal values
     * are independent, so either may be present without the other.
     */
    private final Optional<Quantity<Length>> vertikalVerdichten;
    private final Optional<Quantity<Length>> horizontalVerdichten;
    private final String bemerkung;
    /**
     * Present only when result values were entered by hand; otherwise an empty Optional.
     */
    private final Optional<Ergebnisse> direktEingegebeneErgebnisse;

    /**
     * Arguments are stored as given with no checks; only brückenkorrekturwinkel is documented as
     * allowed to be null.
     */
    public AbflussmessungSpeichernDaten(Erfassungsprotokoll erfassungsprotokoll, List<? extends Lotrechte<?>> lotrechten,
            Quantity<Angle> brückenkorrekturwinkel,
            boolean angabeInklusiveResttiefe,
            Optional<Quantity<Length>> vertikalVerdichten,
            Optional<Quantity<Length>> horizontalVerdichten,
            String bemerkung,
            Optional<Ergebnisse> direktEingegebeneErgebnisse) {
        this.erfassungsprotokoll = erfassungsprotokoll;
        this.lotrechten = lotrechten;
        this.brückenkorrekturwinkel = brückenkorrekturwinkel;
        this.angabeInklusiveResttiefe = angabeInklusiveResttiefe;
        this.vertikalVerdichten = vertikalVerdichten;
        this.horizontalVerdichten = horizontalVerdichten;
        this.bemerkung = bemerkung;
        this.direktEingegebeneErgebnisse = direktEingegebeneErgebnisse;
    }

    public Erfassungsprotokoll erfassungsprotokoll() {
        return erfassungsprotokoll;
    }

    public List<? extends Lotrechte<?>> lotrechten() {
        return lotrechten;
    }

    public Quantity<Angle> brückenkorrekturwinkel() {
        return brückenkorrekturwinkel;
    }

    public boolean angabeInklusiveResttiefe() {
        return angabeInklusiveResttiefe;
    }

    public Optional<Quantity<Length>> vertikalVerdichten() {
        return vertikalVerdichten;
    }

    public Optional<Quantity<Length>> horizontalVerdichtung() {
        return horizontalVerdichten;
    }

    public Optional<Ergebnisse> direktEingegebeneErgebnisse() {
        return direktEingegebeneErgebnisse;
    }

    public String bemerkung() {
        return bemerkung;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AbflussmessungSpeichernDaten that = (AbflussmessungSpeichernDaten) o;

        // The primitive flag is compared first with ==, the cheapest test; Objects.equals treats
        // two null bridge angles as equal, so the documented null case does not throw.
        return angabeInklusiveResttiefe == that.angabeInklusiveResttiefe &&
                Objects.equals(erfassungsprotokoll, that.erfassungsprotokoll) &&
                Objects.equals(lotrechten, that.lotrechten) &&
                Objects.equals(brückenkorrekturwinkel, that.brückenkorrekturwinkel) &&
                Objects.equals(vertikalVerdichten, that.vertikalVerdichten) &&
                Objects.equals(horizontalVerdichten, that.horizontalVerdichten) &&
                Objects.equals(bemerkung, that.bemerkung) &&
                Objects.equals(direktEingegebeneErgebnisse, that.direktEingegebeneErgebnisse);
    }

    @Override
    public int hashCode() {
        // Uses the same eight fields as equals, which keeps equal instances at equal hash codes; a
        // null bridge angle adds 0 inside Objects.hash instead of throwing.
        return Objects.hash(erfassungsprotokoll,
                lotrechten,
                brückenkorrekturwinkel,
                angabeInklusiveResttiefe,
                vertikalVerdichten,
                horizontalVerdichten,
                bemerkung,
                direktEingegebeneErgebnisse);
    }

    /**
     * Holds the result quantities for directly entered results, all fixed at construction; the two
     * shares are optional and may each be empty on their own.
     */
    public static class Ergebnisse {
        // Siehe AbflussmessungErgebnisse
        private final Quantity<Length> W_m;
        private final Quantity<Abfluss> Q;
        private final Quantity<Area> A;
        private final Quantity<Speed> v_m;
        private final Quantity<Length> b;
        private final Optional<Double> anteilFlächeErfasst;
        private final Optional<Double> anteilÜberSohleNichtErfasst;

        /**
         * Parameters w_m, q and a go to fields W_m, Q and A, while v_m and b need this. because
         * parameter and field share a name.
         */
        public Ergebnisse(Quantity<Length> w_m, Quantity<Abfluss> q, Quantity<Area> a, Quantity<Speed> v_m, Quantity<Length> b, Optional<Double> anteilFlächeErfasst, Optional<Double> anteilÜberSohleNichtErfasst) {
            W_m = w_m;
            Q = q;
            A = a;
            this.v_m = v_m;
            this.b = b;
            this.anteilFlächeErfasst = anteilFlächeErfasst;
            this.anteilÜberSohleNichtErfasst = anteilÜberSohleNichtErfasst;
        }

        public Quantity<Length> W_m() {
            return W_m;
        }

        public Quantity<Abfluss> Q() {
            return Q;
        }

        public Quantity<Area> A() {
            return A;
        }

        public Quantity<Speed> v_m() {
            return v_m;
        }

        public Quantity<Length> b() {
            return b;
        }

        public Optional<Double> anteilFlächeErfasst() {
            return anteilFlächeErfasst;
        }

        public Optional<Double> getAnteilÜberSohleNichtErfasst() {
            return anteilÜberSohleNichtErfasst;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            Ergebnisse results = (Ergebnisse) o;

            // All seven fields take part, and the Optional shares are compared by content, so two
            // empty shares match.
            return Objects.equals(W_m, results.W_m) &&
                    Objects.equals(Q, results.Q) &&
                    Objects.equals(A, results.A) &&
                    Objects.equals(v_m, results.v_m) &&
                    Objects.equals(b, results.b) &&
                    Objects.equals(anteilFlächeErfasst, results.anteilFlächeErfasst) &&
                    Objects.equals(anteilÜberSohleNichtErfasst, results.anteilÜberSohleNichtErfasst);
        }

        @Override
        public int hashCode() {
            return Objects.hash(W_m, Q, A, v_m, b, anteilFlächeErfasst, anteilÜberSohleNichtErfasst);
        }

        @Override
        public String toString() {
            // Each share is appended only when present, followed by a percent sign:
            // Optional.of(12.5) adds ", anteilErfasst=12.5%", and an empty Optional adds nothing.
            return "Results{" +
                    "W_m=" + W_m +
                    ", Q=" + Q +
                    ", A=" + A +
                    ", v_m=" + v_m +
                    ", b=" + b +
                    anteilFlächeErfasst.map(anteil -> ", anteilErfasst=" + anteil + "%").orElse("") +
                    anteilÜberSohleNichtErfasst.map(anteil -> ", anteilUeberSohleNichtErfasst=" + anteil + "%").orElse("") +
                    '}';
        }
    }

    @Override
    public String toString() {
        // The Optional fields print through Optional.toString, so an absent value shows as
        // Optional.empty and a present one as Optional[...].
        return "SaveMeasurementData{" +
                "protocol=" + erfassungsprotokoll +
                ", verticals=" + lotrechten +
                ", bridgeCorrectionAngle=" + brückenkorrekturwinkel +
                ", includingRestDepth=" + angabeInklusiveResttiefe +
                ", vertikalVerdichten=" + vertikalVerdichten +
                ", horizontalVerdichten=" + horizontalVerdichten +
                ", comment='" + bemerkung + '\'' +
                ", results=" + direktEingegebeneErgebnisse +
                '}';
    }
}
