/*
 * Renders a report as a PDF written to the given stream, driving a PDFBox-backed render engine
 * that also places a logo stamp and a repeated page header. Sections are walked in order. Their
 * lines are buffered into groups that share one column layout, and tables are drawn as framed
 * cells with fixed column widths and titles repeated on page breaks. Each section may end with a
 * line or a page break. Text rows advance the paper by their tallest section, while table cells
 * move the cursor right cell by cell. The engine's cursor is shared state, so rendering steps
 * reposition it before printing.
 */
package luwa.marlin.freighter.plugin.render.pdf;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import luwa.marlin.freighter.model.report.LineSection;
import luwa.marlin.freighter.model.report.Report;
import luwa.marlin.freighter.model.report.ReportEntry;
import luwa.marlin.freighter.model.report.ReportLine;
import luwa.marlin.freighter.model.report.ReportSection;
import luwa.marlin.freighter.model.report.ReportTable;
import luwa.marlin.freighter.model.report.ReportTable.ColumnAlignment;
import luwa.marlin.freighter.model.report.SectionClosure;
import luwa.marlin.freighter.plugin.render.pdf.detail.Cursor;
import luwa.marlin.freighter.plugin.render.pdf.detail.FontSpecification;
import luwa.marlin.freighter.plugin.render.pdf.detail.PageCount;
import luwa.marlin.freighter.plugin.render.pdf.engine.PDFBoxRenderEngine;
import luwa.marlin.freighter.plugin.render.pdf.engine.RenderEngine;
import luwa.marlin.logging.Logger;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.imgscalr.Scalr;

/**
 * Erzeugt ein PDF aus einem Bericht.
 *
 */
public final class RenderAsPDF {
    /**
     * Stamp content that draws the scaled logo; the image is loaded and scaled once, when the
     * stamp is constructed, which is why the constructor declares IOException.
     */
    private class LUBWLogo implements PDFBoxRenderEngine.ReportContent {
        private static final double scalingFactor = 0.15;
        private static final float horizontalOffsetFactor = 6.5f;
        private static final float verticalOffset = 9.0f;
        private final BufferedImage scaledLogo = loadLogo();

        public LUBWLogo() throws IOException {}

        private BufferedImage loadLogo() throws IOException {
            // The image is read from the class path; if the resource is absent,
            // getResourceAsStream returns null and ImageIO.read rejects it with an
            // IllegalArgumentException.
            try (InputStream logo = this.getClass().getClassLoader().getResourceAsStream("LUBW_RGB_gruen.jpg")) {
                BufferedImage lubwLogo = ImageIO.read(logo);
                return scaleTo(lubwLogo, scalingFactor);
            }
        }

        @Override
        public void addTo(RenderEngine rendering) throws IOException {
            // The horizontal shift is the engine's fromRight of one 6.5th of the scaled width, and
            // the image is drawn 9 units below the current position.
            float rightAligned = rendering.fromRight(scaledLogo.getWidth() / horizontalOffsetFactor);

            rendering.relativeTo(rendering.currentPosition().down(verticalOffset).right(rightAligned));
            rendering.printImage(scaledLogo, 0.5f);
        }

        private BufferedImage scaleTo(BufferedImage original, double scalingFactor) {
            // The int casts truncate: 1000 x 401 at a factor of 0.15 gives 150 x 60.
            int newWidth = (int) (original.getWidth() * scalingFactor);
            int newHeight = (int) (original.getHeight() * scalingFactor);
            return Scalr.resize(original, Scalr.Method.QUALITY, newWidth, newHeight);
        }
    }

    private final OutputStream target;

    private RenderAsPDF(OutputStream target) {
        this.target = target;
    }

    public static RenderAsPDF to(OutputStream target) {
        return new RenderAsPDF(target);
    }

    public PageCount given(Report report) throws IOException {
        // Sets a JVM-wide system property that selects the Java2D color management provider; it
        // stays set for the whole process after this call.
        System.setProperty("sun.java2d.cmm", "sun.java2d.cmm.kcms.KcmsServiceProvider");

        // Try-with-resources closes the document after it has been saved.
        try (PDDocument document = new PDDocument()) {
            RenderEngine rendering = new PDFBoxRenderEngine(document);

            // The stamp is registered before start, and the page count is read after stop and
            // before the document is saved.
            rendering.stampWith(new LUBWLogo());
            rendering.start();

            render(report, rendering);

            rendering.stop();

            PageCount result = new PageCount(document.getNumberOfPages());
            document.save(target);

            return result;
        }
    }

