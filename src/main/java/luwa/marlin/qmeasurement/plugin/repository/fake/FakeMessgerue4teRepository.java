/*
 * Serves measuring-device and calibration-equation lookups for the repository interface by reading
 * typed records from a FakeDatabase keyed by class and id. The static addInitialData seeds one
 * MockEichgleichung and one Messflufcgel that points at it, and reads only see that data once it
 * has been run on the same FakeDatabase passed to the constructor. The list methods copy the
 * database contents. The per-device methods first fetch the Messflufcgel and then follow one of
 * its ids to the related record. Lookups by a number string, and by equation id, return empty.
 */
package luwa.marlin.qmeasurement.plugin.repository.fake;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.measure.Quantity;
import javax.measure.quantity.Length;
import javax.measure.quantity.Speed;
import javax.measure.quantity.Time;

import luwa.marlin.qmeasurement.domain.messgerue4te.Bediengerue4t;
import luwa.marlin.qmeasurement.domain.messgerue4te.Eichgleichung;
import luwa.marlin.qmeasurement.domain.messgerue4te.EichgleichungsAbschnitt;
import luwa.marlin.qmeasurement.domain.messgerue4te.Flufcgelkuf6rper;
import luwa.marlin.qmeasurement.domain.messgerue4te.Messflufcgel;
import luwa.marlin.qmeasurement.domain.messgerue4te.Schaufel;
import luwa.marlin.qmeasurement.domain.messgerue4te.Sonde;
import luwa.marlin.qmeasurement.domain.messgerue4te.Zue4hlgerue4t;
import luwa.marlin.qmeasurement.domain.messstelle.MessstellenVerweis;
import luwa.marlin.qmeasurement.domain.repository.Messgerue4teRepository;
import luwa.marlin.qmeasurement.technical.time.Clock;

import tech.units.indriya.ComparableQuantity;
import tech.units.indriya.quantity.Quantities;
import tech.units.indriya.unit.Units;

public class FakeMessgerue4teRepository implements Messgerue4teRepository {

    /**
     * Public id of the seeded device, so callers can pass it to messflügel(long) or the
     * ...FürMessflügel lookups and reach the seeded records.
     */
    public static final long someMeasurementDeviceId = 10;
    /**
     * Key of the seeded equation; the same value is handed to the seeded device, which links the
     * two.
     */
    private static final long someEichgleichungsId = 20;

    /**
     * Every read and every seeding write goes through this store; the repository keeps no copy of
     * its own.
     */
    private final FakeDatabase db;

    public FakeMessgerue4teRepository(FakeDatabase db) {
        this.db = db;
    }

    /**
     * Stores the equation before the device. Nothing here checks that the device's equation key
     * exists, so this order only keeps the pair consistent within this method.
     */
    public static void addInitialData(FakeDatabase db) {

        // A MockEichgleichung is used so the speed result follows the fixed formula below; it has
        // an empty eichnummer, a residual depth of 0 m and no sections.
        Eichgleichung eichgleichung = new MockEichgleichung(
                Optional.of(someEichgleichungsId),
                "",
                Quantities.getQuantity(0, Units.METRE),
                List.of()
        );
        db.put(Eichgleichung.class, someEichgleichungsId, eichgleichung);

        // Read once, so the device is stamped with the time of seeding, not the time of a later
        // read.
        ZonedDateTime now = Clock.now();

        // The constructor arguments are positional; the last one is someEichgleichungsId, the key
        // the equation was stored under above.
        Messflufcgel messflügel = new Messflufcgel(
                Optional.of(someMeasurementDeviceId),
                0L,
                0L,
                null,
                now,
                Optional.empty(),
                Optional.empty(),
                Quantities.getQuantity(0, Units.METRE),
                "",
                someEichgleichungsId
        );

        db.put(Messflufcgel.class, someMeasurementDeviceId, messflügel);
    }

    @Override
    public List<Messflufcgel> messflügel() {
        // The database contents are copied into a new ArrayList, so a caller that adds to or
        // removes from the result does not change what db.all returned.
        return new ArrayList<>(db.all(Messflufcgel.class));
    }

    @Override
    public List<Flufcgelkuf6rper> flügelkörper() {
        return new ArrayList<>(db.all(Flufcgelkuf6rper.class));
    }

    @Override
    public List<Schaufel> schaufeln() {
        return new ArrayList<>(db.all(Schaufel.class));
    }

    @Override
    public List<Sonde> sonden() {
        return new ArrayList<>(db.all(Sonde.class));
    }

    @Override
    public List<Zue4hlgerue4t> zählgeräte() {
        return new ArrayList<>(db.all(Zue4hlgerue4t.class));
    }

    @Override
    public List<Bediengerue4t> bediengeräte() {
        return new ArrayList<>(db.all(Bediengerue4t.class));
    }

