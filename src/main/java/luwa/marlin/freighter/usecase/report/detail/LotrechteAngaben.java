/*
 * Describes a Lotrechte by its kind and by the ids of the apparatus it was measured with, derived
 * on each call from the wrapped Lotrechte. The kind comes from the runtime class, and the ids are
 * present only for the matching kind and only when the Lotrechte is not an Uferpunkt. equals and
 * hashCode use just the kind and these ids, so different Lotrechten with the same apparatus are
 * equal. This is what lets the loader collapse them into one entry.
 */
package luwa.marlin.freighter.usecase.report.detail;

import java.util.Optional;

import luwa.marlin.qmeasurement.domain.abflussmessung.FlufcgelLotrechte;
import luwa.marlin.qmeasurement.domain.abflussmessung.Lotrechte;
import luwa.marlin.qmeasurement.domain.abflussmessung.Punktmessung;
import luwa.marlin.qmeasurement.domain.abflussmessung.SondenLotrechte;
import luwa.marlin.qmeasurement.domain.abflussmessung.schlufcssellisten.LotrechtenTyp;

public class LotrechteAngaben {
    private Lotrechte<? extends Punktmessung> lotrechte;
    /**
     * Computed once in the constructor from the runtime class of lotrechte; both fields are
     * assigned only there.
     */
    private LotrechteDatentyp typ;

    public enum LotrechteDatentyp {
        flügel("MF"), sonde("S"), ungültig("X");

        private final String representation;

        LotrechteDatentyp(final String representation) {
            this.representation = representation;
        }

        public String representation() {
            return representation;
        }

        /**
         * A Lotrechte of neither class maps to ungültig, whose ids then all come out empty.
         */
        public static LotrechteDatentyp für(final Lotrechte<? extends Punktmessung> lotrechte) {
            if (lotrechte instanceof FlufcgelLotrechte) {
                return flügel;
            }
            if (lotrechte instanceof SondenLotrechte) {
                return sonde;
            }
            return ungültig;
        }
    }

    public LotrechteAngaben(final Lotrechte<? extends Punktmessung> lotrechte) {
        this.lotrechte = lotrechte;
        this.typ = LotrechteDatentyp.für(lotrechte);
    }

    /**
     * The cast holds because typ is flügel only for a FlufcgelLotrechte. A flügel Lotrechte of
     * type Uferpunkt gives empty here, so all such Uferpunkte share one identity.
     */
    public Optional<Long> messflügelId() {
        if (typ == LotrechteDatentyp.flügel && !istUferpunkt()) {
            return Optional.of(((FlufcgelLotrechte) lotrechte).messflügelId());
        }
        return Optional.empty();
    }

    public Optional<Long> zählgerätId() {
        if (typ == LotrechteDatentyp.flügel && !istUferpunkt()) {
            return Optional.of(((FlufcgelLotrechte) lotrechte).zählgerätId());
        }
        return Optional.empty();
    }

    /**
     * Mirrors messflügelId for probes: an id is present only for a SondenLotrechte that is not an
     * Uferpunkt.
     */
    public Optional<Long> sondenId() {
        if (typ == LotrechteDatentyp.sonde && !istUferpunkt()) {

            return Optional.of(((SondenLotrechte) lotrechte).sondenId());
        }
        return Optional.empty();
    }

    public Lotrechte<? extends Punktmessung> lotrechte() {
        return lotrechte;
    }

    public LotrechteDatentyp typ() {
        return typ;
    }

    /**
     * Compares the same four properties as equals, so two flügel Lotrechten with messflügel 5 and
     * zählgerät 9 match even when they are different Lotrechte objects.
     */
    public boolean gleicheMessapparaturWie(final LotrechteAngaben other) {
        return typ() == other.typ() && messflügelId().equals(other.messflügelId())
                && zählgerätId().equals(other.zählgerätId()) && sondenId().equals(other.sondenId());
    }

    private boolean istUferpunkt() {
        return lotrechte.typ() == LotrechtenTyp.Uferpunkt;
    }

    /**
     * Hashes exactly the properties that equals compares and leaves out the wrapped lotrechte;
     * adding a property to one of the two requires adding it to the other, or distinct() in the
     * loader stops grouping correctly.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((messflügelId() == null) ? 0 : messflügelId().hashCode());
        result = prime * result + ((sondenId() == null) ? 0 : sondenId().hashCode());
        result = prime * result + ((typ == null) ? 0 : typ.hashCode());
        result = prime * result + ((zählgerätId() == null) ? 0 : zählgerätId().hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final LotrechteAngaben other = (LotrechteAngaben) obj;
        if (messflügelId() == null) {
            if (other.messflügelId() != null) {
                return false;
            }
        } else if (!messflügelId().equals(other.messflügelId())) {
            return false;
        }
        if (sondenId() == null) {
            if (other.sondenId() != null) {
                return false;
            }
        } else if (!sondenId().equals(other.sondenId())) {
            return false;
        }
        // The kind is compared as well, so a flügel Uferpunkt and a sonde Uferpunkt, both with all
        // ids empty, stay unequal.
        if (typ != other.typ) {
            return false;
        }
        if (zählgerätId() == null) {
            if (other.zählgerätId() != null) {
                return false;
            }
        } else if (!zählgerätId().equals(other.zählgerätId())) {
            return false;
        }
        return true;
    }

    /**
     * Used in the loader's debug log; shows the derived properties, not the wrapped Lotrechte.
     */
    @Override
    public String toString() {
        return "LotrechteAngaben [" + "typ=" + typ + ", messflügelId()=" + messflügelId() + ", zählgerätId()="
                + zählgerätId() + ", sondenId()=" + sondenId() + "]";
    }
}