    /**
     * Erzeugt PDF-Zeilen, Abschnitte zu Blöcken mit Reset für Gruppierungen
     */
    private void render(Report report, RenderEngine pdf) throws IOException {
        // sections() is called three times on this path, so it must return a fresh stream on each
        // call. An empty report only logs a warning, but the document is still stopped and saved.
        Optional<ReportSection> firstSection = report.sections().findFirst();
        if (!firstSection.isPresent()) {
            Logger.log().warn("Leeren Bericht angefordert?");
            return;
        }

        setPageHeaderFor(report, pdf);

        // Sections flagged as repeated are rendered here as body content as well as in the page
        // header.
        for (ReportSection each : of(report.sections())) {
            renderSection(each, pdf);
        }
    }

    private void setPageHeaderFor(Report report, RenderEngine pdf) {
        // Repeated sections are collected up front, and the callback passed to changePageHeaderTo
        // renders them again through the engine it receives.
        List<ReportSection> repeatedHeaders = report.sections().filter(ReportSection::repeated).collect(Collectors.toList());
        pdf.changePageHeaderTo(render -> {
            for (ReportSection each : repeatedHeaders) {
                renderSection(each, render);
            }
        });
    }

    private void renderSection(ReportSection section, RenderEngine pdf) throws IOException {
        // Buffers consecutive lines that need grouping, so that they share one column layout.
        List<ReportLine> renderGroup = new ArrayList<>();

        for (ReportEntry each : of(section.entries())) {
            if (each instanceof ReportLine) {
                ReportLine line = (ReportLine) each;
                if (line.needsGrouping()) {
                    renderGroup.add(line);
                }
                else {
                    // A non-grouping line first flushes the buffer and may reuse its offsets.
                    // After an empty buffer these offsets are an empty list, so a line that wants
                    // to fit then prints every section at x 0.
                    List<OffsetProvider> previous = renderLineGroup(renderGroup, pdf);
                    renderLines(Arrays.asList(line), Optional.of(previous), pdf);
                }
            }
            else if (each instanceof ReportTable) {
                // Buffered lines are flushed before the table, so their order on the page is kept.
                renderLineGroup(renderGroup, pdf);
                renderTable((ReportTable) each, pdf);
            }
            else {
                Logger.log().error("Unbekanntes PDF-Berichtelement: " + each.getClass().getSimpleName());
            }
        }

        // Lines still buffered at the end of the section are flushed before its closure.
        renderLineGroup(renderGroup, pdf);
        renderSectionClosureOf(section, pdf);
    }

    private List<OffsetProvider> renderLineGroup(List<ReportLine> renderGroup, RenderEngine pdf) throws IOException {
        List<OffsetProvider> result = renderLines(renderGroup, Optional.empty(), pdf);
        // Cleared after rendering so that the caller's buffer can be filled again.
        renderGroup.clear();
        return result;
    }

    private void renderSectionClosureOf(ReportSection section, RenderEngine pdf) throws IOException {
        // line and boldLine each print a horizontal line, and pageBreak starts a new page.
        if (SectionClosure.none == section.closure()) {
            return;
        }

        if (SectionClosure.line == section.closure()) {
            pdf.printHorizontalLine();
        }

        if (SectionClosure.boldLine == section.closure()) {
            pdf.printHorizontalLine();
        }

        if (SectionClosure.pageBreak == section.closure()) {
            pdf.feedPage();
        }
    }

