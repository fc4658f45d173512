/*
 * Lays out a report on A4 pages through PDFBox, keeping a millimetre Cursor, the current font and
 * a line spacing so callers can print text, lines, boxes and images from top to bottom. Every move
 * passes a page-break check: past the bottom margin a new page opens, the stamp, header and
 * page-break content are drawn, and the cursor returns to the left of the content area. start must
 * run first because the constructor opens no page stream.
 */
package luwa.marlin.freighter.plugin.render.pdf.engine;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import luwa.marlin.freighter.model.report.detail.FontStyle;
import luwa.marlin.freighter.plugin.render.pdf.detail.Cursor;
import luwa.marlin.freighter.plugin.render.pdf.detail.FontSpecification;
import luwa.marlin.freighter.plugin.render.pdf.detail.Page;
import luwa.marlin.freighter.plugin.render.pdf.detail.PageNettoContent;
import luwa.marlin.freighter.plugin.render.pdf.lowlevel.Rendering;
import luwa.marlin.logging.Logger;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;

public class PDFBoxRenderEngine implements RenderEngine {

    private final PDDocument document;

    private final Page pageFormat;

    private PageHeader header;

    /**
     * One stream per page in creation order; stop uses the list's size as the page total and its
     * order for numbering.
     */
    private final List<PDPageContentStream> allStreams;

    /**
     * Records what real content reached the current page, so newPage can tell a used page from an
     * empty one.
     */
    private final PageNettoContent pageNetto;

    private PDPageContentStream currentPageContent;

    // empty default, never null
    private ReportContent stamping = content -> {
    };

    private ReportContent pageBreakContent;

    private PDFont currentFont;

    private float currentFontSize;

    /**
     * In millimetres, 6 by default; text and horizontal lines advance by it.
     */
    private float lineSpacing;

    private Cursor currentPosition;

    // out of band printing - for page head and feet - must not trigger page breaks
    private boolean outOfBandPrinting;

    public PDFBoxRenderEngine(PDDocument document) throws IOException {
        allStreams = new ArrayList<>();
        this.document = document;
        pageFormat = Page.DIN_A4;
        header = context -> {
            // by default no header
        };
        pageBreakContent = render -> {
            // by default no additional content on page break
        };
        outOfBandPrinting = false;
        pageNetto = new PageNettoContent();
        lineSpacing = 6.0f;
    }

    @Override
    public void stampWith(ReportContent stamping) {
        this.stamping = stamping;
    }

    /**
     * Skips the break when no content was recorded since the last page start and the cursor is
     * still above the bottom margin, so a second break in a row adds no blank page. Recording
     * stays off while the stamp, header and page-break content are drawn, so they never count as
     * content.
     */
    private void newPage(boolean initial) throws IOException {
        if (!initial && pageNetto.isEmpty() && !currentPosition.below(pageFormat)) {
            // Will be triggered if the logic did already a page break and would be triggered once more
            return;
        }
        pageNetto.clear();
        pageNetto.disable();
        PDPage page = new PDPage(PDRectangle.A4);
        PDPageContentStream result = new PDPageContentStream(document, page);
        document.addPage(page);
        currentPageContent = result;
        allStreams.add(result);
        resetCursor();
        printOutOfBand(stamping);
        // Resets again so the header starts at the content area whatever position and font the
        // stamp left behind.
        resetCursor();
        header.addTo(this);
        pageBreakContent.addTo(this);
        pageNetto.enable();
    }

    private void resetCursor() throws IOException {
        currentPosition = Cursor.topLeftOn(pageFormat);
        relativeTo(currentPosition().startOfNettoArea());
        changeFontTo(FontSpecification.from(FontStyle.normal));
    }

    @Override
    public void changePageHeaderTo(PageHeader newHeader) {
        header = newHeader;
    }

    @Override
    public Cursor currentPosition() {
        return currentPosition;
    }

