/*
 * Models one measuring vertical. It holds the entered geometry, the usage flag, the drift
 * correction and a list of point measurements whose type each subclass fixes. Computed values live
 * in an optional results object. The surface velocity and vu getters return empty until results
 * exist. vm, the velocity area, the corrected distance and the corrected depth call get() on the
 * results, so results must come from the constructor or from setErgebnisse first. The points are
 * copied on construction and can grow through addPunktmessung. Sorting them by height follows the
 * measuring direction through a shared compare helper. Subclasses name the device type and may
 * supply a device number.
 */
package luwa.marlin.qmeasurement.domain.abflussmessung;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.measure.Quantity;
import javax.measure.quantity.Length;
import javax.measure.quantity.Speed;

import luwa.marlin.qmeasurement.domain.abflussmessung.schlufcssellisten.LotrechtenTyp;
import luwa.marlin.qmeasurement.domain.abflussmessung.schlufcssellisten.Messrichtung;
import luwa.marlin.qmeasurement.domain.protokoll.schlufcssellisten.Messart;
import luwa.marlin.qmeasurement.domain.units.Geschwindigkeitsflue4che;

import tech.units.indriya.ComparableQuantity;

public abstract class Lotrechte<PUNKTMESSUNG extends Punktmessung> implements ReduzierteLotrechte<PUNKTMESSUNG> {
    private final Optional<Long> id;
    private final int laufendeNummer;
    private final LotrechtenTyp typ;
    /**
     * Abstand, wie er eingegeben bzw. eingelesen wurde
     */
    private final ComparableQuantity<Length> eingegebenerAbstand;
    private final Quantity<Length> wasserstandAnPegellatte;
    /**
     * Wassertiefe, wie sie eingegeben wurde.
     */
    private final Quantity<Length> eingegebeneWassertiefe;
    private final double rauheit;
    private final Messrichtung messrichtung;
    private final LotrechteVerwendung verwendung;
    private final ZonedDateTime datumLetzteÄnderung;
    private final Messart messart;
    private final Abtriftkorrektur abtriftkorrektur;
    private final List<PUNKTMESSUNG> punktmessungen;
    /**
     * The only non-final field. It starts as passed to the constructor and is replaced by
     * setErgebnisse, and the result-based getters read it at call time.
     */
    private Optional<LotrechteErgebnisse> ergebnisse;

    public Lotrechte(
            Optional<Long> id,
            int laufendeNummer,
            LotrechtenTyp typ,
            Messrichtung messrichtung,
            ComparableQuantity<Length> eingegebenerAbstand,
            Quantity<Length> wasserstandAnPegellatte,
            Quantity<Length> eingegebeneWassertiefe,
            double rauheit,
            LotrechteVerwendung verwendung,
            ZonedDateTime datumLetzteÄnderung,
            List<PUNKTMESSUNG> punktmessungen,
            Messart messart,
            Abtriftkorrektur abtriftkorrektur,
            Optional<LotrechteErgebnisse> ergebnisse
    ) {
        this.id = id;
        this.laufendeNummer = laufendeNummer;
        this.typ = typ;
        this.messrichtung = messrichtung;
        this.eingegebenerAbstand = eingegebenerAbstand;
        this.wasserstandAnPegellatte = wasserstandAnPegellatte;
        this.eingegebeneWassertiefe = eingegebeneWassertiefe;
        this.rauheit = rauheit;
        this.verwendung = verwendung;
        this.datumLetzteÄnderung = datumLetzteÄnderung;
        // The list is copied, so later addPunktmessung calls change only this object's list and
        // never the caller's; a null list throws a NullPointerException here.
        this.punktmessungen = new ArrayList<>(punktmessungen);
        this.messart = messart;
        this.abtriftkorrektur = abtriftkorrektur;
        this.ergebnisse = ergebnisse;
    }

    public Optional<Long> id() {
        return id;
    }

    @Override
    public int laufendeNummer() {
        return laufendeNummer;
    }

