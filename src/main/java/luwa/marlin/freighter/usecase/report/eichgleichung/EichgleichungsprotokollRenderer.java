/*
 * Builds the Eichgleichungsprotokoll report from an Eichgleichungsprotokolldaten source. renderFor
 * adds three parts in a fixed order: a header, a section with the meter details, and a section
 * that lists the equation's segments. Each part is filled by its own helper. The helpers only read
 * from the data source and add lines to a fresh ReportSection, so the order of the add calls in
 * renderFor sets the order of the report. Row building and value formatting come from the
 * inherited StandardRenderer helpers.
 */
package luwa.marlin.freighter.usecase.report.eichgleichung;

import luwa.marlin.freighter.model.report.HeaderSection;
import luwa.marlin.freighter.model.report.Headline;
import luwa.marlin.freighter.model.report.Report;
import luwa.marlin.freighter.model.report.ReportLine;
import luwa.marlin.freighter.model.report.ReportSection;
import luwa.marlin.freighter.model.report.SectionClosure;
import luwa.marlin.freighter.model.report.detail.FontStyle;
import luwa.marlin.freighter.model.report.detail.Item;
import luwa.marlin.freighter.usecase.report.eichgleichung.section.EichgleichungSection;
import luwa.marlin.freighter.usecase.report.eichgleichung.section.MessfluegeldatenSection;
import luwa.marlin.freighter.usecase.report.generic.StandardRenderer;

/**
 * Der Renderer für das Eichgleichungsprotokoll.
 * 
 */
public class EichgleichungsprotokollRenderer extends StandardRenderer<Eichgleichungsprotokolldaten> {

    @Override
    public Report renderFor(Eichgleichungsprotokolldaten daten) {
        final Report result = new Report();

        result.add(berichtKopf());
        // Each accessor on daten is called once here; ZoraDaten builds a new view object on every
        // call, so calling it only once avoids repeated construction.
        result.add(messfluegeldatenAus(daten.messfluegel()));
        result.add(eichgleichungAus(daten.eichgleichung()));

        return result;
    }

    private ReportSection berichtKopf() {
        final ReportSection result = new HeaderSection();
        result.add(Headline.forReport("Eichgleichungsprotokoll"));

        return result;
    }

    private ReportSection messfluegeldatenAus(MessfluegeldatenSection messfluegel) {
        final ReportSection result = new ReportSection(SectionClosure.line);

        result.add(Headline.forSection("Messflügeldaten"));

        // Text fields are passed as method references, while quantities and dates are fetched
        // first and passed as values, so angabe is used with both forms.
        result.add(angabe("Flügelkörper-Nr.", messfluegel::fluegelkoerperNummer));
        result.add(angabe("Hersteller", messfluegel::fluegelkoerperHersteller));
        result.add(angabe("Typ", messfluegel::fluegelkoerperTyp));

        result.add(ReportLine.empty(2));

        result.add(angabe("Schaufel-Nr.", messfluegel::schaufelNummer));
        result.add(angabe("Hersteller", messfluegel::schaufelHersteller));
        result.add(angabe("Durchmesser", messfluegel.schaufelDurchmesser()));

        result.add(ReportLine.empty(2));

        result.add(angabe("Resttiefe", messfluegel.resttiefe()));
        result.add(angabe("Befestigung", messfluegel::befestigung));

        result.add(ReportLine.empty(2));

        // onlyDateOf gets the plain Eichdatum here, but the Optional validity bounds on the next
        // two lines; DemoDaten supplies an empty Gültig bis, so that row receives an absent value.
        result.add(angabe("Eichdatum", onlyDateOf(messfluegel.eichdatum())));
        result.add(angabe("Gültig von", onlyDateOf(messfluegel.gueltigVon())));
        result.add(angabe("Gültig bis", onlyDateOf(messfluegel.gueltigBis())));

        return result;
    }

    private ReportSection eichgleichungAus(EichgleichungSection eichgleichung) {
        final ReportSection result = new ReportSection(SectionClosure.line);

        result.add(Headline.forSection("Eichgleichung"));

        result.add(angabe("Eichgleichungs-Nr.", eichgleichung::eichgleichungsNummer).withStyle(FontStyle.emphasized));
        // The count is printed as the source reports it and is not checked against the number of
        // segments listed below.
        result.add(angabe("Anzahl der Knickpunkte", String.valueOf(eichgleichung.anzahlDerKnickpunkte())));

        result.add(ReportLine.empty(1));

        // Holds the previous segment's formatted upper threshold, which becomes the lower bound of
        // the next row; an empty string means the row has no lower bound.
        String vorigeSchwelle = "";

        // The rows only form consecutive ranges if the segments arrive in ascending threshold
        // order, because each row takes its lower bound from the row before. With DemoDaten's
        // thresholds 0.65, 12.34 and none, the rows read "für n < 0.65", "für 0.65 <= n < 12.34"
        // and "für 12.34 <= n", with the numbers as formatted by kommastellen(4).
        for(EichgleichungSection.Eichgleichungsabschnitt abschnitt : eichgleichung.abschnitte()) {
            final String schwelle = abschnitt.nSchwelle().isPresent()
                                    ? kommastellen(4).format(abschnitt.nSchwelle().get())
                                    : "";

            // Each row has eleven items: the equation "v = a * n + b", two empty items, then the
            // range. The "<=" is dropped when there is no lower bound, and "n <" shrinks to "n"
            // when there is no upper bound.
            result.add(ReportLine.forItem(Item.just("v ="),
                                           Item.just(kommastellen(4).format(abschnitt.v())),
                                           Item.just("* n   +"),
                                           Item.just(kommastellen(4).format(abschnitt.offset())),
                                           Item.empty(),
                                           Item.empty(),
                                           Item.just("für"),
                                           Item.just(vorigeSchwelle),
                                           Item.just(vorigeSchwelle.isEmpty() ? "" : "<="),
                                           Item.just(schwelle.isEmpty() ? "n" : "n <"),
                                           Item.just(schwelle)));

            // Carried forward only after the row is added, so the current upper bound serves just
            // as the lower bound of the next row.
            vorigeSchwelle = schwelle;
        }

        return result;
    }
}
