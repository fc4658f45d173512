/*
 * Seeds a FakeDatabase with one Abflussmessung and its Erfassungsprotokoll, then answers read
 * queries from that database. addInitialData builds thirteen FlufcgelLotrechte through the helpers
 * lotrechte and uferpunktLotrechte, and m builds three point measurements for each one of type
 * Messung. The measurement and its protocol share the id from nextId, which lets
 * erfassungsprotokollFürAbflussmessung find the protocol by measurement id. Read methods go
 * through db.get or db.all, so anything another component puts into the same FakeDatabase is
 * visible as well.
 */
package luwa.marlin.qmeasurement.plugin.repository.fake;

import static tech.units.indriya.unit.Units.CELSIUS;
import static tech.units.indriya.unit.Units.METRE;
import static tech.units.indriya.unit.Units.SECOND;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.measure.MetricPrefix;

import luwa.marlin.qmeasurement.domain.abflussmessung.Abflussmessung;
import luwa.marlin.qmeasurement.domain.abflussmessung.Abtriftkorrektur;
import luwa.marlin.qmeasurement.domain.abflussmessung.FlufcgelLotrechte;
import luwa.marlin.qmeasurement.domain.abflussmessung.FlufcgelPunktmessung;
import luwa.marlin.qmeasurement.domain.abflussmessung.Lotrechte;
import luwa.marlin.qmeasurement.domain.abflussmessung.LotrechteVerwendung;
import luwa.marlin.qmeasurement.domain.abflussmessung.schlufcssellisten.LotrechtenTyp;
import luwa.marlin.qmeasurement.domain.abflussmessung.schlufcssellisten.Messrichtung;
import luwa.marlin.qmeasurement.domain.abflussmessung.schlufcssellisten.Prufcfstatus;
import luwa.marlin.qmeasurement.domain.abflussmessung.schlufcssellisten.Qualitue4t;
import luwa.marlin.qmeasurement.domain.messstelle.MessstellenVerweis;
import luwa.marlin.qmeasurement.domain.protokoll.Erfassungsprotokoll;
import luwa.marlin.qmeasurement.domain.protokoll.Kopfinformationen;
import luwa.marlin.qmeasurement.domain.protokoll.abschnitte.Messstelle;
import luwa.marlin.qmeasurement.domain.protokoll.abschnitte.Temperatur;
import luwa.marlin.qmeasurement.domain.protokoll.abschnitte.Vereisung;
import luwa.marlin.qmeasurement.domain.protokoll.abschnitte.Verkrautung;
import luwa.marlin.qmeasurement.domain.protokoll.abschnitte.WeitereAngaben;
import luwa.marlin.qmeasurement.domain.protokoll.abschnitte.Wind;
import luwa.marlin.qmeasurement.domain.protokoll.schlufcssellisten.Messart;
import luwa.marlin.qmeasurement.domain.protokoll.schlufcssellisten.MessrichtungVonUfer;
import luwa.marlin.qmeasurement.domain.protokoll.schlufcssellisten.Niederschlag;
import luwa.marlin.qmeasurement.domain.protokoll.schlufcssellisten.VerkrautungsZustand;
import luwa.marlin.qmeasurement.domain.protokoll.schlufcssellisten.Wasserstand;
import luwa.marlin.qmeasurement.domain.protokoll.schlufcssellisten.Wassertiefe;
import luwa.marlin.qmeasurement.domain.repository.AbflussmessungsRepository;
import luwa.marlin.qmeasurement.domain.units.Units;
import luwa.marlin.qmeasurement.technical.time.Clock;

import tech.units.indriya.quantity.Quantities;

public class FakeAbflussmessungsRepository implements AbflussmessungsRepository {

  /**
   * Every query method reads this store, and it holds the seed data only if the same instance was
   * passed to addInitialData.
   */
  private final FakeDatabase db;

  public FakeAbflussmessungsRepository(FakeDatabase db) {
    this.db = db;
  }

  /**
   * The XXX pattern accepts an offset with a colon such as +01:00, which the seed timestamps below
   * carry; parse throws DateTimeParseException if the text departs from this layout.
   */
  static final DateTimeFormatter formatterWithTimeZone = DateTimeFormatter.ofPattern(
      "yyyy-MM-dd HH:mm:ss XXX");

