/*
 * Builds the input objects that the SQL repository tests save. protokoll creates a recording
 * protocol with fixed header and weather details around a caller's station and start time. daten
 * wraps a protocol with two verticals and directly entered results, and it takes the protocol's
 * start as the timestamp for every vertical and point measurement. lotrechte gives a lone
 * FlufcgelLotrechte with a chosen number, type and distance and an empty point list. Because all
 * times come from the protocol's start, a caller sets every timestamp through one argument.
 */
package luwa.marlin.qmeasurement.plugin.repository.sql;

import static javax.measure.MetricPrefix.CENTI;
import static tech.units.indriya.unit.Units.CELSIUS;
import static tech.units.indriya.unit.Units.METRE;
import static tech.units.indriya.unit.Units.METRE_PER_SECOND;
import static tech.units.indriya.unit.Units.SECOND;
import static tech.units.indriya.unit.Units.SQUARE_METRE;

import java.time.ZonedDateTime;
import java.util.List;
import java.util.Optional;

import luwa.marlin.qmeasurement.domain.abflussmessung.AbflussmessungSpeichernDaten;
import luwa.marlin.qmeasurement.domain.abflussmessung.Abtriftkorrektur;
import luwa.marlin.qmeasurement.domain.abflussmessung.FlufcgelLotrechte;
import luwa.marlin.qmeasurement.domain.abflussmessung.FlufcgelPunktmessung;
import luwa.marlin.qmeasurement.domain.abflussmessung.LotrechteVerwendung;
import luwa.marlin.qmeasurement.domain.abflussmessung.SondenLotrechte;
import luwa.marlin.qmeasurement.domain.abflussmessung.SondenPunktmessung;
import luwa.marlin.qmeasurement.domain.abflussmessung.schlufcssellisten.LotrechtenTyp;
import luwa.marlin.qmeasurement.domain.abflussmessung.schlufcssellisten.Messrichtung;
import luwa.marlin.qmeasurement.domain.messstelle.MessstellenVerweis;
import luwa.marlin.qmeasurement.domain.protokoll.Erfassungsprotokoll;
import luwa.marlin.qmeasurement.domain.protokoll.Kopfinformationen;
import luwa.marlin.qmeasurement.domain.protokoll.abschnitte.Messstelle;
import luwa.marlin.qmeasurement.domain.protokoll.abschnitte.Temperatur;
import luwa.marlin.qmeasurement.domain.protokoll.abschnitte.Vereisung;
import luwa.marlin.qmeasurement.domain.protokoll.abschnitte.Verkrautung;
import luwa.marlin.qmeasurement.domain.protokoll.abschnitte.WeitereAngaben;
import luwa.marlin.qmeasurement.domain.protokoll.abschnitte.Wind;
import luwa.marlin.qmeasurement.domain.protokoll.schlufcssellisten.Messart;
import luwa.marlin.qmeasurement.domain.protokoll.schlufcssellisten.MessrichtungVonUfer;
import luwa.marlin.qmeasurement.domain.protokoll.schlufcssellisten.Niederschlag;
import luwa.marlin.qmeasurement.domain.protokoll.schlufcssellisten.Wasserstand;
import luwa.marlin.qmeasurement.domain.protokoll.schlufcssellisten.Wassertiefe;
import luwa.marlin.qmeasurement.domain.protokoll.schlufcssellisten.Windrichtung;
import luwa.marlin.qmeasurement.domain.units.Units;

import tech.units.indriya.quantity.Quantities;

/**
 * Eine zu speichernde Abflussmessung der Tests: mit Protokoll, einer Flügel- und einer Sondenlotrechten
 * (Geräte 9001 aus den Testdaten) und direkt eingegebenen Ergebnissen.
 */
final class Testmessung {

    /**
     * Private, so the class is used only through its static factories.
     */
    private Testmessung() { }

    /**
     * The tests here pass an empty abflussmessungsId; messstelle and beginn are the only other
     * inputs. The header's second time is beginn plus 75 minutes, so 10:00 gives 11:15.
     */
    static Erfassungsprotokoll protokoll(Optional<Long> abflussmessungsId, MessstellenVerweis messstelle, ZonedDateTime beginn) {
        // Most optionals are filled. Of the Vereisung the first two values are empty and it holds
        // 5 cm, and the second Temperatur value is empty.
        WeitereAngaben weitereAngaben = new WeitereAngaben(Verkrautung.leer, Optional.of(Wasserstand.fallend),
                Optional.of(Niederschlag.jaRegen),
                new Vereisung(Optional.empty(), Optional.empty(), Optional.of(Quantities.getQuantity(5, CENTI(METRE)))),
                new Wind(Optional.of(new Windrichtung(3, "Ost")), Optional.of(Quantities.getQuantity(2.5, METRE_PER_SECOND))),
                new Temperatur(Optional.of(Quantities.getQuantity(18.5, CELSIUS)), Optional.empty()), "kiesige Sohle");
        // Two Optional ids are 9001 and the next two are empty. The measurement type is
        // vielpunktmessung, with a 40 s duration value.
        return new Erfassungsprotokoll(abflussmessungsId, new Kopfinformationen("RP Stuttgart", beginn, beginn.plusMinutes(75)),
                "Schmid", Messstelle.emptyAt(messstelle), Optional.of(9001L), Optional.of(9001L), Optional.empty(), Optional.empty(),
                Messart.vielpunktmessung, Optional.of(Quantities.getQuantity(40, SECOND)), weitereAngaben,
                MessrichtungVonUfer.vomLinkenZumRechtenUfer, Wassertiefe.wassertiefe);
    }

