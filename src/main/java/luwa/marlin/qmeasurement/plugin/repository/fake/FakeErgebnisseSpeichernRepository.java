/*
 * Implements ErgebnisseSpeichernRepository with four methods whose bodies are empty. Results at
 * the measurement, Lotrechte and Punktmessung level are accepted and dropped, so nothing reaches
 * the FakeDatabase given to the constructor.
 */
package luwa.marlin.qmeasurement.plugin.repository.fake;

import luwa.marlin.qmeasurement.domain.abflussmessung.Abflussmessung;
import luwa.marlin.qmeasurement.domain.abflussmessung.AbflussmessungErgebnisse;
import luwa.marlin.qmeasurement.domain.abflussmessung.LotrechteErgebnisse;
import luwa.marlin.qmeasurement.domain.abflussmessung.PunktmessungErgebnisse;
import luwa.marlin.qmeasurement.domain.repository.ErgebnisseSpeichernRepository;

public class FakeErgebnisseSpeichernRepository implements ErgebnisseSpeichernRepository {

  private final FakeDatabase db;

  public FakeErgebnisseSpeichernRepository(FakeDatabase db) {
    this.db = db;
  }

  /**
   * Returns without inspecting its argument, so passing null does not fail here.
   */
  @Override
  public void speichereErgebnisse(Abflussmessung abflussmessung) {

  }

  @Override
  public void speichereAbflussmessungsErgebnisse(long abflussmessungsId,
      AbflussmessungErgebnisse abflussmessungErgebnisse) {

  }

  @Override
  public void speichereLotrechtenErgebnisse(long lotrechtenId,
      LotrechteErgebnisse lotrechteErgebnisse) {

  }

  @Override
  public void speicherePunktmessungsErgebnisse(long punktmessungsId,
      PunktmessungErgebnisse punktmessungErgebnisse) {

  }

}