  /**
   * The method is static, so it can seed a database before any repository instance exists. Calling
   * it twice stores a second measurement under the next id, because nextId keeps counting.
   */
  public static void addInitialData(FakeDatabase db) {
    List<Lotrechte<?>> verticals = new ArrayList<>();
    // Uferpunkt entries open and close the list at 0.6 and 3.32 metres, with no point measurements
    // and zero h, and the numbered argument runs 1 to 13 in list order.
    verticals.add(uferpunktLotrechte(0.6, 1.4, 1));
    // Each call reads as lotrechte(d, h, w, number, points): d and w become metres and h becomes
    // centimetres, so 0.7, 38.0, 1.4 yields 0.7 m, 38 cm and 1.4 m. The m points are listed in
    // ascending height.
    verticals.add(lotrechte(0.7, 38.0, 1.4, 2, m(8, 1.054), m(19, 0.95), m(30, 1.118)));
    verticals.add(lotrechte(0.95, 36.0, 1.4, 3, m(8, 1.08), m(18, 1.125), m(28, 1.248)));
    verticals.add(lotrechte(1.2, 36.0, 1.4, 4, m(8, 1.054), m(18, 1.177), m(28, 1.281)));
    verticals.add(lotrechte(1.45, 37.0, 1.4, 5, m(8, 1.092), m(19, 1.255), m(29, 1.332)));
    verticals.add(lotrechte(1.7, 38.0, 1.4, 6, m(8, 1.099), m(19, 1.287), m(30, 1.371)));
    verticals.add(lotrechte(1.95, 37.0, 1.4, 7, m(8, 1.209), m(19, 1.352), m(29, 1.404)));
    verticals.add(lotrechte(2.2, 36.0, 1.4, 8, m(8, 1.203), m(18, 1.332), m(28, 1.430)));
    verticals.add(lotrechte(2.45, 36.0, 1.4, 9, m(8, 1.125), m(18, 1.345), m(28, 1.410)));
    verticals.add(lotrechte(2.7, 35.0, 1.4, 10, m(8, 1.371), m(18, 1.423), m(27, 1.436)));
    verticals.add(lotrechte(2.95, 36.0, 1.4, 11, m(8, 1.287), m(18, 1.430), m(28, 1.449)));
    verticals.add(lotrechte(3.12, 36.0, 1.4, 12, m(8, 0.904), m(18, 1.008), m(28, 1.287)));
    verticals.add(uferpunktLotrechte(3.32, 1.4, 13));

    // On a fresh database this is 1, and the same value keys both the measurement and the protocol
    // below.
    long measurementId = db.nextId(Abflussmessung.class);
    // Clock.now() stamps the seeding time, so this field differs between runs while the parsed
    // measuring time stays fixed.
    Abflussmessung measurement = new Abflussmessung(
        Optional.of(measurementId),
        MessstellenVerweis.inHauptDatenbank(43580L),
        ZonedDateTime.parse("2018-10-12 16:00:00 +01:00", formatterWithTimeZone),
        Quantities.getQuantity(0, Units.DEGREE_ANGLE),
        Prufcfstatus.ungeprüft,
        Qualitue4t.bewertungNochNichtVergeben,
        Messart.vielpunktmessung,
        verticals,
        Optional.empty(),
        Clock.now(),
        Quantities.getQuantity(0, METRE),
        false,
        Optional.empty(),
        Optional.empty(),
        "",
        Optional.empty()
    );
    db.put(Abflussmessung.class, measurementId, measurement);

    // The protocol links to the measurement through measurement.id(), while the put below uses
    // measurementId directly as its key.
    Erfassungsprotokoll protocol = new Erfassungsprotokoll(
        measurement.id(),
        new Kopfinformationen(
            "",
            ZonedDateTime.parse("2018-04-01 12:30:00 +01:00", formatterWithTimeZone),
            ZonedDateTime.parse("2018-04-01 14:00:00 +01:00", formatterWithTimeZone)
        ),
        "TEAM / Muster / Beispiel",
        new Messstelle(
            MessstellenVerweis.inHauptDatenbank(393L),
            Optional.empty(),
            ""
        ),
        Optional.of(9020L),
        Optional.of(110924L),
        Optional.empty(),
        Optional.empty(),
        Messart.vielpunktmessung,
        Optional.of(Quantities.getQuantity(40, SECOND)),
        new WeitereAngaben(
            new Verkrautung(
                Optional.of(VerkrautungsZustand.krautfrei),
                Optional.empty(),
                Optional.empty()
            ),
            Optional.of(Wasserstand.gleichbleibend),
            Optional.of(Niederschlag.nein),
            new Vereisung(
                Optional.empty(),
                Optional.empty(),
                Optional.empty()
            ),
            new Wind(
                Optional.empty(),
                Optional.empty()
            ),
            new Temperatur(
                Optional.of(Quantities.getQuantity(22.0, CELSIUS)),
                Optional.empty()
            ),
            ""),
        MessrichtungVonUfer.vomLinkenZumRechtenUfer,
        Wassertiefe.wassertiefe
    );
    // The protocol is keyed by the measurement id rather than by its own nextId, so
    // erfassungsprotokollFürAbflussmessung(id) finds it with the same number used for
    // abflussmessung(id).
    db.put(Erfassungsprotokoll.class, measurementId, protocol);
  }

  @Override
  public Optional<Abflussmessung> abflussmessung(long abflussmessungsId) {
    // db.get wraps the lookup in Optional.ofNullable, so an unknown id gives Optional.empty rather
    // than an exception.
    return db.get(Abflussmessung.class, abflussmessungsId);
  }

  @Override
  public Optional<Abflussmessung> abflussmessungFürZeitpunkt(MessstellenVerweis stationReference,
      ZonedDateTime messzeitpunkt) {
    // Both conditions use equals, and ZonedDateTime.equals compares local time, offset and zone,
    // so the same instant written as +01:00 and as Z does not match. If several measurements
    // match, the first in HashMap iteration order wins, and that order is unspecified.
    return db.all(Abflussmessung.class)
        .stream()
        .filter(m -> m.messstellenVerweis().equals(stationReference)
            && m.messzeitpunkt().equals(messzeitpunkt))
        .findFirst();
  }

