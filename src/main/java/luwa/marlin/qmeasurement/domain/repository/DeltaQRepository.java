package luwa.marlin.qmeasurement.domain.repository;

import java.util.List;
import java.util.Map;

import luwa.marlin.qmeasurement.domain.abflussmessung.DeltaQ;

/**
 * Batch lookup: one call for a whole list of measurements, answered as a map keyed by the same
 * IDs.
 */
public interface DeltaQRepository {

    /**
     * Liefert für alle übergebenen Abflussmessungen die Abweichungen zur Kurve.
     *
     * @param abflussmessungIds Die Liste IDs der Abflussmessungen, für welche die DeltaQ's bestimmt werden sollen.
     *
     * @return Eine Map, deren Keys die IDs der übergebenen Abflussmessungen sind und deren
     *          Values die zugehörigen DeltaQ-Objekte sind.
     */
    Map<Long, DeltaQ> abflussmessungsAbweichungenZuKurve(List<Long> abflussmessungIds);
}
