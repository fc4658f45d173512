/*
 * Checks that fromKey maps the key of every Messart constant back to that same constant. Any two
 * constants sharing a key would therefore fail.
 */
package luwa.marlin.qmeasurement.domain.protokoll.schlufcssellisten;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Optional;

import org.junit.jupiter.api.Test;

class MessartTest {

    @Test
    void eachMeasurementKindIsFoundByItsKey() {
        for (Messart each : Messart.values()) {
            assertEquals(Optional.of(each), Messart.fromKey(each.key()));
        }
    }
}