    private void renderTable(ReportTable table, RenderEngine pdf) throws IOException {
        // Moves to the left margin and two and a half lines down before the title row.
        pdf.returnToLeft();
        pdf.feedLine(2.5f);

        // Widths come from the titles and all rows, so the titles and every row use the same
        // columns.
        FixedCellWidths columnWidths = new FixedCellWidths(table.titles(), table.content(), pdf);

        // Each row needs one alignment per cell; a shorter alignment list makes next() throw
        // NoSuchElementException.
        Iterator<ColumnAlignment> titleAlignments = table.alignments().iterator();
        for (ReportTable.Cell each : table.titles()) {
            renderCell(each, titleAlignments.next(), pdf, columnWidths);
        }

        // The handler renders the titles again with the same width supplier, then moves down one
        // line so the next row starts below them. It stays registered until nothingOnPageBreak
        // below.
        pdf.onPageBreak(render -> {
            // wiederhole die Tabellenueberschrift bei Seitenumbruechen
            pdf.returnToLeft();
            pdf.feedLine(2.5f);

            Iterator<ColumnAlignment> pageBreakAlignments = table.alignments().iterator();
            for (ReportTable.Cell title : table.titles()) {
                renderCell(title, pageBreakAlignments.next(), pdf, columnWidths);
            }

            pdf.returnToLeft();
            pdf.feedLine();
        });

        // Each row starts on a new line at the left margin, and the cells then move the cursor
        // right themselves.
        for (List<ReportTable.Cell> row : table.content()) {
            pdf.returnToLeft();
            pdf.feedLine();

            Iterator<ColumnAlignment> alignments = table.alignments().iterator();
            for (ReportTable.Cell each : row) {
                renderCell(each, alignments.next(), pdf, columnWidths);
            }
        }

        // Seitenumbruchhandler der Tabelle entfernen
        pdf.nothingOnPageBreak();

        // Leaves one and a half lines of space after the table.
        pdf.feedLine(1.5f);
    }

    /**
     * Berechnet die Spaltenbreite in der übergebenen PDF-Repraesentation, um die
     * Spaltenbreiten gleich zu halten.
     */
    private class FixedCellWidths implements CellWidthSupplier {
        /**
         * Added to each column's widest text; renderCell subtracts it again when it aligns text.
         */
        public static final float cellPadding = 6.0f;
        private final List<Float> columnWidths;
        /**
         * Rotating column pointer: widthOf ignores its argument and returns the widths in column
         * order, wrapping after the last one. Cells must therefore be requested in full rows of
         * exactly titles.size() to keep their columns.
         */
        private volatile int currentIndex;

        public FixedCellWidths(
                List<ReportTable.Cell> titles,
                List<List<ReportTable.Cell>> content,
                RenderEngine pdf)
        {
            this.columnWidths = fillWidths(titles, content, pdf);
            currentIndex = 0;
        }

        @Override
        public float widthOf(String cellWithText) {
            float result = columnWidths.get(currentIndex);
            // Example: three columns give indices 0, 1, 2, 0 and so on. An empty title list makes
            // get(0) throw IndexOutOfBoundsException on the first call.
            currentIndex = (currentIndex + 1) % columnWidths.size();
            return result;
        }

        private List<Float> fillWidths(
                List<ReportTable.Cell> titles,
                List<List<ReportTable.Cell>> content,
                RenderEngine pdf)
        {
            List<Float> widths = new ArrayList<>(titles.size());
            // An IOException while measuring is rethrown as an UncheckedIOException, because the
            // constructor declares none.
            try {
                // Column width is the widest of the title and every row's cell in that column,
                // measured with the engine's plain widthOf, plus the padding. Example: a title of
                // 40 and cells of 55 and 30 give 61. Each row needs at least titles.size() cells,
                // or row.get throws.
                for (int col = 0; col < titles.size(); col++) {
                    float maxWidth = pdf.widthOf(titles.get(col).text());
                    for (List<ReportTable.Cell> row : content) {
                        maxWidth = Math.max(maxWidth, pdf.widthOf(row.get(col).text()));
                    }
                    widths.add(maxWidth + cellPadding);
                }

                return widths;
            }
            catch (IOException exception) {
                // Sollte nicht auftauchen
                throw new UncheckedIOException(exception);
            }
        }
    }

    private interface CellWidthSupplier {
        float widthOf(String text) throws IOException;
    }

    /**
     * Maps a line section to the x position where it is printed; the result may depend on the
     * section's text, as with decimal alignment.
     */
    public interface OffsetProvider {
        float offsetFor(LineSection section) throws IOException;
    }