    public Optional<ComparableQuantity<Speed>> oberflächengeschwindigkeit() {
        // flatMap gives empty both when no results are set and when the results carry no surface
        // velocity.
        return ergebnisse.flatMap(LotrechteErgebnisse::oberflächengeschwindigkeit);
    }

    public Optional<Quantity<Speed>> vu() {
        return ergebnisse.flatMap(LotrechteErgebnisse::vu);
    }

    public Quantity<Speed> vm() {
        // Throws NoSuchElementException while no results are present; geschwindigkeitsfläche,
        // korrigierterAbstand and korrigierteWassertiefe share this precondition.
        return ergebnisse.get().mittlereFließgeschwindigkeit();
    }

    public Quantity<Geschwindigkeitsflue4che> geschwindigkeitsfläche() {
        return ergebnisse.get().geschwindigkeitsfläche();
    }

    @Override
    public LotrechtenTyp typ() {
        return typ;
    }

    @Override
    public Messrichtung messrichtung() {
        return messrichtung;
    }

    public List<PUNKTMESSUNG> punktmessungen() {
        // Returns the stored list itself, so changes made through it show up in this object's
        // sorting, equals and hashCode.
        return punktmessungen;
    }

    public ComparableQuantity<Length> eingegebenerAbstand() {
        return eingegebenerAbstand;
    }

    @Override
    public Quantity<Length> korrigierterAbstand() {
        return ergebnisse.get().korrigierterAbstand();
    }

    @Override
    public Quantity<Length> wasserstandAnPegellatte() {
        return wasserstandAnPegellatte;
    }

    @Override
    public double rauheit() {
        return rauheit;
    }

    public Quantity<Length> eingegebeneWassertiefe() {
        return eingegebeneWassertiefe;
    }

    @Override
    public Quantity<Length> korrigierteWassertiefe() {
        return ergebnisse.get().korrigierteWassertiefe();
    }

    public LotrechteVerwendung verwendung() {
        return verwendung;
    }

    public boolean ausgeschlossen() {
        // True only for ausgeschlossen; a null verwendung gives false.
        return LotrechteVerwendung.ausgeschlossen == verwendung;
    }

    public ZonedDateTime datumLetzteÄnderung() {
        return datumLetzteÄnderung;
    }

    @Override
    public Messart messart() {
        return messart;
    }

    public Abtriftkorrektur abtriftkorrektur() {
        return abtriftkorrektur;
    }

    public Optional<LotrechteErgebnisse> ergebnisse() {
        return ergebnisse;
    }

    /**
     * Punktmessungen nach Höhe sortiert: aufsteigend bei Messrichtung über Sohle, sonst absteigend.
     * Liegen Ergebnisse vor, wird die berechnete Höhe verwendet, sonst die eingegebene.
     */
    @Override
    public List<PUNKTMESSUNG> punktmessungenSortiertEntsprechendMessrichtung() {
        // Sorts a copy, so the stored list keeps its insertion order.
        List<PUNKTMESSUNG> sortiertePunktmessungen = new ArrayList<>(punktmessungen());
        sortiertePunktmessungen.sort((punktmessung1, punktmessung2) -> {
            // Each point uses its computed height h once it has results, else its entered height,
            // so a mixed list compares heights taken from both sources.
            ComparableQuantity<Length> h1 = punktmessung1.ergebnisse().isPresent()
                    ? punktmessung1.h()
                    : punktmessung1.eingegebenesH();
            ComparableQuantity<Length> h2 = punktmessung2.ergebnisse().isPresent()
                    ? punktmessung2.h()
                    : punktmessung2.eingegebenesH();
            return vergleicheHöhenEntsprechendMessrichtung(h1, h2);
        });
        return sortiertePunktmessungen;
    }

    public int vergleicheHöhenEntsprechendMessrichtung(ComparableQuantity<Length> h1, ComparableQuantity<Length> h2) {
        return vergleicheHöhenEntsprechendMessrichtung(messrichtung, h1, h2);
    }

