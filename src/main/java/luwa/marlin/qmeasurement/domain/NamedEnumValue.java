package luwa.marlin.qmeasurement.domain;

import java.util.Objects;
import java.util.Optional;

/**
 * Ein Eintrag einer Schlüsselliste: eine ID und, wenn geladen, ihr Name.
 * Gleich sind Einträge derselben Klasse mit derselben ID.
 */
public abstract class NamedEnumValue {

    private final int id;
    private final Optional<String> name;

    protected NamedEnumValue(int id) {
        this(id, Optional.empty());
    }

    protected NamedEnumValue(int id, Optional<String> name) {
        this.id = id;
        this.name = name;
    }

    public int id() {
        return id;
    }

    public String nameOrEmpty() {
        return name.orElse("");
    }

    @Override
    public boolean equals(Object other) {
        return other != null && getClass() == other.getClass() && id == ((NamedEnumValue) other).id;
    }

    @Override
    public int hashCode() {
        return Objects.hash(getClass(), id);
    }

}
