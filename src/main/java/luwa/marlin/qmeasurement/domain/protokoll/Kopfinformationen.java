/*
 * Groups the responsible office with the start and end time of a measurement. The office and the
 * end time are fixed, while the start time can be replaced afterwards through
 * ändereZeitpunktMessbeginn, the only mutating method. emptyFor creates a header from just the two
 * times. equals, hashCode and toString cover all three fields, so they reflect any later change of
 * the start time.
 */
package luwa.marlin.qmeasurement.domain.protokoll;

import java.time.ZonedDateTime;
import java.util.Objects;

/**
 * Ein Bündel aus Informationen, das oft oben auf Formularen steht.
 *
 */
public class Kopfinformationen {
    /**
     * Eine Information über die verantwortliche Stelle.
     */
    private final String dienststelle;

    /**
     * Der Zeitpunkt des Messbeginns. Er kann nachträglich geändert werden.
     */
    private ZonedDateTime zeitpunktMessbeginn;

    /**
     * Der Zeitpunkt des Messendes.
     */
    private final ZonedDateTime zeitpunktMessende;

    public static Kopfinformationen emptyFor(ZonedDateTime zeitpunktMessbeginn, ZonedDateTime zeitpunktMessende) {
        // The office is set to an empty string; only the two times come from the caller.
        return new Kopfinformationen("", zeitpunktMessbeginn, zeitpunktMessende);
    }

    /**
     * The times are stored as given; there is no check that the start lies before the end or that
     * either is non-null.
     */
    public Kopfinformationen(String dienststelle, ZonedDateTime zeitpunktMessbeginn, ZonedDateTime zeitpunktMessende) {
        this.dienststelle = dienststelle;
        this.zeitpunktMessbeginn = zeitpunktMessbeginn;
        this.zeitpunktMessende = zeitpunktMessende;
    }

    public String dienststelle() {
        return dienststelle;
    }

    public ZonedDateTime zeitpunktMessbeginn() {
        return zeitpunktMessbeginn;
    }

    /**
     * Ändere den Zeitpunkt, an dem die Messung beginnt.
     *
     * @param geänderteZeit Die neue Zeit.
     */
    public void ändereZeitpunktMessbeginn(ZonedDateTime geänderteZeit) {
        // Replaces the start time in place; because equals and hashCode include it, their results
        // change after this call.
        zeitpunktMessbeginn = geänderteZeit;
    }

    public ZonedDateTime zeitpunktMessende() {
        return zeitpunktMessende;
    }

    @Override
    public String toString() {
        // Produces one tab-indented line per field, framed by the class name and braces.
        StringBuilder builder = new StringBuilder();
        builder.append(getClass().getName());
        builder.append(" {");
        builder.append("\n\tdienststelle: ");
        builder.append(dienststelle);
        builder.append("\n\tzeitpunktMessbeginn: ");
        builder.append(zeitpunktMessbeginn);
        builder.append("\n\tzeitpunktMessende: ");
        builder.append(zeitpunktMessende);
        builder.append("\n}");
        return builder.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Kopfinformationen header = (Kopfinformationen) o;
        // ZonedDateTime.equals also compares the time zone, so 10:00 in Europe/Berlin and 09:00
        // UTC on the same winter day are not equal, even though they are the same instant.
        return Objects.equals(dienststelle, header.dienststelle) &&
                Objects.equals(zeitpunktMessbeginn, header.zeitpunktMessbeginn) &&
                Objects.equals(zeitpunktMessende, header.zeitpunktMessende);
    }

    @Override
    public int hashCode() {
        return Objects.hash(dienststelle, zeitpunktMessbeginn, zeitpunktMessende);
    }
}
