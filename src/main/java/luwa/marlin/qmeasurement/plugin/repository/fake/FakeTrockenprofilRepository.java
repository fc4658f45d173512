/*
 * Supplies dry-profile data for the repository interface. trockenprofileFürMessstelle returns
 * every stored Trockenprofilteil from the FakeDatabase, whatever station is asked for.
 * trockenprofil builds one fixed, single-part profile in code when it is given one exact profile
 * name. The shift value is never stored, so the update method and the read method do not affect
 * each other.
 */
package luwa.marlin.qmeasurement.plugin.repository.fake;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.measure.Quantity;
import javax.measure.quantity.Length;

import luwa.marlin.qmeasurement.domain.profil.Profilpunkt;
import luwa.marlin.qmeasurement.domain.profil.TrockenprofilVorschlag;
import luwa.marlin.qmeasurement.domain.profil.Trockenprofilteil;
import luwa.marlin.qmeasurement.domain.repository.TrockenprofilRepository;

public class FakeTrockenprofilRepository implements TrockenprofilRepository {

    private final FakeDatabase db;

    public FakeTrockenprofilRepository(FakeDatabase db) {
        this.db = db;
    }

    @Override
    public List<Trockenprofilteil> trockenprofileFürMessstelle(long messstellenNummer) {
        // messstellenNummer is not used; every Trockenprofilteil in the database is copied into a
        // new list.
        return new ArrayList<>(db.all(Trockenprofilteil.class));
    }

    @Override
    public Optional<Quantity<Length>> trockenprofilVerschiebung(String trockenprofilName) throws SQLException {
        // Returns empty for every name, including after updateTrockenprofilVerschiebung has been
        // called with it.
        return Optional.empty();
    }

    @Override
    public void updateTrockenprofilVerschiebung(String trockenprofilName, Quantity<Length> d) throws SQLException {

    }

    @Override
    public List<TrockenprofilVorschlag> trockenprofilVorschlägeFürMessstelle(long messstellenNummer) throws SQLException {
        return null;
    }

    @Override
    public List<Long> idsVorhandenerTrockenprofilgültigkeiten(long messquerschnittId) throws SQLException {
        return null;
    }

    @Override
    public List<Trockenprofilteil> trockenprofil(long messstellenNummer, String profilname) throws SQLException {
        // The match is exact and case-sensitive. profilname must not be null, because equals is
        // called on it. messstellenNummer plays no part.
        if (profilname.equals("06966-20230-00318")) {

            // Twenty-five points, numbered 0 to 24 in order. The third argument rises strictly
            // from 0.0 to 17.53. The fourth reaches its smallest value, 0.0, at point 11. List.of
            // makes the list unmodifiable.
            List<Profilpunkt> profilpunkte = List.of(
                    new Profilpunkt(0, "Allgemeiner Geländepunkt trocken oberhalb Wasserspiegel", 0.0, 2.05),
                    new Profilpunkt(1, "Allgemeiner Geländepunkt trocken oberhalb Wasserspiegel", 0.25, 1.93),
                    new Profilpunkt(2, "Allgemeiner Geländepunkt trocken oberhalb Wasserspiegel", 0.92, 1.67),
                    new Profilpunkt(3, "Allgemeiner Geländepunkt trocken oberhalb Wasserspiegel", 2.06, 1.25),
                    new Profilpunkt(4, "Allgemeiner Geländepunkt trocken oberhalb Wasserspiegel", 3.42, 0.59),
                    new Profilpunkt(5, "Allgemeiner Geländepunkt trocken oberhalb Wasserspiegel", 5.38, 0.47),
                    new Profilpunkt(6, "Böschungsoberkante Mittelwasserbett links", 6.09, 0.4),
                    new Profilpunkt(7, "Schnittpunkt Böschung / Wasserspiegel links", 6.13, 0.32),
                    new Profilpunkt(8, "Böschungsunterkante Mittelwasserbett links", 6.27, 0.03),
                    new Profilpunkt(9, "Allgemeiner Gewässersohlpunkt nass unterhalb Wasserspiegel", 6.4, 0.04),
                    new Profilpunkt(10, "Allgemeiner Gewässersohlpunkt nass unterhalb Wasserspiegel", 6.95, 0.03),
                    new Profilpunkt(11, "Talweg bzw. tiefster Punkt der Gewässersohle", 7.91, 0.0),
                    new Profilpunkt(12, "Böschungsunterkante Mittelwasserbett rechts", 8.58, 0.01),
                    new Profilpunkt(13, "Schnittpunkt Böschung / Wasserspiegel rechts", 8.71, 0.33),
                    new Profilpunkt(14, "Böschungsoberkante Mittelwasserbett rechts", 8.77, 0.42),
                    new Profilpunkt(15, "Allgemeiner Geländepunkt trocken oberhalb Wasserspiegel", 10.08, 0.48),
                    new Profilpunkt(16, "Allgemeiner Geländepunkt trocken oberhalb Wasserspiegel", 11.89, 0.54),
                    new Profilpunkt(17, "Allgemeiner Geländepunkt trocken oberhalb Wasserspiegel", 12.69, 0.96),
                    new Profilpunkt(18, "Allgemeiner Geländepunkt trocken oberhalb Wasserspiegel", 13.16, 0.95),
                    new Profilpunkt(19, "Allgemeiner Geländepunkt trocken oberhalb Wasserspiegel", 13.2, 1.25),
                    new Profilpunkt(20, "Allgemeiner Geländepunkt trocken oberhalb Wasserspiegel", 13.49, 1.4),
                    new Profilpunkt(21, "Allgemeiner Geländepunkt trocken oberhalb Wasserspiegel", 13.59, 2.4),
                    new Profilpunkt(22, "Allgemeiner Geländepunkt trocken oberhalb Wasserspiegel", 15.01, 2.16),
                    new Profilpunkt(23, "Allgemeiner Geländepunkt trocken oberhalb Wasserspiegel", 15.32, 2.22),
                    new Profilpunkt(24, "Allgemeiner Geländepunkt trocken oberhalb Wasserspiegel", 17.53, 2.53)
            );

            // A one-element, unmodifiable list, so callers cannot add or remove parts. The fixed
            // id 5 is returned on every call.
            return List.of(
                    new Trockenprofilteil(
                            Optional.of(5L),
                            "Mockenprofil",
                            "Messsteg",
                            profilpunkte
                    )
            );
        }

        return null;
    }
}
