/*
 * Implements AbflussmessungSpeichernRepository with methods that change no state, so nothing they
 * receive is written to any store. A later read through FakeAbflussmessungsRepository on the same
 * FakeDatabase still sees only what was put there directly.
 */
package luwa.marlin.qmeasurement.plugin.repository.fake;

import javax.measure.Quantity;
import javax.measure.quantity.Length;

import luwa.marlin.qmeasurement.domain.abflussmessung.Abflussmessung;
import luwa.marlin.qmeasurement.domain.abflussmessung.AbflussmessungBewertenDaten;
import luwa.marlin.qmeasurement.domain.abflussmessung.AbflussmessungSpeichernDaten;
import luwa.marlin.qmeasurement.domain.protokoll.Erfassungsprotokoll;
import luwa.marlin.qmeasurement.domain.repository.AbflussmessungSpeichernRepository;

public class FakeAbflussmessungSpeichernRepository implements AbflussmessungSpeichernRepository {

  private final FakeDatabase db;

  public FakeAbflussmessungSpeichernRepository(FakeDatabase db) {
    this.db = db;
  }

  /**
   * Both speichereAbflussmessung variants return 0 for every input, so callers get the same id no
   * matter how many measurements they save.
   */
  @Override
  public long speichereAbflussmessung(AbflussmessungSpeichernDaten measurementData) {
    return 0;
  }

  @Override
  public long speichereAbflussmessung(Abflussmessung abflussmessung) throws Exception {
    return 0;
  }

  @Override
  public void speichereErfassungsprotokoll(Erfassungsprotokoll erfassungsprotokoll)
      throws Exception {

  }

  @Override
  public void bewerteAbflussmessung(AbflussmessungBewertenDaten bewertung) {

  }

  @Override
  public void verschiebeAbflussmessungsUfernullpunkt(long abflussmessungsId,
      Quantity<Length> verschiebung) throws Exception {

  }

  /**
   * Like the other void operations here, this returns without effect and without throwing, even
   * though its signature allows Exception.
   */
  @Override
  public void löscheAbflussmessung(long abflussmessungsId) throws Exception {

  }
}
