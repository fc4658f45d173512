/*
 * Assembles an Erfassungsprotokoll in steps. The constructor takes the required values and fills
 * every other field with a default: empty ids, a header and a station without further data, empty
 * additional details and a fixed water depth value. Only the additional details and the station
 * can be replaced afterwards, each call returning the builder for chaining, and build then creates
 * the protocol from the current field values.
 */
package luwa.marlin.qmeasurement.domain.protokoll;

import java.time.ZonedDateTime;
import java.util.Optional;

import javax.measure.Quantity;
import javax.measure.quantity.Time;

import luwa.marlin.qmeasurement.domain.messstelle.MessstellenVerweis;
import luwa.marlin.qmeasurement.domain.protokoll.abschnitte.Messstelle;
import luwa.marlin.qmeasurement.domain.protokoll.abschnitte.WeitereAngaben;
import luwa.marlin.qmeasurement.domain.protokoll.schlufcssellisten.Messart;
import luwa.marlin.qmeasurement.domain.protokoll.schlufcssellisten.MessrichtungVonUfer;
import luwa.marlin.qmeasurement.domain.protokoll.schlufcssellisten.Wassertiefe;

public class ErfassungsprotokollBuilder {
    /**
     * Eine (gegebenenfalls leere) Id für die Durchführung der Messung.
     */
    private Optional<Long> abflussmessungsId;
    private Kopfinformationen kopfinformationen;
    private String messtrupp;
    private Messstelle messstelle;
    private Optional<Long> messflügelId;
    private Optional<Long> zählgerätId;
    private Optional<Long> sondenId;
    private Optional<Long> bediengerätId;
    private Messart messart;
    private Optional<Quantity<Time>> messdauerProPunktmessung;
    private WeitereAngaben weitereAngaben;
    private MessrichtungVonUfer messrichtungVonUfer;
    private Wassertiefe wassertiefe;

    public ErfassungsprotokollBuilder(ZonedDateTime zeitpunktMessbeginn, ZonedDateTime zeitpunktMessende, String messtrupp, MessstellenVerweis messstelle, Messart messart, Optional<Quantity<Time>> messdauerProPunktmessung, MessrichtungVonUfer messrichtungVonUfer) {
        // The header gets start and end time but no responsible office, through
        // Kopfinformationen.emptyFor.
        this.kopfinformationen = Kopfinformationen.emptyFor(zeitpunktMessbeginn, zeitpunktMessende);
        this.messtrupp = messtrupp;
        // The station section starts from the reference alone; mitMessstelle can replace it
        // completely.
        this.messstelle = Messstelle.emptyAt(messstelle);
        this.messart = messart;
        this.messdauerProPunktmessung = messdauerProPunktmessung;
        this.messrichtungVonUfer = messrichtungVonUfer;
        // No method of this builder sets these ids, so every built protocol has them empty.
        this.abflussmessungsId = Optional.empty();
        this.messflügelId = Optional.empty();
        this.zählgerätId = Optional.empty();
        this.sondenId = Optional.empty();
        this.bediengerätId = Optional.empty();
        this.weitereAngaben = WeitereAngaben.leer;
        // The water depth has no setter here, so every built protocol carries this constant.
        this.wassertiefe = Wassertiefe.wassertiefe;
    }

    public ErfassungsprotokollBuilder mitWeiterenAngaben(WeitereAngaben neueWeitereAngaben) {
        // Replaces any earlier value; the last call before build wins.
        this.weitereAngaben = neueWeitereAngaben;
        return this;
    }

    public ErfassungsprotokollBuilder mitMessstelle(Messstelle neueMessstelle) {
        this.messstelle = neueMessstelle;
        return this;
    }

    public Erfassungsprotokoll build() {
        // Each call creates a new protocol, but repeated calls share the same header object, so a
        // change to its start time shows in all of them.
        return new Erfassungsprotokoll(
                abflussmessungsId,
                kopfinformationen,
                messtrupp,
                messstelle,
                messflügelId,
                zählgerätId,
                sondenId,
                bediengerätId,
                messart,
                messdauerProPunktmessung,
                weitereAngaben,
                messrichtungVonUfer,
                wassertiefe
        );
    }
}