    /**
     * Usable width minus the given distance: on A4 with 20 mm margins, 210 - 40 - 30 = 140 for 30
     * mm.
     */
    @Override
    public float fromRight(float horizontally) {
        return pageFormat.width - 2 * pageFormat.verticalMargin - horizontally;
    }

    /**
     * A position past the bottom margin starts a new page here, and the cursor ends at the new
     * page's left edge instead.
     */
    @Override
    public void relativeTo(Cursor newPosition) throws IOException {
        currentPosition = newPosition;
        newPosition.applyTo(currentPageContent);
        checkForPageBreak();
    }

    @Override
    public void feedPaper(float vertically) throws IOException {
        relativeTo(currentPosition().down(vertically));
    }

    @Override
    public void feedLine() throws IOException {
        feedLine(1f);
    }

    @Override
    public void feedLine(float factor) throws IOException {
        feedPaper(lineSpacing * factor);
    }

    @Override
    public void changeFontTo(PDFont newFont, float newSize) throws IOException {
        currentFont = newFont;
        currentFontSize = newSize;
        currentPageContent.setFont(newFont, newSize);
    }

    public void changeFontTo(FontSpecification specification) throws IOException {
        changeFontTo(specification.font, specification.size);
    }

    @Override
    public float lineSpacing() {
        return lineSpacing;
    }

    @Override
    public void changeLineSpacingTo(float millimeters) {
        lineSpacing = millimeters;
    }

    @Override
    public void changeFontSizeTo(float newSize) throws IOException {
        changeFontTo(currentFont, newSize);
    }

    @Override
    public float widthOf(String text) throws IOException {
        return widthOf(text, new FontSpecification(currentFont, currentFontSize));
    }

    @Override
    public float widthOf(String text, FontSpecification font) throws IOException {
        // Converts the width from points to millimetres: 72 points give 25.4 mm.
        return Rendering.widthOf(text, font.font, font.size) / Cursor.renderPixelPerInch * Cursor.millimetersPerInch;
    }

    @Override
    public void printImage(BufferedImage image) throws IOException {
        printImage(image, 1);
    }

    @Override
    public void printImage(BufferedImage image, float scalingFactor) throws IOException {
        // Records the image and draws it at the cursor without moving the cursor.
        pageNetto.add("Image");
        Rendering.drawImage(currentPageContent, currentPosition, document, image, scalingFactor);
    }

    @Override
    public Cursor.Offset printText(String text) throws IOException {
        // Steps down one line spacing, then draws the baseline a further spacing below; the cursor
        // keeps only the first step.
        moveDown(lineSpacing);
        pageNetto.add("Text");
        Rendering.textAt(currentPageContent, currentPosition.down(lineSpacing), text, currentFont, currentFontSize);
        return new Cursor.Offset(widthOf(text), lineSpacing);
    }

    /**
     * If the step crosses the bottom margin, the page breaks and the same step is applied again
     * from the new page's position.
     */
    private void moveDown(float vertically) throws IOException {
        currentPosition = currentPosition.down(vertically);
        if (checkForPageBreak()) {
            currentPosition = currentPosition.down(vertically);
        }
    }

    /**
     * newPage resets the font to Helvetica 10 through resetCursor, so the caller's font fields are
     * saved and restored; printText and widthOf read them. Returns whether a break happened.
     */
    private boolean checkForPageBreak() throws IOException {
        if (wouldTriggerPageBreak(currentPosition)) {
            // do not compress as the font changes on a new page
            PDFont font = currentFont;
            float fontSize = currentFontSize;
            newPage(false);
            returnToLeft();
            currentFont = font;
            currentFontSize = fontSize;
            return true;
        }
        return false;
    }

    @Override
    public boolean wouldTriggerPageBreak(Cursor somePosition) {
        // Out-of-band printing never breaks pages; on A4 the limit is 297 - 20 = 277 mm from the
        // top.
        return !outOfBandPrinting && somePosition.below(pageFormat);
    }

    @Override
    public void returnToLeft() throws IOException {
        relativeTo(currentPosition.horizontallyAt(0));
    }