    @Override
    public List<Eichgleichung> eichgleichungen() {
        return new ArrayList<>(db.all(Eichgleichung.class));
    }

    @Override
    public List<Eichgleichung> eichgleichungenOhneAbschnitte() {
        // No sections are removed here, so callers get the same full equations as
        // eichgleichungen().
        return eichgleichungen();
    }

    @Override
    public Optional<Messflufcgel> messflügel(long messflügelId) {
        return db.get(Messflufcgel.class, messflügelId);
    }

    /**
     * Resolves in two steps. An unknown device id returns empty at once. Otherwise the equation is
     * fetched by the device's eichgleichungsId(). For the seeded data, id 10 leads to the key
     * stored under id 20.
     */
    @Override
    public Optional<Eichgleichung> eichgleichungFürMessflügel(long messflügelId) {
        Optional<Messflufcgel> measurementDevice = messflügel(messflügelId);
        if (measurementDevice.isEmpty()) {
            return Optional.empty();
        }

        return db.get(Eichgleichung.class, measurementDevice.get().eichgleichungsId());
    }

    @Override
    public Optional<Flufcgelkuf6rper> flügelkörper(long flügelkörperId) {
        return db.get(Flufcgelkuf6rper.class, flügelkörperId);
    }

    @Override
    public Optional<Flufcgelkuf6rper> flügelkörperFürMessflügel(long messflügelId) {
        // Same two-step pattern as the equation lookup, following flügelkörperId() instead.
        Optional<Messflufcgel> measurementDevice = messflügel(messflügelId);
        if (measurementDevice.isEmpty()) {
            return Optional.empty();
        }

        return flügelkörper(measurementDevice.get().flügelkörperId());
    }

    @Override
    public Optional<Schaufel> schaufel(long schaufelId) {
        return db.get(Schaufel.class, schaufelId);
    }

    @Override
    public Optional<Schaufel> schaufelFürMessflügel(long messflügelId) {
        // Same two-step pattern, following schaufelId().
        Optional<Messflufcgel> measurementDevice = messflügel(messflügelId);
        if (measurementDevice.isEmpty()) {
            return Optional.empty();
        }

        return schaufel(measurementDevice.get().schaufelId());
    }

    @Override
    public Optional<Zue4hlgerue4t> zählgerät(long zählgerätId) {
        return db.get(Zue4hlgerue4t.class, zählgerätId);
    }

    @Override
    public Optional<Bediengerue4t> bediengerät(long bediengerätId) {
        return db.get(Bediengerue4t.class, bediengerätId);
    }

    @Override
    public Optional<Eichgleichung> eichgleichung(long eichgleichungsId) {
        return db.get(Eichgleichung.class, eichgleichungsId);
    }

    @Override
    public Optional<Sonde> sonde(long sondenId) {
        return db.get(Sonde.class, sondenId);
    }

    @Override
    public Optional<Eichgleichung> eichgleichungFürEichnummer(String eichnummer) {
        // Returns empty for any eichnummer; the stored equations are not searched.
        return Optional.empty();
    }

    @Override
    public Optional<Messflufcgel> messflügelFürEichgleichung(long eichgleichungsId) {
        return Optional.empty();
    }

    @Override
    public List<Eichgleichung> verwendeteEichgleichungen(MessstellenVerweis messstellenVerweis) throws Exception {
        // The reference is not used; every stored equation is returned, even though the signature
        // allows an Exception.
        return eichgleichungen();
    }

    @Override
    public Optional<Zue4hlgerue4t> zählgerätFürZählgeräteNummer(String zählgeräteNummer) {
        return Optional.empty();
    }

    @Override
    public Optional<Bediengerue4t> bediengerätFürGerätenummer(String gerätenummer) {
        return Optional.empty();
    }

    @Override
    public Optional<Sonde> sondeFürSondenNummer(String sondenNummer) {
        return Optional.empty();
    }

    /**
     * Overrides only the speed calculation, so seeded data yields predictable speeds without real
     * calibration sections.
     */
    private static class MockEichgleichung extends Eichgleichung {

        public MockEichgleichung(
                Optional<Long> id,
                String eichnummer,
                Quantity<Length> resttiefe,
                List<EichgleichungsAbschnitt> abschnitte
        ) {
            // The fifth argument is always an empty string, whatever the caller passes.
            super(
                    id,
                    eichnummer,
                    resttiefe,
                    abschnitte,
                    ""
            );
        }

        @Override
        public ComparableQuantity<Speed> fließgeschwindigkeit(Quantity<Time> messdauer, int impulse) {
            // Speed is 0.01 m/s per impulse, and messdauer is ignored. For example, 250 impulses
            // give 2.5 m/s and 0 impulses give 0 m/s. The int is widened to double before the
            // multiplication.
            return (Quantities.getQuantity(0.01 * impulse, Units.METRE_PER_SECOND));
        }
    }
}
