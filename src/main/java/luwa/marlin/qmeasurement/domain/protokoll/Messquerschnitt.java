/*
 * Models a measuring cross-section with an optional id, a name, an optional stelleId, a usage flag
 * and a list of TrockenprofilGufcltigkeit entries that say which trockenprofil name applies over
 * which time span. trockenprofilNameZumZeitpunkt walks that list and keeps the names whose span
 * contains a given instant. The list is stored and returned as the same reference, so later
 * changes by whoever holds it show through here.
 */
package luwa.marlin.qmeasurement.domain.protokoll;

import java.time.ZonedDateTime;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

public class Messquerschnitt {
    private final Optional<Long> id;
    private final String name;
    private final Optional<Long> stelleId;
    private final List<TrockenprofilGufcltigkeit> gültigkeiten;
    private final boolean inVerwendung;

    public Messquerschnitt(Optional<Long> id, String name, Optional<Long> stelleId, List<TrockenprofilGufcltigkeit> trockenprofilGültigkeiten, boolean inVerwendung) {
        super();
        this.id = id;
        this.name = name;
        this.stelleId = stelleId;
        this.gültigkeiten = trockenprofilGültigkeiten;
        this.inVerwendung = inVerwendung;
    }

    private Optional<String> mapTrivialStringsToEmpty(Optional<String> trockenprofilName) {
        Optional<String> result;
        if(trockenprofilName.isPresent()) {
            if(trockenprofilName.get().equals("") || trockenprofilName.get().equals("-")) {
                result = Optional.empty();
            } else {
                result = trockenprofilName;
            }
        } else {
            result = trockenprofilName;
        }

        return result;
    }

    public Optional<Long> id() {
        return id;
    }

    public String name() {
        return name;
    }

    public Optional<Long> stelleId() {
        return stelleId;
    }

    public List<TrockenprofilGufcltigkeit> trockenprofilGültigkeiten() {
        return gültigkeiten;
    }

    public boolean inVerwendung() {
        return inVerwendung;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        Messquerschnitt that = (Messquerschnitt) o;
        // Equality ignores the validity list and inVerwendung. Two instances with the same id,
        // name and stelleId are equal even when those differ, and this also decides whether
        // Messstelle objects that wrap them are equal.
        return Objects.equals(id, that.id) &&
                Objects.equals(name, that.name) &&
                Objects.equals(stelleId, that.stelleId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, stelleId);
    }

    @Override
    public String toString() {
        return "Messquerschnitt{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", stelleId=" + stelleId +
                ", gültigkeiten=" + gültigkeiten +
                ", inVerwendung=" + inVerwendung +
                '}';
    }

    /**
     * Each span is half-open: gültigVon is included, gültigBis is excluded, and an empty bound
     * means no limit on that side. With von 10:00 and bis 12:00, an instant of 10:00 matches and
     * 12:00 does not. Overlapping entries yield several names in list order, and no match yields
     * an empty list.
     */
    public List<String> trockenprofilNameZumZeitpunkt(ZonedDateTime messzeitpunkt) {
        return this.trockenprofilGültigkeiten()
                .stream()
                .filter(gültigkeit -> gültigkeit.gültigBis().map(zeitpunkt -> messzeitpunkt.isBefore(zeitpunkt)).orElse(true))
                .filter(gültigkeit -> gültigkeit.gültigVon().map(zeitpunkt -> !messzeitpunkt.isBefore(zeitpunkt)).orElse(true))
                .map(TrockenprofilGufcltigkeit::trockenprofilName)
                .collect(Collectors.toList());
    }
}
