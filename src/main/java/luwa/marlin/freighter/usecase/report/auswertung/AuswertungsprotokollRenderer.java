/*
 * Turns Auswertungsprotokolldaten into a Report by building one ReportSection per part of the
 * data. The sections are added in a fixed order: header, main results, measurement results with a
 * per-vertical table, general information, and then one section per measuring apparatus. renderFor
 * is the only entry point. Each private builder creates a fresh section, fills it with lines,
 * items, tables or paired paragraphs, and returns it, so no state is shared between calls.
 * Apparatus sections are chosen by the runtime type of each element, and the header layout depends
 * on whether a vertical densification value is present.
 */
package luwa.marlin.freighter.usecase.report.auswertung;

import java.util.Optional;

import luwa.marlin.freighter.model.report.HeaderSection;
import luwa.marlin.freighter.model.report.Headline;
import luwa.marlin.freighter.model.report.LineSection;
import luwa.marlin.freighter.model.report.Report;
import luwa.marlin.freighter.model.report.ReportLine;
import luwa.marlin.freighter.model.report.ReportSection;
import luwa.marlin.freighter.model.report.ReportTable;
import luwa.marlin.freighter.model.report.SectionClosure;
import luwa.marlin.freighter.model.report.detail.FontStyle;
import luwa.marlin.freighter.model.report.detail.Item;
import luwa.marlin.freighter.usecase.report.auswertung.section.AllgemeineAngabenSection;
import luwa.marlin.freighter.usecase.report.auswertung.section.HauptergebnisseSection;
import luwa.marlin.freighter.usecase.report.auswertung.section.KopfdatenSection;
import luwa.marlin.freighter.usecase.report.auswertung.section.MessapparaturSection;
import luwa.marlin.freighter.usecase.report.auswertung.section.MessergebnisseSection;
import luwa.marlin.freighter.usecase.report.auswertung.section.MessfluegelUndZaehlgeraetSection;
import luwa.marlin.freighter.usecase.report.auswertung.section.SondeSection;
import luwa.marlin.freighter.usecase.report.auswertung.section.UnbekannteMessapparaturSection;
import luwa.marlin.freighter.usecase.report.detail.LotrechteMessung;
import luwa.marlin.freighter.usecase.report.generic.StandardRenderer;
import luwa.marlin.logging.Logger;

public class AuswertungsprotokollRenderer extends StandardRenderer<Auswertungsprotokolldaten> {

    @Override
    public Report renderFor(Auswertungsprotokolldaten data) {
        // Sections appear in the report in the order they are added here, so reordering these
        // calls reorders the printed protocol.
        Report result = new Report();
        result.add(berichtKopfAus(data.kopfdaten()));
        result.add(hauptergebnisseAus(data.hauptergebnisse()));
        result.add(messergebnisse(data.messergebnisse()));
        result.add(allgemeineAngaben(data.allgemeineAngaben()));
        // Apparatus sections follow the fixed sections in the order returned by messapparaturen().
        // Each one is logged at info level before it is rendered.
        for (MessapparaturSection each : data.messapparaturen()) {
            Logger.log().info(each);
            ReportSection newSection = rendere(each);
            result.add(newSection);
        }

        return result;
    }

    private ReportSection rendere(MessapparaturSection sektion) {
        // Dispatch goes by runtime type, checked in this order, and the first matching instanceof
        // wins.
        if (sektion instanceof MessfluegelUndZaehlgeraetSection) return messfluegelUndZaehlgeraet((MessfluegelUndZaehlgeraetSection) sektion);
        if (sektion instanceof SondeSection) return sonde((SondeSection) sektion);
        if (sektion instanceof UnbekannteMessapparaturSection) return unbekanntesGerät((UnbekannteMessapparaturSection) sektion);
        // Any other MessapparaturSection subtype yields ReportSection.empty(), which renderFor
        // still adds to the report instead of failing.
        return ReportSection.empty();
    }

    private ReportSection berichtKopfAus(KopfdatenSection kopfdaten) {
        ReportSection result = new HeaderSection();

        result.add(Headline.forReport("Auswertungsprotokoll"));
        // The presence of vertikalVerdichtung decides the layout of the two-column rows. With it,
        // "Verdichtung" takes the right cell of the first row and date, begin and end each move
        // down one row, giving four full rows. Without it, there are three full rows and
        // "Betreiber" stands alone in the fourth.
        if (kopfdaten.vertikalVerdichtung().isPresent()) {
            berichtKopfMitVerdichtung(kopfdaten, result);
        } else {
            berichtKopfOhneVerdichtung(kopfdaten, result);
        }

        // The remark line is appended after either header variant. Its text cell is marked
        // strictlyMultiline, while the title cell is not.
        ReportLine bemerkung = new ReportLine().fittedToPrevious();
        bemerkung.add(new LineSection(Item.asTitle("Bemerkung"), FontStyle.important));
        bemerkung.add(new LineSection(kopfdaten.bemerkung(), FontStyle.normal).strictlyMultiline());
        result.add(bemerkung);

        return result;
    }

