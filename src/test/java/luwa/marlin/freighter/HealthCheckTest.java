/*
 * Checks that /health answers 200, declares UTF-8 JSON, and returns the body that
 * Healthcheck.overallHealthAs builds for the status good.
 */
package luwa.marlin.freighter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class HealthCheckTest {

    @Test
    void healthAnswersGoodAsJson() throws Exception {
        HttpResponse<byte[]> response = RunningFreighter.get("/health");

        assertEquals(200, response.statusCode());
        assertEquals("application/json; charset=UTF-8", response.headers().firstValue("Content-Type").get());
        assertEquals("{\"status\":\"good\"}", new String(response.body(), StandardCharsets.UTF_8));
    }
}
