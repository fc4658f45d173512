/*
 * Decides whether a discharge measurement passes a set of optional search criteria: filter groups,
 * a date range, water-level and discharge ranges, and a measuring cross-section. filter combines
 * every criterion that is set into one boolean with AND, so an unset criterion never rejects
 * anything, and ungefiltert, with every criterion empty, accepts any measurement. Level and
 * discharge bounds read the measurement's computed results, while the cross-section test reads the
 * protocol passed alongside.
 */
package luwa.marlin.qmeasurement.domain.abflussmessung;

import java.time.ZonedDateTime;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.measure.MetricPrefix;
import javax.measure.quantity.Length;

import luwa.marlin.qmeasurement.domain.filter.Filtergruppe;
import luwa.marlin.qmeasurement.domain.protokoll.Erfassungsprotokoll;
import luwa.marlin.qmeasurement.domain.protokoll.Messquerschnitt;
import luwa.marlin.qmeasurement.domain.units.Abfluss;

import tech.units.indriya.ComparableQuantity;
import tech.units.indriya.unit.Units;

public class AbflussmessungsFilter {
    private final List<Filtergruppe> filtergruppen;
    private final Optional<ZonedDateTime> datumVon;
    private final Optional<ZonedDateTime> datumBis;
    private final Optional<ComparableQuantity<Length>> wasserstandVon;
    private final Optional<ComparableQuantity<Length>> wasserstandBis;
    private final Optional<ComparableQuantity<Abfluss>> abflussVon;
    private final Optional<ComparableQuantity<Abfluss>> abflussBis;
    private final Optional<Messquerschnitt> messquerschnitt;

    public AbflussmessungsFilter(List<Filtergruppe> filtergruppen, Optional<ZonedDateTime> datumVon, Optional<ZonedDateTime> datumBis,
                                 Optional<ComparableQuantity<Length>> wasserstandVon, Optional<ComparableQuantity<Length>> wasserstandBis,
                                 Optional<ComparableQuantity<Abfluss>> abflussVon, Optional<ComparableQuantity<Abfluss>> abflussBis,
                                 Optional<Messquerschnitt> messquerschnitt) {
        this.filtergruppen = filtergruppen;
        this.datumVon = datumVon;
        this.datumBis = datumBis;
        this.wasserstandVon = wasserstandVon;
        this.wasserstandBis = wasserstandBis;
        this.abflussVon = abflussVon;
        this.abflussBis = abflussBis;
        this.messquerschnitt = messquerschnitt;
    }

    public static AbflussmessungsFilter ungefiltert() {
        return new AbflussmessungsFilter(Collections.emptyList(), Optional.empty(), Optional.empty(), Optional.empty(), Optional.empty(),
                Optional.empty(), Optional.empty(), Optional.empty());
    }

    /**
     * The protocol is passed separately because only the cross-section test reads it; with no
     * cross-section criterion, Optional.empty() does not change the result.
     */
    public boolean filter(Abflussmessung abflussmessung, Optional<Erfassungsprotokoll> erfassungsprotokoll) {
        boolean ok = true;
        // Groups are alternatives, so one group whose conditions hold is enough; the isEmpty guard
        // matters because anyMatch on an empty stream is false and would reject every measurement.
        if (!filtergruppen.isEmpty()) {
            ok = ok && filtergruppen.stream().anyMatch(filtergruppe -> filtergruppe.bedingungen().sindErfülltFür(abflussmessung));
        }
        // Both date bounds are inclusive: a measurement taken exactly at datumVon or datumBis
        // passes, because only strictly before or strictly after fails.
        if (datumVon.isPresent()) {
            ok = ok && !abflussmessung.messzeitpunkt().isBefore(datumVon.get());
        }
        if (datumBis.isPresent()) {
            ok = ok && !abflussmessung.messzeitpunkt().isAfter(datumBis.get());
        }
        // Both sides are converted to centimetres before the raw doubles are compared, so bounds
        // work in any length unit; e.g. a lower bound of 1.2 m becomes 120 cm, and a mean level of
        // 118 cm fails. A measurement without results fails any level bound.
        if (wasserstandVon.isPresent()) {
            ok = ok && abflussmessung.ergebnisse().isPresent() &&
                    abflussmessung.ergebnisse().get().mittlererWasserstand().to(MetricPrefix.CENTI(Units.METRE)).getValue().doubleValue() >= wasserstandVon.get().to(MetricPrefix.CENTI(Units.METRE)).getValue().doubleValue();
        }
        if (wasserstandBis.isPresent()) {
            ok = ok && abflussmessung.ergebnisse().isPresent() &&
                    abflussmessung.ergebnisse().get().mittlererWasserstand().to(MetricPrefix.CENTI(Units.METRE)).getValue().doubleValue() <= wasserstandBis.get().to(MetricPrefix.CENTI(Units.METRE)).getValue().doubleValue();
        }
        // Same scheme for discharge, compared in cubic metres per second; isPresent is tested
        // first, so get() is never reached on empty results.
        if (abflussVon.isPresent()) {
            ok = ok && abflussmessung.ergebnisse().isPresent() &&
                    abflussmessung.ergebnisse().get().abfluss().to(luwa.marlin.qmeasurement.domain.units.Units.CUBIC_METRE_PER_SECOND).getValue().doubleValue() >= abflussVon.get().to(luwa.marlin.qmeasurement.domain.units.Units.CUBIC_METRE_PER_SECOND).getValue().doubleValue();
        }
        if (abflussBis.isPresent()) {
            ok = ok && abflussmessung.ergebnisse().isPresent() &&
                    abflussmessung.ergebnisse().get().abfluss().to(luwa.marlin.qmeasurement.domain.units.Units.CUBIC_METRE_PER_SECOND).getValue().doubleValue() <= abflussBis.get().to(luwa.marlin.qmeasurement.domain.units.Units.CUBIC_METRE_PER_SECOND).getValue().doubleValue();
        }
        if (messquerschnitt.isPresent()) {
            // Compares Optional ids, so if the site has no cross-section and the filter's
            // cross-section has no id, both sides are empty and the test passes; without a
            // protocol this criterion always fails.
            ok = ok && erfassungsprotokoll.isPresent() &&
                    erfassungsprotokoll.get().messstelle().messquerschnitt().flatMap(Messquerschnitt::id).equals(messquerschnitt.get().id());
        }
        return ok;
    }

    @Override
    public String toString() {
        return "AbflussmessungsFilter{" +
                "filtergruppen=" + filtergruppen +
                ", datumVon=" + datumVon +
                ", datumBis=" + datumBis +
                ", wasserstandVon=" + wasserstandVon +
                ", wasserstandBis=" + wasserstandBis +
                ", abflussVon=" + abflussVon +
                ", abflussBis=" + abflussBis +
                ", messquerschnitt=" + messquerschnitt +
                '}';
    }
}
