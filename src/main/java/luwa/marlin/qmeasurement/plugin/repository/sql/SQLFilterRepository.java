/*
 * Loads all saved filter groups, ordered by id, and turns each row into a Filtergruppe. The
 * quality and check-status conditions are stored as comma-separated id strings and the link type
 * as a key. A private helper parses these into id sets and a Verknufcpfung, which combine into a
 * Bedingungen.
 */
package luwa.marlin.qmeasurement.plugin.repository.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import luwa.marlin.qmeasurement.domain.filter.Bedingungen;
import luwa.marlin.qmeasurement.domain.filter.Filtergruppe;
import luwa.marlin.qmeasurement.domain.filter.Verknufcpfung;
import luwa.marlin.qmeasurement.domain.repository.FilterRepository;

public class SQLFilterRepository implements FilterRepository {

    private final Connection connection;

    public SQLFilterRepository(Connection connection) {
        this.connection = connection;
    }

    @Override
    public List<Filtergruppe> filtergruppen() {
        try {
            String query = "select * from am_filtergruppe order by id asc";

            // The statement and result set are both closed when the block ends, including on an
            // exception.
            try (PreparedStatement queryStatement = connection.prepareStatement(query); ResultSet rs = queryStatement.executeQuery()) {
                List<Filtergruppe> result = new ArrayList<>();
                while (rs.next()) {
                    // The text columns are read through getNullSafeString, and its results feed
                    // straight into the constructor and into the condition parsing.
                    result.add(
                            new Filtergruppe(
                                    rs.getLong("id"),
                                    SQLHelpers.getNullSafeString(rs, "name"),
                                    SQLHelpers.getNullSafeString(rs, "farbe"),
                                    bedingungenAus(
                                            SQLHelpers.getNullSafeString(rs, "qualitaet_in"),
                                            SQLHelpers.getNullSafeString(rs, "verknuepfung"),
                                            SQLHelpers.getNullSafeString(rs, "pruefstatus_in")
                                    ),
                                    SQLHelpers.getNullSafeString(rs, "beschreibung")
                            )
                    );
                }
                return result;
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    private Bedingungen bedingungenAus(String qualitätIn, String verknüpfungKey, String prüfstatusIn) {
        Verknufcpfung verknüpfung = Verknufcpfung.fromKey(verknüpfungKey);
        // The id lists become sets, so repeated ids collapse. For example, "2,2,5" gives {2, 5}.
        HashSet<Integer> qualitätIds = new HashSet<>(parseIntegers(qualitätIn));
        HashSet<Integer> prüfstatusIds = new HashSet<>(parseIntegers(prüfstatusIn));
        return new Bedingungen(qualitätIds, verknüpfung, prüfstatusIds);
    }

    private List<Integer> parseIntegers(String intListeKommas) {
        // Empty pieces are dropped, so "" yields an empty list and "1,,3" yields [1, 3].
        // Integer.parseInt does not trim, so a piece such as " 3" throws NumberFormatException.
        return Arrays.stream(intListeKommas.split(","))
                .filter(it -> !"".equals(it))
                .map(Integer::parseInt)
                .collect(Collectors.toList());
    }
}
