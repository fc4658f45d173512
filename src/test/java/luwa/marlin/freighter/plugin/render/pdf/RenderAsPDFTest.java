/*
 * Reads glyph positions back out of generated PDFs, using a PDFTextStripper subclass whose
 * writeString records TextPosition values instead of building text. The first test renders a full
 * evaluation report long enough to break across pages. The second draws directly on one A4 page
 * with the low-level Rendering calls and compares the positions against the cursor converted from
 * millimetres.
 */
package luwa.marlin.freighter.plugin.render.pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.junit.jupiter.api.Test;

import luwa.marlin.freighter.model.report.detail.FontStyle;
import luwa.marlin.freighter.plugin.render.pdf.detail.Cursor;
import luwa.marlin.freighter.plugin.render.pdf.detail.FontSpecification;
import luwa.marlin.freighter.plugin.render.pdf.detail.Page;
import luwa.marlin.freighter.plugin.render.pdf.lowlevel.Rendering;
import luwa.marlin.freighter.usecase.report.auswertung.AuswertungsprotokollRenderer;
import luwa.marlin.freighter.usecase.report.auswertung.repository.demo.DemoDaten;
import luwa.marlin.freighter.usecase.report.detail.LotrechteMessung;

class RenderAsPDFTest {

    @Test
    void tableTitlesStandOverTheirColumnsOnTheFollowingPage() throws Exception {
        List<LotrechteMessung> verticals = new ArrayList<>();
        // Eighty measured verticals make the table longer than one page, so its column titles
        // appear again on a following page.
        for (int i = 0; i < 80; i++) {
            verticals.add(LotrechteMessung.einzelmessung(LotrechteMessung.Typ.M, i, 8.0, 3.5, 0.1, 0.1, 0.1, 0.01, "MF-1"));
        }
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        RenderAsPDF.to(pdf).given(new AuswertungsprotokollRenderer().renderFor(new DemoDaten().mitEinzelmessungen(verticals)));

        List<Float> geraetTitles = new ArrayList<>();
        try (PDDocument document = Loader.loadPDF(pdf.toByteArray())) {
            PDFTextStripper stripper = new PDFTextStripper() {
                @Override
                protected void writeString(String text, List<TextPosition> positions) {
                    // Only text runs equal to the column title Gerät are kept, each recorded by
                    // the x of its first glyph. One run is expected per page on which the table
                    // header is drawn.
                    if (text.equals("Gerät")) {
                        geraetTitles.add(positions.get(0).getXDirAdj());
                    }
                }
            };
            stripper.getText(document);
        }

        // At least two occurrences prove that a page break happened. The first two x values must
        // agree within 0.01, so the repeated title stands over the same column as before.
        assertTrue(geraetTitles.size() >= 2, "the table runs onto a second page");
        assertEquals(geraetTitles.get(0), geraetTitles.get(1), 0.01f);
    }

    @Test
    void multilineAndCenteredTextStandAtTheirCursor() throws Exception {
        PDFont font = FontSpecification.from(FontStyle.normal).font;
        Cursor links = Cursor.topLeftOn(Page.DIN_A4).at(20, 20);
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage(PDRectangle.A4);
            document.addPage(page);
            try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                // The newline splits the text into two runs, and the stripper reports each run
                // with its own position.
                Rendering.multilineTextAt(content, links, "Pegel\nPlochingen", font, 10);
                // The centered text uses the same horizontal cursor, moved down by 50, so only its
                // x offset differs from the multiline text.
                Rendering.textCenteredAt(content, links.down(50), "Mitte", font, 10);
            }
            document.save(pdf);
        }

        Map<String, TextPosition> positions = new HashMap<>();
        try (PDDocument document = Loader.loadPDF(pdf.toByteArray())) {
            new PDFTextStripper() {
                @Override
                protected void writeString(String text, List<TextPosition> textPositions) {
                    // Positions are keyed by run text, so the three words must differ from each
                    // other; a repeated word would overwrite the earlier entry.
                    positions.put(text, textPositions.get(0));
                }
            }.getText(document);
        }

        // Converts the cursor's 20 mm into page units with the same two constants the cursor uses,
        // so the expectation follows any change to them.
        float x = 20 / Cursor.millimetersPerInch * Cursor.renderPixelPerInch;
        assertEquals(x, positions.get("Pegel").getXDirAdj(), 0.01f);
        assertEquals(x, positions.get("Plochingen").getXDirAdj(), 0.01f);
        // YDirAdj grows down the page, so the larger value places Plochingen on the line below
        // Pegel.
        assertTrue(positions.get("Plochingen").getYDirAdj() > positions.get("Pegel").getYDirAdj());
        // Centered text starts half its width to the left of the cursor, with the width measured
        // by Rendering.widthOf at the same font and size.
        assertEquals(x - Rendering.widthOf("Mitte", font, 10) / 2, positions.get("Mitte").getXDirAdj(), 0.01f);
    }
}
