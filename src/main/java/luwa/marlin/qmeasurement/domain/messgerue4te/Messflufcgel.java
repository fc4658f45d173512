/*
 * Immutable holder for one Messflufcgel record: it bundles flügelkörperId, schaufelId and
 * eichgleichungsId with a Befestigung, dates, a length quantity and a remark. The constructor
 * stores each argument as given, and accessors return those same references. mitEichgleichungsId
 * is the only way to get a copy with one value changed. Equality is not overridden, so two
 * instances with equal values still compare by identity.
 */
package luwa.marlin.qmeasurement.domain.messgerue4te;

import java.time.ZonedDateTime;
import java.util.Optional;

import javax.measure.Quantity;
import javax.measure.quantity.Length;

import luwa.marlin.qmeasurement.domain.messgerue4te.schlufcssellisten.Befestigung;

public class Messflufcgel {

  /**
   * May be empty; toString prints it in Optional's own form, such as Optional[7] or
   * Optional.empty.
   */
  private final Optional<Long> id;

  private final long flügelkörperId;

  private final long schaufelId;

  private final Befestigung befestigung;

  private final ZonedDateTime eichdatum;

  private final Optional<ZonedDateTime> gültigVon;

  private final Optional<ZonedDateTime> gültigBis;

  private final Quantity<Length> resttiefe;

  private final String bemerkung;

  private final long eichgleichungsId;

  /**
   * No argument is validated, so nulls, empty gültigVon and gültigBis, or a gültigBis before
   * gültigVon are all stored unchanged.
   */
  public Messflufcgel(Optional<Long> id, long flügelkörperId, long schaufelId, Befestigung befestigung, ZonedDateTime eichdatum, Optional<ZonedDateTime> gültigVon, Optional<ZonedDateTime> gültigBis, Quantity<Length> resttiefe, String bemerkung, long eichgleichungsId) {
    this.id = id;
    this.flügelkörperId = flügelkörperId;
    this.schaufelId = schaufelId;
    this.befestigung = befestigung;
    this.eichdatum = eichdatum;
    this.gültigVon = gültigVon;
    this.gültigBis = gültigBis;
    this.resttiefe = resttiefe;
    this.bemerkung = bemerkung;
    this.eichgleichungsId = eichgleichungsId;
  }

  public Optional<Long> id() {
    return id;
  }

  public long flügelkörperId() {
    return flügelkörperId;
  }

  public long schaufelId() {
    return schaufelId;
  }

  public Befestigung befestigung() {
    return befestigung;
  }

  public ZonedDateTime eichdatum() {
    return eichdatum;
  }

  public Optional<ZonedDateTime> gültigVon() {
    return gültigVon;
  }

  public Optional<ZonedDateTime> gültigBis() {
    return gültigBis;
  }

  public Quantity<Length> resttiefe() {
    return resttiefe;
  }

  public String bemerkung() {
    return bemerkung;
  }

  public long eichgleichungsId() {
    return eichgleichungsId;
  }

  /**
   * Builds a new instance and passes every other field's current reference through. For example,
   * calling it with 42 on an object whose eichgleichungsId is 5 yields a new object holding 42,
   * while the original keeps 5.
   */
  public Messflufcgel mitEichgleichungsId(long eichgleichungsId) {
    return new Messflufcgel(id(), flügelkörperId(), schaufelId(), befestigung(), eichdatum(), gültigVon(), gültigBis(), resttiefe(), bemerkung(), eichgleichungsId);
  }

  @Override
  public String toString() {
    // Output spans several lines: the fully qualified class name, then one tab-indented "name:
    // value" line per field in declaration order, then a closing brace on its own line.
    final var builder = new StringBuilder();
    builder.append(getClass().getName());
    builder.append(" {\n\tid: ");
    builder.append(id);
    builder.append("\n\tflügelkörperId: ");
    builder.append(flügelkörperId);
    builder.append("\n\tschaufelId: ");
    builder.append(schaufelId);
    builder.append("\n\tbefestigung: ");
    builder.append(befestigung);
    builder.append("\n\teichdatum: ");
    builder.append(eichdatum);
    builder.append("\n\tgültigVon: ");
    builder.append(gültigVon);
    builder.append("\n\tgültigBis: ");
    builder.append(gültigBis);
    builder.append("\n\tresttiefe: ");
    builder.append(resttiefe);
    builder.append("\n\tbemerkung: ");
    builder.append(bemerkung);
    builder.append("\n\teichgleichungsId: ");
    builder.append(eichgleichungsId);
    builder.append("\n}");
    return builder.toString();
  }

}
