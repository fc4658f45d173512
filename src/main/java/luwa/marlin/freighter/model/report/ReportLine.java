package luwa.marlin.freighter.model.report;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import luwa.marlin.freighter.model.report.detail.FontStyle;
import luwa.marlin.freighter.model.report.detail.Item;

/**
 * Eine Zeile eines Berichts aus Textstücken, die als Spalten gesetzt werden.
 *
 * Aufeinander folgende gruppierte Zeilen teilen sich eine Spaltenaufteilung; eine nicht gruppierte
 * Zeile steht für sich, eine an die vorige Gruppe angepasste übernimmt deren Spalten.
 */
public class ReportLine implements ReportEntry {

    private final List<LineSection> sections;
    private final boolean grouped;
    private final boolean fittedToPrevious;

    public ReportLine() {
        this(new ArrayList<>(), true, false);
    }

    protected ReportLine(List<LineSection> sections, boolean grouped, boolean fittedToPrevious) {
        this.sections = sections;
        this.grouped = grouped;
        this.fittedToPrevious = fittedToPrevious;
    }

    public static ReportLine forItem(Item... items) {
        ReportLine result = new ReportLine();
        for (Item each : items) {
            each.asParts().forEach(part -> result.add(new LineSection(part, each.style())));
        }
        return result;
    }

    /**
     * @return ein Abstand über die gegebene Anzahl von Leerzeilen; er beendet die Gruppierung der Zeilen davor
     */
    public static ReportLine empty(int lines) {
        List<LineSection> blank = new ArrayList<>();
        blank.add(new LineSection("\n".repeat(Math.max(0, lines - 1)), FontStyle.normal).strictlyMultiline());
        return new ReportLine(blank, false, false);
    }

    public ReportLine fittedToPrevious() {
        return new ReportLine(sections, false, true);
    }

    public void add(LineSection section) {
        sections.add(section);
    }

    public ReportLine withStyle(FontStyle style) {
        return new ReportLine(sections.stream().map(each -> each.withStyle(style)).collect(Collectors.toList()),
                grouped, fittedToPrevious);
    }

    public boolean needsGrouping() {
        return grouped;
    }

    public boolean wantsToFitToPreviousGrouping() {
        return fittedToPrevious;
    }

    /**
     * @return diese Zeile, oder eine Zeile je Textzeile ihrer streng mehrzeiligen Stücke
     */
    public Stream<ReportLine> expanded() {
        if (sections.stream().noneMatch(LineSection::isStrictlyMultiline)) {
            return Stream.of(this);
        }
        int lineCount = sections.stream().mapToInt(each -> linesOf(each).length).max().orElse(1);
        return IntStream.range(0, lineCount).mapToObj(index -> new ReportLine(
                sections.stream().map(each -> lineOf(each, index)).collect(Collectors.toList()),
                grouped, fittedToPrevious));
    }

    private static String[] linesOf(LineSection section) {
        return section.isStrictlyMultiline() ? section.text().split("\r?\n", -1) : new String[] { section.text() };
    }

    private static LineSection lineOf(LineSection section, int index) {
        String[] lines = linesOf(section);
        return index < lines.length ? new LineSection(lines[index], section.style()) : LineSection.empty;
    }

    public Stream<LineSection> sections() {
        return sections.stream();
    }
}
