package luwa.marlin.freighter.plugin.render.pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.junit.jupiter.api.Test;

import luwa.marlin.freighter.usecase.report.auswertung.AuswertungsprotokollRenderer;
import luwa.marlin.freighter.usecase.report.auswertung.repository.demo.DemoDaten;
import luwa.marlin.freighter.usecase.report.detail.LotrechteMessung;

class RenderAsPDFTest {

    @Test
    void tableTitlesStandOverTheirColumnsOnTheFollowingPage() throws Exception {
        List<LotrechteMessung> verticals = new ArrayList<>();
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
                    if (text.equals("Gerät")) {
                        geraetTitles.add(positions.get(0).getXDirAdj());
                    }
                }
            };
            stripper.getText(document);
        }

        assertTrue(geraetTitles.size() >= 2, "the table runs onto a second page");
        assertEquals(geraetTitles.get(0), geraetTitles.get(1), 0.01f);
    }
}