    private float renderCell(ReportTable.Cell cell, ColumnAlignment alignment, RenderEngine pdf, CellWidthSupplier cellWidth)
            throws IOException
    {
        // Seitenumbruch, falls die Zelle nicht mehr auf die Seite passt
        triggerPageBreakIfNecessary(pdf);

        Cursor topLeft = pdf.currentPosition();

        // The width comes from the rotating supplier, not from the cell's text.
        float totalCellWidth = cellWidth.widthOf(cell.text());

        Cursor bottomRight = topLeft.right(totalCellWidth).down(pdf.lineSpacing());
        // The frame is one line spacing high and as wide as the column.
        pdf.printBoxFrom(topLeft, bottomRight);

        // Net move: 3 units in from the box's left edge, and from the box's bottom back up by two
        // line spacings plus 2.
        pdf.relativeTo(bottomRight.left(totalCellWidth).right(3f).up(pdf.lineSpacing()).up(pdf.lineSpacing()).up(2f));

        // Positioniere Cursor fuer rechts ausgerichteten Text
        float textWidth = pdf.widthOf(cell.text(), FontSpecification.from(cell.style()));

        if (ColumnAlignment.right == alignment) {
            // Example: with a width of 61 and text of 40, the shift is 15, so the text ends at 58,
            // 3 units before the right edge.
            pdf.relativeTo(pdf.currentPosition().right(totalCellWidth - FixedCellWidths.cellPadding - textWidth));
        }

        // Positioniere Cursor fuer zentrierten Text
        if (ColumnAlignment.centered == alignment) {
            // Example: with a width of 61 and text of 40, the shift is 7.5, so the text's centre
            // lands at 30.5, half of 61.
            pdf.relativeTo(pdf.currentPosition().right((totalCellWidth - FixedCellWidths.cellPadding) / 2f - 0.5f * textWidth));
        }

        FontSpecification.from(cell.style()).applyTo(pdf);
        pdf.printText(cell.text());

        // Cursorposition zukuenftiger Zellen setzen (direkt rechts dran)
        pdf.relativeTo(topLeft.right(totalCellWidth));
        return totalCellWidth;
    }

    private void triggerPageBreakIfNecessary(RenderEngine pdf) throws IOException {
        // Tests the bottom of the next line, and when the engine reports a page break for it,
        // feeds a new page before the cell is drawn.
        Cursor bottomLine = pdf.currentPosition().down(pdf.lineSpacing());
        if (pdf.wouldTriggerPageBreak(bottomLine)) {
            pdf.feedPage();
        }
    }

    private List<OffsetProvider> renderLines(List<ReportLine> lines, Optional<List<OffsetProvider>> previousFit, RenderEngine pdf)
            throws IOException
    {
        // Empty input leaves the cursor where it is and returns no offsets; renderSection passes
        // these on as the previous layout.
        if (lines.isEmpty()) {
            return Collections.emptyList();
        }

        // mehrzeilige Zeilen in einzelne Zeilen aufteilen
        List<ReportLine> multilinesExpanded = lines.stream().flatMap(ReportLine::expanded).collect(Collectors.toList());

        pdf.returnToLeft();

        List<List<LineSection>> content = new ArrayList<>();
        // Previous offsets are reused only if every expanded line wants to fit the previous
        // grouping and offsets were passed in; a single line that does not forces a fresh layout
        // for all of them.
        boolean orientedAtPrevious = true;
        for (ReportLine each : multilinesExpanded) {
            if (!each.wantsToFitToPreviousGrouping()) {
                orientedAtPrevious = false;
            }

            List<LineSection> sections = of(each.sections());
            content.add(sections);
        }

        List<OffsetProvider> horizontalColumnOffsets = (orientedAtPrevious && previousFit.isPresent())
                ? (previousFit.get())
                : (new ColumnLayout().columnize(pdf, content));

        for (List<LineSection> row : content) {
            int columnIndex = 0;
            float verticalOffset = 0.0f;

            for (LineSection each : row) {
                FontSpecification.from(each.style()).applyTo(pdf);

                // Sections beyond the number of providers are printed at x 0.
                float horizontalPosition = horizontalColumnOffsets.size() > columnIndex
                        ? horizontalColumnOffsets.get(columnIndex).offsetFor(each)
                        : 0.0f;

                pdf.relativeTo(pdf.currentPosition().horizontallyAt(horizontalPosition));
                Cursor.Offset offset = pdf.printText(each.text());
                verticalOffset = Math.max(verticalOffset, offset.vertically());

                // zurueck auf die Zeilenhoehe, damit die naechste Spalte in derselben Zeile beginnt
                pdf.rewindPaper(offset.vertically());
                columnIndex++;
            }

            // The row advances by its tallest section: vertical offsets of 12 and 24 feed 24.
            pdf.feedPaper(verticalOffset);
        }

        // Returned so that a following non-grouping line can reuse the same columns.
        return horizontalColumnOffsets;
    }

    /**
     * Collects a stream into a list, which uses up the stream.
     */
    private static <T> List<T> of(Stream<T> stream) {
        return stream.collect(Collectors.toList());
    }
}
