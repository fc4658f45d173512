package luwa.marlin.freighter.model.report;

/**
 * Der Kopf eines Berichts, der auf jeder folgenden Seite wiederholt wird.
 */
public class HeaderSection extends ReportSection {

    public HeaderSection() {
        super(SectionClosure.line);
    }

    @Override
    public boolean repeated() {
        return true;
    }
}