  @Override
  public List<Abflussmessung> abflussmessungenFürMessstelle(MessstellenVerweis stationReference) {
    // Copies all stored Abflussmessung values into a new list; this method and the next seven
    // share this same body.
    return db.all(Abflussmessung.class).stream().collect(Collectors.toList());
  }

  @Override
  public List<Abflussmessung> abflussmessungenFürMessstelleMitLotrechten(
      MessstellenVerweis stationReference) {
    return db.all(Abflussmessung.class).stream().collect(Collectors.toList());
  }

  @Override
  public List<Abflussmessung> abflussmessungenFürMessflügel(long messflügelId) {
    return db.all(Abflussmessung.class).stream().collect(Collectors.toList());
  }

  @Override
  public List<Abflussmessung> abflussmessungenFürFlügelkörper(long flügelkörperId) {
    return db.all(Abflussmessung.class).stream().collect(Collectors.toList());
  }

  @Override
  public List<Abflussmessung> abflussmessungenFürSchaufel(long schaufelId) {
    return db.all(Abflussmessung.class).stream().collect(Collectors.toList());
  }

  @Override
  public List<Abflussmessung> abflussmessungenFürZählgerät(long zählgerätId) {
    return db.all(Abflussmessung.class).stream().collect(Collectors.toList());
  }

  @Override
  public List<Abflussmessung> abflussmessungenFürBediengerät(long bediengerätId) {
    return db.all(Abflussmessung.class).stream().collect(Collectors.toList());
  }

  @Override
  public List<Abflussmessung> abflussmessungenFürSonde(long sondenId) {
    return db.all(Abflussmessung.class).stream().collect(Collectors.toList());
  }

  @Override
  public Optional<Erfassungsprotokoll> erfassungsprotokollFürAbflussmessung(
      long abflussmessungsId) {
    // Finds the protocol under the measurement id, which works because addInitialData stores both
    // under one key.
    return db.get(Erfassungsprotokoll.class, abflussmessungsId);
  }

  @Override
  public List<Erfassungsprotokoll> erfassungsprotokolleFürAbflussmessungen(
      List<Long> abflussmessungsIds) {
    // Returns an unmodifiable empty list for any list of ids.
    return List.of();
  }

  /**
   * Builds one point measurement with h in centimetres, a duration fixed at one second, and v
   * scaled by 100 and truncated by the int cast. For example, m(8, 1.054) passes 8 cm and 105.
   */
  private static FlufcgelPunktmessung m(double h, double v) {
    // Each call reads the clock anew, so points created in one seeding run can carry slightly
    // different timestamps.
    ZonedDateTime now = Clock.now();
    return new FlufcgelPunktmessung(Optional.of(0L),
        Quantities.getQuantity(h, MetricPrefix.CENTI(METRE)),
        Quantities.getQuantity(1, SECOND),
        (int) (v * 100d),
        Optional.empty(), now, Optional.empty());
  }

  /**
   * Every vertical built here gets id 0, type Messung, direction überSohle, 0.5 and zurBerechnung;
   * only position, dimensions, number and points vary.
   */
  private static Lotrechte<?> lotrechte(double d, double h, double w,
      int lotrechtenNr, FlufcgelPunktmessung... measurements) {
    return new FlufcgelLotrechte(
        Optional.of(0L),
        lotrechtenNr,
        LotrechtenTyp.Messung,
        Messrichtung.überSohle,
        Quantities.getQuantity(d, METRE),
        Quantities.getQuantity(w, METRE),
        Quantities.getQuantity(h, MetricPrefix.CENTI(METRE)),
        0.5,
        LotrechteVerwendung.zurBerechnung,
        Clock.now(),
        10L,
        0L,
        Optional.empty(),
        Arrays.asList(measurements),
        Messart.vielpunktmessung,
        Abtriftkorrektur.keine(),
        Optional.empty()
    );
  }

  /**
   * Uses the same fixed values as lotrechte, except for type Uferpunkt, an h of 0 metres, 0L in
   * place of 10L, and an empty point list built from a zero-length array.
   */
  private static Lotrechte<?> uferpunktLotrechte(double d, double w, int lotrechtenNr) {
    return new FlufcgelLotrechte(
        Optional.of(0L),
        lotrechtenNr,
        LotrechtenTyp.Uferpunkt,
        Messrichtung.überSohle,
        Quantities.getQuantity(d, METRE),
        Quantities.getQuantity(w, METRE),
        Quantities.getQuantity(0, METRE),
        0.5,
        LotrechteVerwendung.zurBerechnung,
        Clock.now(),
        0L,
        0L,
        Optional.empty(),
        Arrays.asList(new FlufcgelPunktmessung[0]),
        Messart.vielpunktmessung,
        Abtriftkorrektur.keine(),
        Optional.empty()
    );
  }
}
