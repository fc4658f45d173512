package luwa.marlin.freighter.plugin.network.http;

import java.io.OutputStream;

/**
 * Describes a response body: its name, content type, charset, and how its bytes are written.
 */
public interface OutputView {

    String name();

    String contentType();

    String charset();

    void writeTo(OutputStream out) throws Exception;
}
