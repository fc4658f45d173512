/*
 * The full view of one point measurement in a vertical. It adds id, entered height, angle,
 * duration, modification date and optional results to the reduced view. Lotrechte sorts by h only
 * when ergebnisse is present and by eingegebenesH otherwise.
 */
package luwa.marlin.qmeasurement.domain.abflussmessung;

import java.time.ZonedDateTime;
import java.util.Optional;

import javax.measure.Quantity;
import javax.measure.quantity.Angle;
import javax.measure.quantity.Length;
import javax.measure.quantity.Speed;
import javax.measure.quantity.Time;

import tech.units.indriya.ComparableQuantity;

public interface Punktmessung extends ReduziertePunktmessung {
    Optional<Long> id();

    @Override
    ComparableQuantity<Length> h();
    ComparableQuantity<Length> eingegebenesH();

    @Override
    ComparableQuantity<Speed> fließgeschwindigkeit();

    Optional<Quantity<Angle>> omegaWinkel();

    ZonedDateTime datumLetzteÄnderung();

    Optional<PunktmessungErgebnisse> ergebnisse();

    Quantity<Time> messdauer();
}
