/*
 * Pairs each output format with its content type and charset, and wraps a caller's generation
 * callback as an OutputView, so the content is produced only when writeTo is called and goes
 * straight into the given stream.
 */
package luwa.marlin.freighter.plugin.network.model;

import java.io.OutputStream;

import luwa.marlin.freighter.plugin.network.http.OutputView;

/**
 * Liefert Daten in verschiedenen Formaten.
 *
 */
public enum OutputFormat {
    pdf("application/pdf", "UTF-8"),
    json("application/json", "UTF-8");

    public interface OutputGeneration {
        void into(OutputStream out) throws Exception;
    }

    private String contentType;
    private String charset;

    OutputFormat(String contentType, String charset) {
        this.contentType = contentType;
        this.charset = charset;
    }

    public OutputView outputFor(String name, OutputGeneration data) {
        // The anonymous view keeps the callback and the name; each writeTo call runs the callback
        // again, and the enum constant's fields supply contentType and charset.
        return new OutputView() {
            @Override
            public void writeTo(OutputStream out) throws Exception {
                data.into(out);
            }

            @Override
            public String name() {
                return name;
            }

            @Override
            public String contentType() {
                return contentType;
            }

            @Override
            public String charset() {
                return charset;
            }
        };
    }
}
