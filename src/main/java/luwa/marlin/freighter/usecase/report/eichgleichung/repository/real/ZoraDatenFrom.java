/*
 * Looks up the four stored parts of one meter by its id and bundles them into a ZoraDaten. When a
 * part is missing or a lookup throws, it returns an empty result instead.
 */
package luwa.marlin.freighter.usecase.report.eichgleichung.repository.real;

import java.util.Optional;

import luwa.marlin.freighter.plugin.database.pegeldaten.model.Pegeldaten;
import luwa.marlin.freighter.usecase.report.eichgleichung.Eichgleichungsprotokolldaten;
import luwa.marlin.logging.Logger;
import luwa.marlin.qmeasurement.domain.messgerue4te.Eichgleichung;
import luwa.marlin.qmeasurement.domain.messgerue4te.Flufcgelkuf6rper;
import luwa.marlin.qmeasurement.domain.messgerue4te.Messflufcgel;
import luwa.marlin.qmeasurement.domain.messgerue4te.Schaufel;

/**
 * Lädt die Daten für ein Eichgleichungsprotokoll aus den Pegeldaten.
 * 
 */
public class ZoraDatenFrom {

    private final Pegeldaten pegeldaten;

    public ZoraDatenFrom(Pegeldaten pegeldaten) {
        this.pegeldaten = pegeldaten;
    }

    /**
     * The lookups run in the order messflügel, eichgleichung, flügelkörper, schaufel, all with the
     * same id. The first missing part logs a warning that names it and returns empty, so the later
     * lookups are skipped. Every path returns an Optional, never null.
     */
    public Optional<Eichgleichungsprotokolldaten> loadFor(int messfluegelId) {
        try {

            final Optional<Messflufcgel> messfluegel = pegeldaten.messflügel(messfluegelId);

            if (!messfluegel.isPresent()) {
                Logger.log().warn("Kein Messflügel für " + messfluegelId + " gefunden.");
                return Optional.empty();
            }

            final Optional<Eichgleichung> eichgleichung = pegeldaten.eichgleichung(messfluegelId);
            if (!eichgleichung.isPresent()) {
                Logger.log().warn("Keine Eichgleichung für " + messfluegelId + " gefunden.");
                return Optional.empty();
            }

            final Optional<Flufcgelkuf6rper> fluegelkoerper = pegeldaten.flügelkörper(messfluegelId);
            if (!fluegelkoerper.isPresent()) {
                Logger.log().warn("Keinen Flügelkörper für " + messfluegelId + " gefunden.");
                return Optional.empty();
            }

            final Optional<Schaufel> schaufel = pegeldaten.schaufel(messfluegelId);
            if (!schaufel.isPresent()) {
                Logger.log().warn("Keine Schaufel für " + messfluegelId + " gefunden.");
                return Optional.empty();
            }

            return Optional.of(new ZoraDaten(messfluegel.get(), eichgleichung.get(), fluegelkoerper.get(), schaufel.get()));

        } catch (Exception e) {
            Logger.log().stackTrace(e);

            return Optional.empty();
        }
    }

}