    public static int vergleicheHöhenEntsprechendMessrichtung(
            Messrichtung messrichtung,
            ComparableQuantity<Length> h1,
            ComparableQuantity<Length> h2
    ) {
        // Example: with überSohle, 0.2 m against 0.5 m compares negative, so 0.2 m sorts first;
        // with any other direction the sign flips and 0.5 m sorts first.
        int factor = messrichtung == Messrichtung.überSohle ? 1 : -1;
        return factor * h1.compareTo(h2);
    }

    public void addPunktmessung(PUNKTMESSUNG punktmessung) {
        punktmessungen.add(punktmessung);
    }

    public void setErgebnisse(LotrechteErgebnisse ergebnisse) {
        // Optional.of throws on null, and no method clears the results back to empty.
        this.ergebnisse = Optional.of(ergebnisse);
    }

    public abstract LotrechteGerue4tetyp gerätetyp();

    public Optional<String> gerätenummer() {
        // By default there is no number; SondenLotrechte overrides this with its probe number.
        return Optional.empty();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(getClass().getName()).append(" {");
        sb.append("\n\tid: ").append(id);
        sb.append("\n\tlaufendeNummer: ").append(laufendeNummer);
        sb.append("\n\ttyp: ").append(typ);
        sb.append("\n\teingegebenerAbstand: ").append(eingegebenerAbstand);
        sb.append("\n\twasserstandAnPegellatte: ").append(wasserstandAnPegellatte);
        sb.append("\n\toriginalHeight: ").append(eingegebeneWassertiefe);
        sb.append("\n\trauheit: ").append(rauheit);
        sb.append("\n\tmessrichtung: ").append(messrichtung);
        sb.append("\n\tverwendung: ").append(verwendung);
        sb.append("\n\tdatumLetzteÄnderung: ").append(datumLetzteÄnderung);
        sb.append("\n\tmessart: ").append(messart);
        sb.append("\n\tabtriftkorrektur: ").append(abtriftkorrektur);
        sb.append("\n\tpunktmessungen: ").append(punktmessungen);
        sb.append("\n\tergebnisse: ").append(ergebnisse);
        sb.append("\n}");
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class is compared, so instances of two different subclasses are never equal,
        // even when their shared fields match.
        if (o == null || getClass() != o.getClass()) return false;
        Lotrechte<?> vertical = (Lotrechte<?>) o;
        // Every field is compared, including the modification date, the point list and the
        // results.
        return laufendeNummer == vertical.laufendeNummer
                && Double.compare(vertical.rauheit, rauheit) == 0
                && verwendung == vertical.verwendung
                && Objects.equals(id, vertical.id)
                && typ == vertical.typ
                && Objects.equals(eingegebenerAbstand, vertical.eingegebenerAbstand)
                && Objects.equals(wasserstandAnPegellatte, vertical.wasserstandAnPegellatte)
                && Objects.equals(eingegebeneWassertiefe, vertical.eingegebeneWassertiefe)
                && messrichtung == vertical.messrichtung
                && Objects.equals(datumLetzteÄnderung, vertical.datumLetzteÄnderung)
                && messart == vertical.messart
                && Objects.equals(abtriftkorrektur, vertical.abtriftkorrektur)
                && Objects.equals(punktmessungen, vertical.punktmessungen)
                && Objects.equals(ergebnisse, vertical.ergebnisse);
    }

    @Override
    public int hashCode() {
        // datumLetzteÄnderung is left out here although equals checks it; objects that differ only
        // in that date are unequal but share a hash code, which the hashCode contract allows.
        return Objects.hash(
                id,
                laufendeNummer,
                typ,
                eingegebenerAbstand,
                wasserstandAnPegellatte,
                eingegebeneWassertiefe,
                rauheit,
                messrichtung,
                verwendung,
                messart,
                abtriftkorrektur,
                punktmessungen,
                ergebnisse
        );
    }
}
