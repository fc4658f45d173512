/*
 * A report line that holds a single text piece in a headline font style. It is created only
 * through the two factories, one for the report title and one for a section title.
 */
package luwa.marlin.freighter.model.report;

import java.util.ArrayList;
import java.util.List;

import luwa.marlin.freighter.model.report.detail.FontStyle;

/**
 * Eine Überschrift, die für sich allein gesetzt wird.
 */
public class Headline extends ReportLine {

    private Headline(String text, FontStyle style) {
        super(new ArrayList<>(List.of(new LineSection(text, style))), false, false);
    }

    public static Headline forReport(String text) {
        return new Headline(text, FontStyle.reportHeadline);
    }

    public static Headline forSection(String text) {
        return new Headline(text, FontStyle.sectionHeadline);
    }
}
