/*
 * An immutable text piece of a report line with a font style and a strictly-multiline flag. The
 * with-methods return copies, and ReportLine.expanded splits flagged pieces at their line breaks.
 */
package luwa.marlin.freighter.model.report;

import luwa.marlin.freighter.model.report.detail.FontStyle;

/**
 * Ein Textstück einer Zeile in einem Schriftstil; streng mehrzeilige Stücke werden an ihren Zeilenumbrüchen geteilt.
 */
public class LineSection {

    /**
     * A shared blank piece that ReportLine uses to pad a row when one multiline piece has fewer
     * lines than another.
     */
    public static final LineSection empty = new LineSection("", FontStyle.normal);

    private final String text;
    private final FontStyle style;
    private final boolean strictlyMultiline;

    public LineSection(String text, FontStyle style) {
        this(text, style, false);
    }

    private LineSection(String text, FontStyle style, boolean strictlyMultiline) {
        this.text = text;
        this.style = style;
        this.strictlyMultiline = strictlyMultiline;
    }

    /**
     * Returns a flagged copy. The public constructor always leaves the flag false, so this is the
     * only public way to set it.
     */
    public LineSection strictlyMultiline() {
        return new LineSection(text, style, true);
    }

    boolean isStrictlyMultiline() {
        return strictlyMultiline;
    }

    LineSection withStyle(FontStyle newStyle) {
        return new LineSection(text, newStyle, strictlyMultiline);
    }

    public String text() {
        return text;
    }

    public FontStyle style() {
        return style;
    }
}
