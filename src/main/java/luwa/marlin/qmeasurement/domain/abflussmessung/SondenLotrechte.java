/*
 * A vertical measured with a probe. It adds a probe id, an optional probe number and an optional
 * control-device id to the base data. It reports the probe device type and exposes the probe
 * number as the generic device number. Equality and hashing also cover the three extra fields.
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

public class SondenLotrechte extends Lotrechte<SondenPunktmessung> {
    /**
     * A primitive long, so a probe id is always present, unlike the optional probe number and
     * control-device id.
     */
    private final long sondenId;
    private final Optional<String> sondenNummer;
    private final Optional<Long> bediengerätId;

    public SondenLotrechte(
            Optional<Long> id,
            int nummer,
            LotrechtenTyp typ,
            Messrichtung messrichtung,
            ComparableQuantity<Length> eingegebenerAbstand,
            Quantity<Length> wasserstandAnPegellatte,
            Quantity<Length> eingegebeneWassertiefe,
            double rauheit,
            LotrechteVerwendung verwendung,
            ZonedDateTime datumLetzteÄnderung,
            long sondenId,
            Optional<String> sondenNummer,
            Optional<Long> bediengerätId,
            List<SondenPunktmessung> punktmessungen,
            Messart messart,
            Abtriftkorrektur abtriftkorrektur,
            Optional<LotrechteErgebnisse> ergebnisse
    ) {
        // nummer becomes the base laufendeNummer, and the base constructor copies the point list.
        super(
                id,
                nummer,
                typ,
                messrichtung,
                eingegebenerAbstand,
                wasserstandAnPegellatte,
                eingegebeneWassertiefe,
                rauheit,
                verwendung,
                datumLetzteÄnderung,
                punktmessungen,
                messart,
                abtriftkorrektur,
                ergebnisse
        );
        this.sondenId = sondenId;
        this.sondenNummer = sondenNummer;
        this.bediengerätId = bediengerätId;
    }

    public long sondenId() {
        return sondenId;
    }

    public Optional<String> sondenNummer() {
        return sondenNummer;
    }

    public Optional<Long> bediengerätId() {
        return bediengerätId;
    }

    @Override
    public LotrechteGerue4tetyp gerätetyp() {
        return LotrechteGerue4tetyp.sonde;
    }

    @Override
    public Optional<String> gerätenummer() {
        // Empty when no probe number was given, which matches the base default.
        return sondenNummer();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // super.equals repeats the class check and compares all base fields, including the points
        // and the results, before the probe fields are compared.
        if (!super.equals(o)) return false;
        SondenLotrechte that = (SondenLotrechte) o;
        return sondenId == that.sondenId
                && Objects.equals(sondenNummer, that.sondenNummer)
                && Objects.equals(bediengerätId, that.bediengerätId);
    }

    @Override
    public int hashCode() {
        // Mixes the base hash with the three probe fields, so objects that are equal under equals
        // also get equal hashes.
        return Objects.hash(super.hashCode(), sondenId, sondenNummer, bediengerätId);
    }
}
