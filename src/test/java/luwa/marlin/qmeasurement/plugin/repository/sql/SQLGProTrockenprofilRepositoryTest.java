/*
 * Tests SQLGProTrockenprofilRepository, built with a table name and a view name, over one
 * connection opened before all tests and closed after them. The tests read the dry-profile parts
 * of station 9001, its profile suggestions and its validity ids. One test writes a profile shift
 * for P-2019, and that shift stays in the shared database for the test methods that run after it.
 */
package luwa.marlin.qmeasurement.plugin.repository.sql;

import static javax.measure.MetricPrefix.CENTI;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static tech.units.indriya.unit.Units.METRE;

import java.sql.Connection;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import luwa.marlin.TestDatenbank;
import luwa.marlin.qmeasurement.domain.profil.Profilpunkt;
import luwa.marlin.qmeasurement.domain.profil.TrockenprofilVorschlag;
import luwa.marlin.qmeasurement.domain.profil.Trockenprofilteil;

import tech.units.indriya.quantity.Quantities;

class SQLGProTrockenprofilRepositoryTest {

    private static Connection connection;
    private static SQLGProTrockenprofilRepository repository;

    @BeforeAll
    static void verbinde() throws Exception {
        connection = TestDatenbank.verbindung();
        repository = new SQLGProTrockenprofilRepository(connection, "gpro_trockenprofil", "v_pegeldaten_pegelnullpunkt");
    }

    @AfterAll
    static void trenne() throws Exception {
        connection.close();
    }

    /**
     * Returns a part's distances when abstand is true and its depths otherwise, in metres rounded
     * to two decimals. For example, 4.2999 gives round(429.99) = 430 and then 4.3, so exact list
     * equality works.
     */
    private static List<Double> meter(Trockenprofilteil teil, boolean abstand) {
        return teil.punkte().stream()
                .map(punkt -> (abstand ? punkt.abstand() : punkt.tiefe()).to(METRE).getValue().doubleValue())
                .map(wert -> Math.round(wert * 100) / 100.0).toList();
    }

    @Test
    void theDryProfilesOfAStationStandAtItsNewestZeroPoint() throws Exception {
        // teilprofilNr().get() throws for a part that has no number.
        Trockenprofilteil sohle = repository.trockenprofileFürMessstelle(9001).stream()
                .filter(teil -> teil.teilprofilNr().get() == 90011).findFirst().get();

        assertEquals("Gewässersohle", sohle.messquerschnitt());
        assertEquals(List.of(1, 2), sohle.punkte().stream().map(Profilpunkt::laufendeNummer).toList());
        // The depths are listed in point order 1, 2.
        assertEquals(List.of(1.5, -0.8), meter(sohle, false));
    }

    @Test
    void profileSuggestionsJoinAProfileAndListItsRiverBedParts() throws Exception {
        List<TrockenprofilVorschlag> vorschläge = repository.trockenprofilVorschlägeFürMessstelle(9001);

        assertEquals(List.of("P-2019", "P-2019"), vorschläge.stream().map(TrockenprofilVorschlag::trockenprofilId).toList());
        assertEquals(List.of(0L, 47L), vorschläge.stream().map(TrockenprofilVorschlag::objekttypNr).sorted().toList());
    }

    @Test
    void aProfileShiftIsStoredUpdatedAndAppliedToTheProfile() throws Exception {
        // The shift is written twice, first in centimetres and then in metres. Only the second
        // value may remain.
        repository.updateTrockenprofilVerschiebung("P-2019", Quantities.getQuantity(20, CENTI(METRE)));
        repository.updateTrockenprofilVerschiebung("P-2019", Quantities.getQuantity(0.3, METRE));

        // Compares the raw stored number without unit conversion, so the value must come back as
        // 0.3.
        assertEquals(Optional.of(0.3), repository.trockenprofilVerschiebung("P-2019").map(v -> v.getValue().doubleValue()));
        List<Trockenprofilteil> profil = repository.trockenprofil(9001, "P-2019");
        // Distances are rounded by meter before comparing, because the shifted values are floating
        // point.
        assertEquals(List.of(0.3, 4.3), meter(profil.stream().filter(teil -> teil.teilprofilNr().get() == 90011).findFirst().get(), true));
    }

    @Test
    void theIdsOfTheDryProfileValiditiesOfACrossSection() throws Exception {
        assertEquals(List.of(9001L), repository.idsVorhandenerTrockenprofilgültigkeiten(9001));
    }
}
