/*
 * Supplies a fixed list of three Filtergruppe entries with ids 1 to 3, each pairing a name, a
 * colour code, a Bedingungen and a description. Nothing is read from a store, so every call yields
 * equal content.
 */
package luwa.marlin.qmeasurement.plugin.repository.fake;

import java.util.List;
import java.util.Set;

import luwa.marlin.qmeasurement.domain.filter.Bedingungen;
import luwa.marlin.qmeasurement.domain.filter.Filtergruppe;
import luwa.marlin.qmeasurement.domain.filter.Verknufcpfung;
import luwa.marlin.qmeasurement.domain.repository.FilterRepository;

public class FakeFilterRepository implements FilterRepository {

  @Override
  public List<Filtergruppe> filtergruppen() {
    // List.of and Set.of build unmodifiable collections, so a caller that tries to add or remove
    // groups or codes gets UnsupportedOperationException.
    return List.of(
        new Filtergruppe(
            1L,
            "Grün",
            "#5cb85c",
            new Bedingungen(
                Set.of(1, 2, 3, 4),
                Verknufcpfung.UND,
                Set.of(3, 4, 7)
            ),
            "Abflussmessungen mit dem Prüfstatus: geprüft dritte, geprüft RP, geprüft LUBW oder "
                + "geprüft UND GLEICHZEITIG die Qualität: belastbar, gering belastbar oder "
                + "historisch."
        ),
        new Filtergruppe(
            2L,
            "Gelb",
            "#f0ad4e",
            new Bedingungen(
                Set.of(0),
                Verknufcpfung.ODER,
                Set.of(0, 2, 5)
            ),
            "Abflussmessungen mit dem Prüfstatus: ungeprüft ODER die Qualität: nicht belastbar, "
                + "unklar oder Bewertung noch nicht vergeben."
        ),
        new Filtergruppe(
            3L,
            "Rot",
            "#d9534f",
            new Bedingungen(
                Set.of(5),
                Verknufcpfung.ODER,
                Set.of(1, 6)
            ),
            "Abflussmessungen mit dem Prüfstatus: unvollständige Eingabe ODER Qualität: "
                + "ausgeschlossen nicht representativ oder ausgeschlossen fehlerbehaftet."
        )
    );
  }
}
