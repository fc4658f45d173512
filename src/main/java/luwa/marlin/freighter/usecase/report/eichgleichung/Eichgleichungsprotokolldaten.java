/*
 * Supplies the two report sections, meter details and equation segments, that
 * EichgleichungsprotokollRenderer reads; DemoDaten and ZoraDaten implement it.
 */
package luwa.marlin.freighter.usecase.report.eichgleichung;

import luwa.marlin.freighter.usecase.report.eichgleichung.section.EichgleichungSection;
import luwa.marlin.freighter.usecase.report.eichgleichung.section.MessfluegeldatenSection;

/**
 * Die Daten für ein Eichgleichungsprotokoll.
 * 
 */
public interface Eichgleichungsprotokolldaten {

    public MessfluegeldatenSection messfluegel();

    public EichgleichungSection eichgleichung();
}
