/*
 * Declares the drawing operations a report uses: cursor movement in millimetres, font and spacing
 * changes, text, images, lines and boxes, page breaks, and the stamp, header and page-break hooks;
 * PDFBoxRenderEngine implements it.
 */
package luwa.marlin.freighter.plugin.render.pdf.engine;

import java.awt.image.BufferedImage;
import java.io.IOException;

import luwa.marlin.freighter.plugin.render.pdf.detail.Cursor;
import luwa.marlin.freighter.plugin.render.pdf.detail.FontSpecification;

import org.apache.pdfbox.pdmodel.font.PDFont;

public interface RenderEngine {

    /**
     * Adds an element to each page on each page pass.
     * Most commonly needed to write additional data such as:
     * Confidential mark, publication date, etc.
     */
    public void stampWith(PDFBoxRenderEngine.ReportContent stamping);

    public void changePageHeaderTo(PDFBoxRenderEngine.PageHeader header);

    public Cursor currentPosition();

    /**
     * Turns a distance from the right content edge into one measured from the left.
     */
    public float fromRight(float horizontally);

    public void relativeTo(Cursor position) throws IOException;

    public void feedPaper(float vertically) throws IOException;

    public void feedLine() throws IOException;

    public void feedLine(float factor) throws IOException;

    public void changeFontTo(PDFont font, float size) throws IOException;

    public float lineSpacing();

    public void changeLineSpacingTo(float millimeters);

    public void changeFontSizeTo(float size) throws IOException;

    public float widthOf(String text) throws IOException;

    public float widthOf(String text, FontSpecification font) throws IOException;

    public void printImage(BufferedImage image) throws IOException;

    public void printImage(BufferedImage image, float scalingFactor) throws IOException;

    public Cursor.Offset printText(String text) throws IOException;

    /**
     * Lets callers test a position before drawing; the implementation answers false while printing
     * out of band.
     */
    public boolean wouldTriggerPageBreak(Cursor somePosition);

    public void returnToLeft() throws IOException;

    public void printHorizontalLine() throws IOException;

    public void printBoxFrom(Cursor topLeft, Cursor bottomRight) throws IOException;

    public void feedPage() throws IOException;

    /**
     * Opens the first page; in the implementation every drawing call needs it to have run.
     */
    public void start() throws IOException;

    /**
     * Draws page numbers and dates, then closes all page streams.
     */
    public void stop() throws IOException;

    public void rewindPaper(float vertically) throws IOException;

    public void onPageBreak(PDFBoxRenderEngine.ReportContent content);

    public void nothingOnPageBreak();

}
