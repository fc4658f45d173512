/*
 * Keeps objects in memory in one HashMap per class, keyed by long id, plus a separate per-class
 * counter for nextId. put does not advance that counter, so callers pair nextId with put
 * themselves.
 */
package luwa.marlin.qmeasurement.plugin.repository.fake;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class FakeDatabase {

  private final Map<Class<?>, Map<Long, ?>> dataMaps = new HashMap<>();
  private final Map<Class<?>, Long> ids = new HashMap<>();

  public <T> void put(Class<T> klass, long id, T object) {
    dataMap(klass).put(id, object);
  }

  public <T> Optional<T> get(Class<T> klass, long id) {
    return Optional.ofNullable(dataMap(klass).get(id));
  }

  public <T> Collection<T> all(Class<T> klass) {
    // Returns the map's live values view, so later puts for the same class show up in it.
    return dataMap(klass).values();
  }

  @SuppressWarnings("unchecked")
  private <T> Map<Long, T> dataMap(Class<T> klass) {
    if (!dataMaps.containsKey(klass)) {
      dataMaps.put(klass, new HashMap<>());
    }
    return (Map<Long, T>) dataMaps.get(klass);
  }

  /**
   * Each class's counter starts at 0, so the first id handed out for a class is 1, and counters
   * for different classes are independent.
   */
  public <T> long nextId(Class<T> klass) {
    if (!ids.containsKey(klass)) {
      ids.put(klass, 0L);
    }
    long id = ids.get(klass) + 1;
    ids.put(klass, id);
    return id;
  }
}