    /**
     * Only called when vertikalVerdichtung is present, so the get() below finds a value; called
     * otherwise, it would throw NoSuchElementException.
     */
    private void berichtKopfMitVerdichtung(KopfdatenSection kopfdaten, ReportSection result) {
        // Titel
        result.add(ReportLine.forItem(
                kopfHervorgehoben(new Item("Bezeichnung", kopfdaten.station())),
                kopfHervorgehoben(new Item("Verdichtung", kopfdaten.vertikalVerdichtung().get()))
        ));
        // Date and begin time both come from messungsBeginn, split into a date part and a time
        // part. The end contributes only its time, so a measurement ending on a later day shows no
        // second date.
        result.add(ReportLine.forItem(
                kopfHervorgehoben(new Item("Messstellen-Nr.", kopfdaten.messstellenNummer())),
                kopfHervorgehoben(new Item("Datum der Messung", onlyDateOf(kopfdaten.messungsBeginn())))
        ));
        // Metadaten
        result.add(ReportLine.forItem(
                kopfHervorgehoben(new Item("Gewässer", kopfdaten.gewaesser())),
                new Item(withTimezoneInformation("Beginn der Messung"), onlyTimeOf(kopfdaten.messungsBeginn()))
        ));
        result.add(ReportLine.forItem(
                kopfHervorgehoben(new Item("Betreiber", kopfdaten.betreiber())),
                new Item(withTimezoneInformation("Ende der Messung"), onlyTimeOf(kopfdaten.messungsEnde()))
        ));
        // Both header variants end with the same two single-item lines, shared through
        // messtruppUndMessort.
        messtruppUndMessort(result, kopfdaten.messtrupp(), kopfdaten.messort());
    }

    /**
     * Same content as the variant with densification minus the Verdichtung item, so each
     * right-hand value sits one row higher.
     */
    private void berichtKopfOhneVerdichtung(KopfdatenSection kopfdaten, ReportSection result) {
        // Titel
        result.add(ReportLine.forItem(
                kopfHervorgehoben(new Item("Bezeichnung", kopfdaten.station())),
                kopfHervorgehoben(new Item("Datum der Messung", onlyDateOf(kopfdaten.messungsBeginn())))
        ));
        result.add(ReportLine.forItem(
                kopfHervorgehoben(new Item("Messstellen-Nr.", kopfdaten.messstellenNummer())),
                new Item(withTimezoneInformation("Beginn der Messung"), onlyTimeOf(kopfdaten.messungsBeginn()))
        ));
        // Metadaten
        result.add(ReportLine.forItem(
                kopfHervorgehoben(new Item("Gewässer", kopfdaten.gewaesser())),
                new Item(withTimezoneInformation("Ende der Messung"), onlyTimeOf(kopfdaten.messungsEnde()))
        ));
        result.add(ReportLine.forItem(
                kopfHervorgehoben(new Item("Betreiber", kopfdaten.betreiber()))
        ));
        messtruppUndMessort(result, kopfdaten.messtrupp(), kopfdaten.messort());
    }

    /**
     * Messtrupp and Messort each get a full line of their own, highlighted like the other header
     * items.
     */
    private void messtruppUndMessort(ReportSection result, String messtrupp, String messort) {
        result.add(ReportLine.forItem(
                kopfHervorgehoben(new Item("Messtrupp", messtrupp))
        ));
        result.add(ReportLine.forItem(
                kopfHervorgehoben(new Item("Messort", messort))
        ));
    }

    /**
     * Mean water level and discharge are styled as primaryInformation, while minimum and maximum
     * keep the default style. The integer argument differs per value and is handed unchanged to
     * formelergebnis.
     */
    private ReportSection hauptergebnisseAus(HauptergebnisseSection hauptergebnisse) {
        ReportSection result = new ReportSection(SectionClosure.line);

        result.add(
                formelergebnis("Mittlerer Wasserstand", "W<sub>m</sub>", 1, hauptergebnisse::mittlererWasserstand)
                        .withStyle(FontStyle.primaryInformation)
        );
        result.add(
                formelergebnis("Durchfluss", "Q", 3, hauptergebnisse::durchfluss)
                        .withStyle(FontStyle.primaryInformation)
        );
        result.add(formelergebnis("Minimaler Wasserstand", "min", 1, hauptergebnisse::minimalerWasserstand));
        result.add(formelergebnis("Maximaler Wasserstand", "max", 1, hauptergebnisse::maximalerWasserstand));

        return result;
    }