    /**
     * Uses the same fixed lengths 1.1 m and 0.8 m, the value 0.5 and the ids 9001 as the Flufcgel
     * vertical in daten, but it has no point measurements.
     */
    static FlufcgelLotrechte lotrechte(int laufendeNummer, LotrechtenTyp typ, double abstand, ZonedDateTime jetzt) {
        return new FlufcgelLotrechte(Optional.empty(), laufendeNummer, typ, Messrichtung.unterWasserspiegel,
                Quantities.getQuantity(abstand, METRE), Quantities.getQuantity(1.1, METRE), Quantities.getQuantity(0.8, METRE), 0.5,
                LotrechteVerwendung.zurBerechnung, jetzt, 9001, 9001, Optional.empty(), List.of(),
                Messart.vielpunktmessung, Abtriftkorrektur.keine(), Optional.empty());
    }

    static AbflussmessungSpeichernDaten daten(Erfassungsprotokoll protokoll, String bemerkung) {
        // Reads the start time from the protocol's Kopfinformationen, which protokoll set to
        // beginn.
        ZonedDateTime jetzt = protokoll.kopfinformationen().zeitpunktMessbeginn();
        // Vertical 1 at 2.5 m holds two point measurements at 0.2 m and 0.6 m, each over 40 s,
        // with the integers 120 and 90.
        FlufcgelLotrechte flügel = new FlufcgelLotrechte(Optional.empty(), 1, LotrechtenTyp.Messung, Messrichtung.unterWasserspiegel,
                Quantities.getQuantity(2.5, METRE), Quantities.getQuantity(1.1, METRE), Quantities.getQuantity(0.8, METRE), 0.5,
                LotrechteVerwendung.zurBerechnung, jetzt, 9001, 9001, Optional.empty(),
                List.of(new FlufcgelPunktmessung(Optional.empty(), Quantities.getQuantity(0.2, METRE), Quantities.getQuantity(40, SECOND),
                                120, Optional.empty(), jetzt, Optional.empty()),
                        new FlufcgelPunktmessung(Optional.empty(), Quantities.getQuantity(0.6, METRE), Quantities.getQuantity(40, SECOND),
                                90, Optional.empty(), jetzt, Optional.empty())),
                Messart.vielpunktmessung, Abtriftkorrektur.keine(), Optional.empty());
        // Vertical 2 at 5.0 m is a SondenLotrechte. Here the second id is empty and the third is
        // Optional.of(9001), and its single point at 0.45 m carries a velocity of 0.66 m/s
        // directly.
        SondenLotrechte sonde = new SondenLotrechte(Optional.empty(), 2, LotrechtenTyp.Messung, Messrichtung.unterWasserspiegel,
                Quantities.getQuantity(5.0, METRE), Quantities.getQuantity(1.1, METRE), Quantities.getQuantity(0.9, METRE), 0.5,
                LotrechteVerwendung.zurBerechnung, jetzt, 9001, Optional.empty(), Optional.of(9001L),
                List.of(new SondenPunktmessung(Optional.empty(), Quantities.getQuantity(0.45, METRE),
                        Optional.of(Quantities.getQuantity(30, SECOND)), Quantities.getQuantity(0.66, METRE_PER_SECOND),
                        Optional.empty(), jetzt)),
                Messart.vielpunktmessung, Abtriftkorrektur.keine(), Optional.empty());
        // The entered values agree with each other: the velocity equals discharge divided by area,
        // 12.5 / 20 = 0.625 m/s. The Optional holds 0.9, and the last value is empty.
        AbflussmessungSpeichernDaten.Ergebnisse ergebnisse = new AbflussmessungSpeichernDaten.Ergebnisse(
                Quantities.getQuantity(110, CENTI(METRE)), Quantities.getQuantity(12.5, Units.CUBIC_METRE_PER_SECOND),
                Quantities.getQuantity(20.0, SQUARE_METRE), Quantities.getQuantity(0.625, METRE_PER_SECOND),
                Quantities.getQuantity(18.0, METRE), Optional.of(0.9), Optional.empty());
        // The Flufcgel vertical comes first, which the result test needs when it casts the first
        // loaded vertical to FlufcgelLotrechte. The angle is 0 degrees, the flag is true, and the
        // caller's remark is passed on.
        return new AbflussmessungSpeichernDaten(protokoll, List.of(flügel, sonde), Quantities.getQuantity(0, Units.DEGREE_ANGLE),
                true, Optional.empty(), Optional.empty(), bemerkung, Optional.of(ergebnisse));
    }
}
