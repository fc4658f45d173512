package luwa.marlin.qmeasurement.domain.units;

import javax.measure.Quantity;

/** Messgröße für den Profilwert nach Manning-Strickler */
public interface ProfilwertNachManningStrickler extends Quantity<ProfilwertNachManningStrickler> { }