    private ReportSection messergebnisse(MessergebnisseSection messergebnisse) {
        // Unlike the other sections built here, this one is created with SectionClosure.pageBreak
        // instead of SectionClosure.line.
        ReportSection result = new ReportSection(SectionClosure.pageBreak);

        result.add(formelergebnis("Durchflussquerschnitt", "A", 1, messergebnisse::durchflussquerschnitt));
        result.add(formelergebnis("Wasserspiegelbreite", "b", 2, messergebnisse::wasserspiegelbreite));
        // Here and for abflussspende the value is read immediately and passed to a different
        // formelergebnis overload. The other entries pass method references and leave the call to
        // formelergebnis.
        result.add(formelergebnis("Mittlere Gerinnetiefe", "h<sub>m</sub>", 1, messergebnisse.mittlereGerinnetiefe()));
        result.add(formelergebnis("Mittlere Fließgeschwindigkeit", "v<sub>m</sub>", 3, messergebnisse::mittlereFliessgeschwindigkeit));
        result.add(formelergebnis("Maximale Oberflächengeschwindigkeit", "vo<sub>max</sub>", 3, messergebnisse::maximaleOberflaechengeschwindigkeit));
        result.add(formelergebnis("Mittlere Oberflächengeschwindigkeit", "vo<sub>m</sub>", 3, messergebnisse::mittlereOberflaechengeschwindigkeit));
        result.add(formelergebnis("Verhältnis", "v<sub>m</sub>/vo<sub>m</sub>", 3, messergebnisse::verhaeltnis));
        result.add(formelergebnis("Einzugsgebietsgröße", "A<sub>E</sub>", 1, messergebnisse::einzugsgebietsgroesse));
        result.add(formelergebnis("Abflussspende", "q", 1, messergebnisse.abflussspende()));

        // Nine headers are defined here, and each row below adds exactly nine cells in the same
        // order, so a column added or moved here must be mirrored in the row builder. Only the
        // first column, the measurement type, is centered.
        ReportTable messungsTabelle = new ReportTable("U/M/P", "d [m]", "h [cm]", "W [cm]", "vo [m/s]", "vu [m/s]", "vm [m/s]", "fv [m<sup>2</sup>/s]", "Gerät");
        messungsTabelle.changeAlignmentOf(0, ReportTable.ColumnAlignment.centered);

        // The four column markers are computed once over all single measurements before any row is
        // built, so each cell can be styled against its whole column. vo and vu already return
        // Optional, while vm and fv are wrapped with Optional.of and so are never empty.
        var vo = new MaximalwertFett(LotrechteMessung::vo).für(messergebnisse.einzelmessungen());
        var vu = new MaximalwertFett(LotrechteMessung::vu).für(messergebnisse.einzelmessungen());
        var vm = new MaximalwertFett(l -> Optional.of(l.vm())).für(messergebnisse.einzelmessungen());
        var fv = new MaximalwertFett(l -> Optional.of(l.fv())).für(messergebnisse.einzelmessungen());

        // One row is built per single measurement, in list order; an empty list leaves the table
        // without rows.
        messergebnisse.einzelmessungen().forEach(each -> {
            ReportTable.Row row = new ReportTable.Row();
            row.add(each.typ().name());
            // d uses kommastellen(2), while h and W use kommastellen(1). Units are omitted because
            // the header already names them.
            row.add(each.d().formattedWithoutUnitWith(kommastellen(2)));
            row.add(each.h().formattedWithoutUnitWith(kommastellen(1)));
            row.add(each.W().formattedWithoutUnitWith(kommastellen(1)));
            // Each velocity and flow cell takes its content and its style from the same value,
            // with the style decided by comparing that value with the column marker computed
            // above.
            row.add(inhaltFür(each.vo()), styleFür(each.vo(), vo));
            row.add(inhaltFür(each.vu()), styleFür(each.vu(), vu));
            row.add(inhaltFür(each.vm()), styleFür(each.vm(), vm));
            row.add(inhaltFür(each.fv()), styleFür(each.fv(), fv));
            row.add(each::messgerät);
            messungsTabelle.add(row);
        });
        result.add(messungsTabelle);

        return result;
    }

