/*
 * A single shared logger, reached through log(), that forwards messages to the java.util.logging
 * logger named "luwa.marlin". It maps debug, info, warn and error to FINE, INFO, WARNING and
 * SEVERE.
 */
package luwa.marlin.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Level;

/**
 * Protokolliert Meldungen des Programms über java.util.logging; wirft selbst nie.
 */
public final class Logger {

    private static final Logger instance = new Logger(java.util.logging.Logger.getLogger("luwa.marlin"));

    private final java.util.logging.Logger target;

    private Logger(java.util.logging.Logger target) {
        this.target = target;
    }

    public static Logger log() {
        return instance;
    }

    public void debug(String message) {
        target.log(Level.FINE, message);
    }

    /**
     * Accepts any object; String.valueOf turns a null message into the text "null".
     */
    public void info(Object message) {
        target.log(Level.INFO, String.valueOf(message));
    }

    public void warn(String message) {
        target.log(Level.WARNING, message);
    }

    public void error(String message) {
        target.log(Level.SEVERE, message);
    }

    /**
     * Prints the full stack trace, including causes, into a string and logs it as one SEVERE
     * message.
     */
    public void stackTrace(Throwable throwable) {
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        target.log(Level.SEVERE, trace.toString());
    }
}
