package luwa.marlin.qmeasurement.domain.repository;

import java.util.List;

import luwa.marlin.qmeasurement.domain.filter.Filtergruppe;

/**
 * Read only: this interface offers no way to change Filtergruppen.
 */
public interface FilterRepository {

    /**
     * Liefert alle Filtergruppen.
     *
     * @return Alle Filtergruppen.
     */
    List<Filtergruppe> filtergruppen();
}
