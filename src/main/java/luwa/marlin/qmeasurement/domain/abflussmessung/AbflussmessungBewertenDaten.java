/*
 * Carries the data for assessing one measurement, addressed by its numeric id: a new prüfstatus,
 * qualität and bemerkung, held in final fields and exposed through accessors.
 */
package luwa.marlin.qmeasurement.domain.abflussmessung;

import luwa.marlin.qmeasurement.domain.abflussmessung.schlufcssellisten.Prufcfstatus;
import luwa.marlin.qmeasurement.domain.abflussmessung.schlufcssellisten.Qualitue4t;

public class AbflussmessungBewertenDaten {

    /**
     * Refers to the measurement by its id as a plain long, the value Abflussmessung holds in its
     * id once one is assigned.
     */
    private final long abflussmessungsId;

    private final Prufcfstatus prüfstatus;
    private final Qualitue4t qualität;
    private final String bemerkung;


    public AbflussmessungBewertenDaten(long abflussmessungsId,
                                       Prufcfstatus prüfstatus,
                                       Qualitue4t qualität,
                                       String bemerkung) {

        this.abflussmessungsId = abflussmessungsId;
        this.prüfstatus = prüfstatus;
        this.qualität = qualität;
        this.bemerkung = bemerkung;
    }

    public long abflussmessungsId() {
        return abflussmessungsId;
    }

    public Prufcfstatus prüfstatus() {
        return prüfstatus;
    }

    public Qualitue4t qualität() {
        return qualität;
    }

    public String bemerkung() {
        return bemerkung;
    }
}
