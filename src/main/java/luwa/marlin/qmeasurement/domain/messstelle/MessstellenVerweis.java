package luwa.marlin.qmeasurement.domain.messstelle;

import java.util.Objects;

/**
 * Ein Verweis auf eine Messstelle.
 * Da Messstellen in unterschiedlichen Datenbanken angelegt werden können, ist die Messstellennummer allein mehrdeutig.
 * Dieser Verweis besteht deshalb aus der Messstellennummer und der Id der Datenbank, in der die Messstelle liegt.
 */
public final class MessstellenVerweis {
    /**
     * Id 0 marks the main database. A reference whose lokaleDatenbankId is 0 always counts as
     * being in the main database.
     */
    public static final long hauptDatenbankId = 0;

    private final long messstellenNummer;
    private final long lokaleDatenbankId;

    public static MessstellenVerweis inHauptDatenbank(long messstellenNummer) {
        // Same result as new MessstellenVerweis(messstellenNummer, 0).
        return inLokalerDatenbank(hauptDatenbankId).fürMessstellenNummer(messstellenNummer);
    }

    /**
     * Bereitet das Erstellen eines Messstellenverweises in einer bestimmten lokalen Datenbank vor.
     * Es bleibt die Angabe der Messstellen-Nummer, welche sich mit dem angegebenen Schema in einen Verweis umwandeln lässt.
     * Zur Erstellung:
     * <pre>{@code
     *     inLokalerDatenbank(id).fürMessstellenNummer(num)
     * }</pre>
     * @param lokaleDatenbankId Die Id der lokalen Datenbank.
     * @return Eine Funktion, die mit der Messstellennummer aufgerufen werden kann.
     */
    public static MessstellenVerweisInLokalerDatenbank inLokalerDatenbank(long lokaleDatenbankId) {
        // The returned function captures the database id and can be reused for any number of
        // station numbers.
        return messstellenNummer -> new MessstellenVerweis(messstellenNummer, lokaleDatenbankId);
    }

    public MessstellenVerweis(long messstellenNummer, long lokaleDatenbankId) {
        this.messstellenNummer = messstellenNummer;
        this.lokaleDatenbankId = lokaleDatenbankId;
    }

    public long messstellenNummer() {
        return messstellenNummer;
    }

    public long lokaleDatenbankId() {
        return lokaleDatenbankId;
    }

    public boolean inHauptDatenbank() {
        return lokaleDatenbankId == hauptDatenbankId;
    }

    @Override
    public String toString() {
        return interneKurzform();
    }

    /**
     * In the main database only the number is written, otherwise number@databaseId. For example,
     * station 4711 gives "4711" in the main database and "4711@3" in database 3.
     */
    public String interneKurzform() {
        StringBuilder builder = new StringBuilder();
        if (inHauptDatenbank()) {
            builder.append(messstellenNummer);
        } else {
            builder.append(messstellenNummer);
            builder.append('@');
            builder.append(lokaleDatenbankId);
        }
        return builder.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MessstellenVerweis that = (MessstellenVerweis) o;
        // Both parts take part. The same number in two databases gives two unequal references.
        return messstellenNummer == that.messstellenNummer && lokaleDatenbankId == that.lokaleDatenbankId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(messstellenNummer, lokaleDatenbankId);
    }

    public interface MessstellenVerweisInLokalerDatenbank {
        MessstellenVerweis fürMessstellenNummer(long messstellenNummer);
    }
}
