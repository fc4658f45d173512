package luwa.marlin.freighter.model.report;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * Ein Bericht aus Abschnitten in der Reihenfolge ihres Hinzufügens.
 */
public class Report {

    private final List<ReportSection> sections = new ArrayList<>();

    public void add(ReportSection section) {
        sections.add(section);
    }

    public Stream<ReportSection> sections() {
        return sections.stream();
    }
}
