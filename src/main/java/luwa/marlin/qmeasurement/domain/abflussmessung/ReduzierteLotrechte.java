/*
 * A read-only subset of a vertical for code that needs only its number, geometry, direction, type,
 * measurement kind, roughness and sorted points. Lotrechte implements it, and there the corrected
 * distance and depth require computed results.
 */
package luwa.marlin.qmeasurement.domain.abflussmessung;

import java.util.List;

import javax.measure.Quantity;
import javax.measure.quantity.Length;

import luwa.marlin.qmeasurement.domain.abflussmessung.schlufcssellisten.LotrechtenTyp;
import luwa.marlin.qmeasurement.domain.abflussmessung.schlufcssellisten.Messrichtung;
import luwa.marlin.qmeasurement.domain.protokoll.schlufcssellisten.Messart;

/**
 * Reduzierte Sicht auf eine Lotrechte,
 * beinhaltet nicht Gerätetyp, Gerätenummer, Ergebnisse, etc.
 *
 * @param <PUNKTMESSUNG> Typ der Punktmessungen der Lotrechte
 */
public interface ReduzierteLotrechte<PUNKTMESSUNG extends ReduziertePunktmessung> {
    int laufendeNummer();
    /**
     * The wildcard lets an implementer return a list of a subtype; Lotrechte returns a freshly
     * sorted copy of its own point list.
     */
    List<? extends PUNKTMESSUNG> punktmessungenSortiertEntsprechendMessrichtung();
    Messrichtung messrichtung();
    Quantity<Length> korrigierterAbstand();
    Quantity<Length> korrigierteWassertiefe();
    Quantity<Length> wasserstandAnPegellatte();
    LotrechtenTyp typ();
    Messart messart();
    double rauheit();
}
