package luwa.marlin.freighter.model.report;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * Ein Abschnitt eines Berichts: Zeilen, Überschriften und Tabellen, danach ein Abschluss.
 */
public class ReportSection {

    private final List<ReportEntry> entries = new ArrayList<>();
    private final SectionClosure closure;

    public ReportSection(SectionClosure closure) {
        this.closure = closure;
    }

    public static ReportSection empty() {
        return new ReportSection(SectionClosure.none);
    }

    public void add(ReportEntry entry) {
        entries.add(entry);
    }

    public Stream<ReportEntry> entries() {
        return entries.stream();
    }

    public SectionClosure closure() {
        return closure;
    }

    /**
     * @return ob der Abschnitt als Seitenkopf auf jeder folgenden Seite wiederholt wird
     */
    public boolean repeated() {
        return false;
    }
}