    @Override
    public void printHorizontalLine() throws IOException {
        // Half a line spacing down, then the line spans the full content width another half
        // spacing below.
        moveDown(lineSpacing * 0.5f);
        List<Cursor> lineEndPoints = pageFormat.acrossAtHeightOf(currentPosition.down(0.5f * lineSpacing));
        pageNetto.add("Horizontal Line");
        Rendering.drawLine(currentPageContent, lineEndPoints.get(0), lineEndPoints.get(1));
    }

    @Override
    public void printBoxFrom(Cursor topLeft, Cursor bottomRight) throws IOException {
        // next paragraphs start at the bottom of the box
        currentPosition = bottomRight;
        // The box's bottom-right becomes the cursor before the check, so a box ending past the
        // bottom margin opens a new page first.
        checkForPageBreak();
        pageNetto.add("Box");
        Rendering.drawRectangle(currentPageContent, topLeft, bottomRight);
    }

    @Override
    public void feedPage() throws IOException {
        // Goes through newPage's guard, so on a page with no recorded content and room left this
        // does nothing.
        newPage(false);
    }

    @Override
    public void start() throws IOException {
        newPage(true);
    }

    @Override
    public void stop() throws IOException {
        // Page numbers and dates are drawn here, once every page exists, and this has to happen
        // before the streams are closed.
        printPageNumbers();
        printCurrentDate();
        for (PDPageContentStream each : allStreams) {
            each.close();
        }
    }

    private void printPageNumbers() throws IOException {
        // Revisits each page stream, moves 257 mm below the content start on A4 and right-aligns
        // the page text against the right margin.
        printOutOfBand(rendering -> {
            int pageNumber = 0;
            for (PDPageContentStream each : allStreams) {
                try {
                    currentPageContent = each;
                    resetCursor();
                    String text = "Seite " + (++pageNumber) + " von " + allStreams.size();
                    relativeTo(currentPosition().down(pageFormat.height - 2 * pageFormat.horizontalMargin));
                    relativeTo(currentPosition().right(pageFormat.width - 2 * pageFormat.verticalMargin - widthOf(text)));
                    printText(text);
                } catch (IOException e) {
                    Logger.log().stackTrace(e);
                }
            }
        });
    }

    /**
     * The flag makes wouldTriggerPageBreak answer false for everything the content draws.
     */
    private void printOutOfBand(ReportContent content) throws IOException {
        outOfBandPrinting = true;
        content.addTo(this);
        outOfBandPrinting = false;
    }

    private void printCurrentDate() throws IOException {
        printOutOfBand(rendering -> {
            for (PDPageContentStream each : allStreams) {
                try {
                    currentPageContent = each;
                    resetCursor();
                    DateTimeFormatter justDay = DateTimeFormatter.ofPattern("dd.MM.yyyy");
                    String text = "Stand " + LocalDateTime.now().format(justDay);
                    relativeTo(currentPosition().down(pageFormat.height - 2 * pageFormat.horizontalMargin));
                    // Centres the date in the content width: with 170 mm usable and a 30 mm text,
                    // 85 - 15 = 70 mm from the left margin.
                    relativeTo(
                        currentPosition().right(
                            (0.5f * (pageFormat.width - 2 * pageFormat.verticalMargin) - (0.5f * widthOf(text)))
                        )
                    );
                    printText(text);
                } catch (IOException e) {
                    Logger.log().stackTrace(e);
                }
            }
        });
    }

    @Override
    public void rewindPaper(float vertically) throws IOException {
        relativeTo(currentPosition.up(vertically));
    }

    @Override
    public void onPageBreak(ReportContent content) {
        pageBreakContent = content;
    }

    @Override
    public void nothingOnPageBreak() {
        pageBreakContent = render -> {
            // Nothing on page break - i.e. empty
        };
    }

    public interface ReportContent {
        void addTo(RenderEngine engine) throws IOException;
    }

    public interface PageHeader {
        void addTo(RenderEngine engine) throws IOException;
    }

}
