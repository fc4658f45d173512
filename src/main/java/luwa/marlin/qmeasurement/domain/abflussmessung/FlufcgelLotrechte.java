/*
 * A vertical whose point measurements are FlufcgelPunktmessung instances; it passes the shared
 * vertical data to Lotrechte and adds two device ids and an optional eichnummer. The overrides
 * report the fixed device type flügel and return the eichnummer as device number. Equality extends
 * that of Lotrechte with the three added fields.
 */
package luwa.marlin.qmeasurement.domain.abflussmessung;

import java.time.ZonedDateTime;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.measure.Quantity;
import javax.measure.quantity.Length;

import luwa.marlin.qmeasurement.domain.abflussmessung.schlufcssellisten.LotrechtenTyp;
import luwa.marlin.qmeasurement.domain.abflussmessung.schlufcssellisten.Messrichtung;
import luwa.marlin.qmeasurement.domain.protokoll.schlufcssellisten.Messart;

import tech.units.indriya.ComparableQuantity;

public class FlufcgelLotrechte extends Lotrechte<FlufcgelPunktmessung> {
    private final long messflügelId;
    private final long zählgerätId;
    /**
     * Optional, so a vertical may have no eichnummer, and gerätenummer is then empty too.
     */
    private final Optional<String> eichnummer;

    public FlufcgelLotrechte(Optional<Long> id, int laufendeNummer, LotrechtenTyp typ, Messrichtung messrichtung,
                             ComparableQuantity<Length> eingegebenerAbstand,
                             Quantity<Length> W, Quantity<Length> eingegebeneWassertiefe, double rauheit,
                             LotrechteVerwendung verwendung, ZonedDateTime datumLetzteÄnderung,
                             long messflügelId, long zählgerätId,
                             Optional<String> eichnummer,
                             List<FlufcgelPunktmessung> punktmessungen,
                             Messart messart,
                             Abtriftkorrektur abtriftkorrektur,
                             Optional<LotrechteErgebnisse> ergebnisse) {
        super(id, laufendeNummer, typ, messrichtung, eingegebenerAbstand, W, eingegebeneWassertiefe, rauheit,
                verwendung, datumLetzteÄnderung, punktmessungen,
                messart, abtriftkorrektur, ergebnisse);
        this.messflügelId = messflügelId;
        this.zählgerätId = zählgerätId;
        this.eichnummer = eichnummer;
    }

    public long messflügelId() {
        return messflügelId;
    }

    public long zählgerätId() {
        return zählgerätId;
    }

    public Optional<String> eichnummer() {
        return eichnummer;
    }

    @Override
    public LotrechteGerue4tetyp gerätetyp() {
        return LotrechteGerue4tetyp.flügel;
    }

    @Override
    public Optional<String> gerätenummer() {
        // Returns the same Optional as eichnummer(), so both accessors always agree.
        return eichnummer;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Lotrechte compares the shared vertical fields first, and only if they match are the
        // three fields added here checked.
        if (!super.equals(o)) {
            return false;
        }

        FlufcgelLotrechte that = (FlufcgelLotrechte) o;

        return messflügelId == that.messflügelId &&
                zählgerätId == that.zählgerätId &&
                Objects.equals(eichnummer, that.eichnummer);
    }

    @Override
    public int hashCode() {
        // Mixes in super.hashCode() so the hash covers the same fields as equals.
        return Objects.hash(super.hashCode(), messflügelId, zählgerätId, eichnummer);
    }
}
