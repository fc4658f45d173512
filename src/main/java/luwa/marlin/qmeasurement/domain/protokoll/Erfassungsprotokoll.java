/*
 * Holds one measurement protocol as thirteen values fixed at construction, assembled either
 * directly or through ErfassungsprotokollBuilder. The only derived operation, kopieMit, makes a
 * protocol for another measurement by replacing id, start and end times, station and
 * cross-section, while every other value is passed on by reference. equals and hashCode cover all
 * thirteen fields, and toString prints them one per line. The fields are final, but the referenced
 * Kopfinformationen can still change its start time, which changes this protocol's equality and
 * hash.
 */
package luwa.marlin.qmeasurement.domain.protokoll;

import java.time.ZonedDateTime;
import java.util.Objects;
import java.util.Optional;

import javax.measure.Quantity;
import javax.measure.quantity.Time;

import luwa.marlin.qmeasurement.domain.messstelle.MessstellenVerweis;
import luwa.marlin.qmeasurement.domain.protokoll.abschnitte.Messstelle;
import luwa.marlin.qmeasurement.domain.protokoll.abschnitte.WeitereAngaben;
import luwa.marlin.qmeasurement.domain.protokoll.schlufcssellisten.Messart;
import luwa.marlin.qmeasurement.domain.protokoll.schlufcssellisten.MessrichtungVonUfer;
import luwa.marlin.qmeasurement.domain.protokoll.schlufcssellisten.Wassertiefe;

public class Erfassungsprotokoll {
    /**
     * Eine (gegebenenfalls leere) Id für die Durchführung der Messung.
     */
    private final Optional<Long> abflussmessungsId;
    /**
     * Shared reference: a change made through ändereZeitpunktMessbeginn on this object is visible
     * in this protocol.
     */
    private final Kopfinformationen kopfinformationen;
    private final String messtrupp;
    /**
     * This is the Messstelle from the protocol sections package, not the station class of the
     * messstelle package.
     */
    private final Messstelle messstelle;
    /**
     * The four device ids are empty when no device was recorded; the builder always leaves them
     * empty.
     */
    private final Optional<Long> messflügelId;
    private final Optional<Long> zählgerätId;
    private final Optional<Long> sondenId;
    private final Optional<Long> bediengerätId;
    private final Messart messart;
    /**
     * Empty when no duration per point measurement is given.
     */
    private final Optional<Quantity<Time>> messdauerProPunktmessung;
    private final WeitereAngaben weitereAngaben;
    private final MessrichtungVonUfer messrichtungVonUfer;
    private final Wassertiefe wassertiefe;

    /**
     * All thirteen values are stored exactly as passed; nothing is checked or copied.
     */
    public Erfassungsprotokoll(
            Optional<Long> abflussmessungsId,
            Kopfinformationen kopfinformationen,
            String messtrupp,
            Messstelle messstelle,
            Optional<Long> messflügelId,
            Optional<Long> zählgerätId,
            Optional<Long> sondenId,
            Optional<Long> bediengerätId,
            Messart messart,
            Optional<Quantity<Time>> messdauerProPunktmessung,
            WeitereAngaben weitereAngaben,
            MessrichtungVonUfer messrichtungVonUfer,
            Wassertiefe wassertiefe) {
        this.abflussmessungsId = abflussmessungsId;
        this.kopfinformationen = kopfinformationen;
        this.messtrupp = messtrupp;
        this.messstelle = messstelle;
        this.messflügelId = messflügelId;
        this.zählgerätId = zählgerätId;
        this.sondenId = sondenId;
        this.bediengerätId = bediengerätId;
        this.messart = messart;
        this.messdauerProPunktmessung = messdauerProPunktmessung;
        this.weitereAngaben = weitereAngaben;
        this.messrichtungVonUfer = messrichtungVonUfer;
        this.wassertiefe = wassertiefe;
    }

    public Optional<Long> abflussmessungsId() {
        return abflussmessungsId;
    }

    public Kopfinformationen kopfinformationen() {
        return kopfinformationen;
    }

    public String messtrupp() {
        return messtrupp;
    }

    public Messstelle messstelle() {
        return messstelle;
    }

    public Optional<Long> messflügelId() {
        return messflügelId;
    }

    public Optional<Long> zählgerätId() {
        return zählgerätId;
    }

    public Optional<Long> sondenId() {
        return sondenId;
    }

    public Optional<Long> bediengerätId() {
        return bediengerätId;
    }

    public Messart messart() {
        return messart;
    }

    public Optional<Quantity<Time>> messdauerProPunktmessung() {
        return messdauerProPunktmessung;
    }

    public WeitereAngaben weitereAngaben() {
        return weitereAngaben;
    }

