/*
 * Describes where a measurement was taken: a MessstellenVerweis, an optional Messquerschnitt, and
 * free text used when that cross-section is named "andere Stelle". Only the MessstellenVerweis can
 * change in place, through ändereMessstelleZu. mit replaces the cross-section by returning a copy.
 * beschreibung picks the text to show, either the cross-section name or the free text.
 */
package luwa.marlin.qmeasurement.domain.protokoll.abschnitte;

import java.util.Objects;
import java.util.Optional;

import luwa.marlin.qmeasurement.domain.messstelle.MessstellenVerweis;
import luwa.marlin.qmeasurement.domain.protokoll.Messquerschnitt;

public class Messstelle  {

    private MessstellenVerweis messstellenVerweis;
    private final Optional<Messquerschnitt> messquerschnitt;
    private final String beschreibungAndereStelle;

    /**
     * Starts with no cross-section and empty free text, so beschreibung returns an empty string
     * until mit sets a cross-section.
     */
    public static Messstelle emptyAt(MessstellenVerweis messstellenVerweis) {
        return new Messstelle(messstellenVerweis, Optional.empty(), "");
    }

    public Messstelle(MessstellenVerweis messstellenVerweis,
                      Optional<Messquerschnitt> messquerschnitt,
                      String beschreibungAndereStelle) {
        this.messstellenVerweis = messstellenVerweis;
        this.messquerschnitt = messquerschnitt;
        this.beschreibungAndereStelle = beschreibungAndereStelle;
    }

    public Messstelle mit(Messquerschnitt neuerMessquerschnitt) {
        // ofNullable lets a null argument clear the cross-section. The free text and the
        // MessstellenVerweis are carried over unchanged.
        return new Messstelle(messstellenVerweis, Optional.ofNullable(neuerMessquerschnitt), beschreibungAndereStelle);
    }

    public MessstellenVerweis messstellenVerweis() {
        return messstellenVerweis;
    }

    public Optional<Messquerschnitt> messquerschnitt() {
        return messquerschnitt;
    }

    public String beschreibungAndereStelle() {
        return beschreibungAndereStelle;
    }

    /**
     * For a cross-section named "Pegel A" this returns "Pegel A". For one named exactly "andere
     * Stelle" it returns beschreibungAndereStelle instead, and with no cross-section it returns an
     * empty string.
     */
    public String beschreibung() {
        if (messquerschnitt.isEmpty()) {
            return "";
        }

        if ("andere Stelle".equals(messquerschnitt.get().name())) {
            return beschreibungAndereStelle();
        } else {
            return messquerschnitt.get().name();
        }
    }

    /**
     * This field takes part in equals and hashCode. Changing it while the object sits in a
     * hash-based collection leaves the object filed under its old hash.
     */
    public void ändereMessstelleZu(MessstellenVerweis neueMessstelle) {
        this.messstellenVerweis = neueMessstelle;
    }

    @Override
    public String toString() {
        final StringBuilder buf = new StringBuilder();
        buf.append(getClass().getName()).append(" {");
        buf.append("\n\tmessstellenVerweis: ").append(messstellenVerweis);
        buf.append("\n\tmessquerschnitt: ").append(messquerschnitt);
        buf.append("\n\tbeschreibungAndereStelle: ").append(beschreibungAndereStelle);
        buf.append("\n}");
        return buf.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        Messstelle place = (Messstelle) o;
        return Objects.equals(messstellenVerweis, place.messstellenVerweis) && Objects.equals(messquerschnitt,
                place.messquerschnitt) && Objects.equals(beschreibungAndereStelle, place.beschreibungAndereStelle);
    }

    @Override
    public int hashCode() {
        return Objects.hash(messstellenVerweis, messquerschnitt, beschreibungAndereStelle);
    }
}