    private ReportSection allgemeineAngaben(AllgemeineAngabenSection allgemeineAngaben) {
        ReportSection result = new ReportSection(SectionClosure.line);
        // Entries are label-value pairs under a section headline. The last two pass values
        // directly, while the others pass method references to a different angabe overload.
        result.add(Headline.forSection("Allgemeine Angaben"));

        result.add(angabe("Verwendete Messarten", allgemeineAngaben::messart));
        result.add(angabe("Berechnungsverfahren", allgemeineAngaben::berechnungsverfahren));
        result.add(angabe("Methode für Einpunktmessungen", allgemeineAngaben::methodeFuerEinpunktmessungen));
        result.add(angabe("Methode für Zweipunktmessungen", allgemeineAngaben::methodeFuerZweipunktmessungen));
        result.add(angabe("Messrichtung vom", allgemeineAngaben::messrichtungVom));
        result.add(angabe("Boden-/Wandrauhigkeitsfaktor", allgemeineAngaben.bodenWandrauhigkeitsfaktor()));
        result.add(angabe("Verwendete Messdauern", allgemeineAngaben.messdauer()));

        return result;
    }

    private ReportSection unbekanntesGerät(UnbekannteMessapparaturSection unknown) {
        ReportSection result = new ReportSection(SectionClosure.line);

        // The headline is prefixed with the apparatus number, e.g. number 3 gives "3: Unbekannte
        // Messapparatur", followed by the reason line.
        result.add(Headline.forSection(unknown.messapparaturNummer() + ": Unbekannte Messapparatur"));
        result.add(angabe("Grund", unknown.grund()));

        return result;
    }

    private ReportSection messfluegelUndZaehlgeraet(MessfluegelUndZaehlgeraetSection muz) {
        ReportSection result = new ReportSection(SectionClosure.line);
        result.add(Headline.forSection(muz.messapparaturNummer() + ": Messflügel und Zählgerät"));

        // All five paragraphs are built first and placed only further down. eichgleichung ends
        // with Item.empty() after its four entries.
        ReportParagraph eichgleichung = new ReportParagraph(
                new Item("Eichgleichungs-Nr.", muz::eichgleichungsNummer),
                new Item("Eichdatum", onlyDateOf(muz.eichdatum())),
                new Item("Gültig von", onlyDateOf(muz.gueltigVon())),
                new Item("Gültig bis", onlyDateOf(muz.gueltigBis())),
                Item.empty()
        );
        ReportParagraph befestigung = new ReportParagraph(
                numerisch("Resttiefe", 0, muz::resttiefe),
                new Item("Befestigung", muz::befestigung)
        );
        ReportParagraph fluegelkoerper = new ReportParagraph(
                new Item("Flügelkörper-Nr.", muz::fluegelkoerperNummer),
                new Item("Hersteller", muz::fluegelkoerperHersteller),
                new Item("Flügelkörper-Typ", muz::fluegelkoerperTyp)
        );
        ReportParagraph schaufel = new ReportParagraph(
                new Item("Schaufel-Nr.", muz::schaufelNummer),
                new Item("Hersteller", muz::schaufelHersteller),
                numerisch("Schaufel Steigung", 0, muz::schaufelSteigung),
                numerisch("Schaufel Durchmesser", 0, muz::schaufelDurchmesser)
        );
        ReportParagraph zaehlgeraet = new ReportParagraph(
                new Item("Zählgeräte-Nr.", muz::zaehlgeraeteNummer),
                new Item("Hersteller", muz::zaehlgeraeteHersteller),
                new Item("Bezeichnung", muz::bezeichnung)
        );

        // Each add call pairs a left and a right paragraph, and the counting unit is paired with
        // an empty paragraph. addTo writes the pairs into result, so it has to come after all add
        // calls.
        TwoColumnParagraphs sectionParagraphs = new TwoColumnParagraphs();
        sectionParagraphs.add(eichgleichung, befestigung);
        sectionParagraphs.add(fluegelkoerper, schaufel);
        sectionParagraphs.add(zaehlgeraet, ReportParagraph.empty());
        sectionParagraphs.addTo(result);

        return result;
    }

    private ReportSection sonde(SondeSection sonde) {
        ReportSection result = new ReportSection(SectionClosure.line);

        // Follows the same pattern as the flow-meter section with a single pair: identification
        // data on the left, mounting, test date and validity on the right.
        result.add(Headline.forSection(sonde.messapparaturNummer() + ": Sonde"));
        ReportParagraph links = new ReportParagraph(
                new Item("Sonde-Nr.", sonde::nummer),
                new Item("Typ", sonde::typ),
                new Item("Hersteller", sonde::hersteller),
                new Item("Flügelkörper-Typ", sonde::bezeichnung)
        );
        ReportParagraph rechts = new ReportParagraph(
                numerisch("Resttiefe", 0, sonde::resttiefe),
                new Item("Befestigung", sonde::befestigung),
                new Item("Prüfdatum", onlyDateOf(sonde.pruefdatum())),
                new Item("Gültig bis", onlyDateOf(sonde.gueltigBis()))
        );

        TwoColumnParagraphs sectionParagraphs = new TwoColumnParagraphs();
        sectionParagraphs.add(links, rechts);
        sectionParagraphs.addTo(result);

        return result;
    }

}