    public MessrichtungVonUfer messrichtungVonUfer() {
        return messrichtungVonUfer;
    }

    public Wassertiefe wassertiefe() {
        return wassertiefe;
    }

    /**
     * Erzeugt aus diesem Protokoll ein neues Protokoll für eine andere Messung, mit neuer Messungs-Id,
     * Messstelle, Messzeitraum und Messquerschnitt. Alle übrigen Angaben werden übernommen.
     */
    public Erfassungsprotokoll kopieMit(
            long targetMeasurementId,
            MessstellenVerweis targetStationReference,
            ZonedDateTime measurementStart,
            ZonedDateTime measurementEnd,
            Optional<Messquerschnitt> messquerschnitt) {
        // Keeps the responsible office from the old header but takes the new start and end times,
        // so the copy gets its own header object.
        Kopfinformationen neueKopfinformationen = new Kopfinformationen(kopfinformationen().dienststelle(), measurementStart, measurementEnd);
        // Builds a new station section from the target reference and the given cross-section,
        // keeping only the description of another location from the old one.
        Messstelle neueMessstelle = new Messstelle(targetStationReference, messquerschnitt, messstelle().beschreibungAndereStelle());
        // The id is always present in the copy, since the target id is wrapped with Optional.of.
        // All other values, such as weitereAngaben, are the same instances as in this protocol.
        return new Erfassungsprotokoll(
                Optional.of(targetMeasurementId),
                neueKopfinformationen,
                messtrupp(),
                neueMessstelle,
                messflügelId(),
                zählgerätId(),
                sondenId(),
                bediengerätId(),
                messart(),
                messdauerProPunktmessung(),
                weitereAngaben(),
                messrichtungVonUfer(),
                wassertiefe());
    }

    /**
     * Produces a multi-line text with one tab-indented line per field; nested values such as the
     * header insert their own toString, which may itself span several lines.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(getClass().getName());
        builder.append(" {");
        builder.append("\n\tabflussmessungsId: ");
        builder.append(abflussmessungsId);
        builder.append("\n\tkopfinformationen: ");
        builder.append(kopfinformationen);
        builder.append("\n\tmesstrupp: ");
        builder.append(messtrupp);
        builder.append("\n\tmessstelle: ");
        builder.append(messstelle);
        builder.append("\n\tmessflügelId: ");
        builder.append(messflügelId);
        builder.append("\n\tzählgerätId: ");
        builder.append(zählgerätId);
        builder.append("\n\tsondenId: ");
        builder.append(sondenId);
        builder.append("\n\tbediengerätId: ");
        builder.append(bediengerätId);
        builder.append("\n\tmessart: ");
        builder.append(messart);
        builder.append("\n\tmessdauerProPunktmessung: ");
        builder.append(messdauerProPunktmessung);
        builder.append("\n\tweitereAngaben: ");
        builder.append(weitereAngaben);
        builder.append("\n\tmessrichtungVonUfer: ");
        builder.append(messrichtungVonUfer);
        builder.append("\n\twassertiefe: ");
        builder.append(wassertiefe);
        builder.append("\n}");
        return builder.toString();
    }

    /**
     * Objects.equals handles null fields, while messart, messrichtungVonUfer and wassertiefe are
     * compared by reference with ==.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Erfassungsprotokoll protocol = (Erfassungsprotokoll) o;
        return Objects.equals(abflussmessungsId, protocol.abflussmessungsId) &&
                Objects.equals(kopfinformationen, protocol.kopfinformationen) &&
                Objects.equals(messtrupp, protocol.messtrupp) &&
                Objects.equals(messstelle, protocol.messstelle) &&
                Objects.equals(messflügelId, protocol.messflügelId) &&
                Objects.equals(zählgerätId, protocol.zählgerätId) &&
                Objects.equals(sondenId, protocol.sondenId) &&
                Objects.equals(bediengerätId, protocol.bediengerätId) &&
                messart == protocol.messart &&
                Objects.equals(messdauerProPunktmessung, protocol.messdauerProPunktmessung) &&
                Objects.equals(weitereAngaben, protocol.weitereAngaben) &&
                messrichtungVonUfer == protocol.messrichtungVonUfer &&
                wassertiefe == protocol.wassertiefe;
    }

    @Override
    public int hashCode() {
        // Uses the same thirteen fields as equals, so equal protocols give the same hash.
        return Objects.hash(abflussmessungsId, kopfinformationen, messtrupp, messstelle, messflügelId, zählgerätId, sondenId, bediengerätId, messart, messdauerProPunktmessung, weitereAngaben, messrichtungVonUfer, wassertiefe);
    }
}
