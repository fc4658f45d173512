/*
 * Holds one static helper that turns plain unit text into HTML with superscripted digits. The
 * private constructor prevents instances.
 */
package luwa.marlin.freighter.usecase.report.auswertung.repository.real;

import static java.lang.Character.isDigit;

public final class Einheit {

    private Einheit() {
    }

    // Wraps every digit of the unit in <sup>...</sup>, e.g. "m3" -> "m<sup>3</sup>".
    public static String superifiziert(String einheit) {
        // A null unit passes through as null.
        if (null == einheit) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        for (char each : einheit.toCharArray()) {
            // Each digit gets its own tags, so "m10" becomes "m<sup>1</sup><sup>0</sup>".
            if (isDigit(each)) {
                result.append("<sup>");
            }
            result.append(each);
            if (isDigit(each)) {
                result
                        .append("</sup>");
            }
        }
        return result.toString();
    }
}
