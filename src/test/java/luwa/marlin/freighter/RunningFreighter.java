package luwa.marlin.freighter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

/**
 * Startet den Server einmal je Testlauf, wie die README ihn startet (Port aus FREIGHTER_PORT der pom.xml).
 */
final class RunningFreighter {

    /**
     * Only read and written inside the synchronized get, so the server starts at most once per
     * JVM.
     */
    private static boolean started;

    private RunningFreighter() { }

    static synchronized HttpResponse<byte[]> get(String pathAndQuery) throws Exception {
        if (!started) {
            // This call must return once the server is up, or no request is ever sent.
            Freighter.main(new String[0]);
            started = true;
        }
        HttpRequest request = HttpRequest.newBuilder(
                URI.create("http://localhost:" + System.getenv("FREIGHTER_PORT") + pathAndQuery)).build();
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofByteArray());
    }

    /**
     * @return der Text des PDFs, das der Server unter dem Pfad mit 200 liefert
     */
    static String pdfTextOf(String pathAndQuery) throws Exception {
        // Status and content type are checked before parsing, so a failure reports the status
        // rather than a PDF parse error.
        HttpResponse<byte[]> response = get(pathAndQuery);
        assertEquals(200, response.statusCode());
        assertEquals("application/pdf; charset=UTF-8", response.headers().firstValue("Content-Type").get());
        try (PDDocument document = Loader.loadPDF(response.body())) {
            return new PDFTextStripper().getText(document);
        }
    }
}
