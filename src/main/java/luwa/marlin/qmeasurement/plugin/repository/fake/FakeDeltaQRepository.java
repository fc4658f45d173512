/*
 * Implements DeltaQRepository by returning an empty, unmodifiable map for any list of ids; the
 * argument is never read.
 */
package luwa.marlin.qmeasurement.plugin.repository.fake;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import luwa.marlin.qmeasurement.domain.abflussmessung.DeltaQ;
import luwa.marlin.qmeasurement.domain.repository.DeltaQRepository;

public class FakeDeltaQRepository implements DeltaQRepository {

  @Override
  public Map<Long, DeltaQ> abflussmessungsAbweichungenZuKurve(List<Long> abflussmessungsIds) {
    return Collections.emptyMap();
  }
}
