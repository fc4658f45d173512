package luwa.marlin.freighter.plugin.render.pdf.detail;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.apache.pdfbox.pdmodel.PDPageContentStream;

/**
 * This type hides the inverse coordinate system of the document.
 * It offers a simpler logic where the top left corner in the default coordinate system is the start position.
 * From there a cursor can move downwards (down) and to the right (right).
 * A position is turned into drawable coordinates in the context of an active page (PDPageContentStream).
 */
public final class Cursor {

    /**
     * Together with renderPixelPerInch, this converts millimeter positions into PDF points.
     */
    public static final float millimetersPerInch = 25.4f;

    public static final float renderPixelPerInch = 72f;

    // how far to go down from the page's top
    private final float vertical;

    // how far to go to the right from the page's left
    private final float horizontal;

    private final Page context;

    /**
     * Horizontal comes first, as in at(); the fields are assigned in the opposite order.
     */
    private Cursor(float horizontal, float vertical, Page context) {
        this.vertical = vertical;
        this.horizontal = horizontal;
        this.context = context;
    }

    /**
     * Places a cursor at the top left corner of the given page, ignoring its margins.
     */
    public static Cursor topLeftOn(Page context) {
        return new Cursor(0, 0, context);
    }

    /**
     * verticalMargin is used on the horizontal axis and horizontalMargin on the vertical one, here
     * and throughout.
     */
    public Cursor startOfNettoArea() {
        return at(context.verticalMargin, context.horizontalMargin);
    }

    public Cursor at(float horizontal, float vertical) {
        return new Cursor(horizontal, vertical, context);
    }

    public void applyTo(PDPageContentStream pdf) throws IOException {
        Objects.requireNonNull(pdf);
        perform((x, y) -> pdf.moveTo(x, y));
    }

    public void applyForTextIn(PDPageContentStream pdf) throws IOException {
        Objects.requireNonNull(pdf);
        perform((x, y) -> pdf.newLineAtOffset(x, y));
    }

    public void perform(PositionBasedPDFOperation operation) throws IOException {
        float pdfPositionHorizontal = asRenderPixel(horizontal);
        // PDF places its origin at the bottom left, so the distance from the top is flipped. For
        // example, vertical 20 mm on a 297 mm page gives 277 mm, which is about 785.2 points.
        float pdfPositionVertical = asRenderPixel(context.height - vertical);
        operation.applyAt(pdfPositionHorizontal, pdfPositionVertical);
    }

    private float asRenderPixel(float millimeter) {
        // 25.4 mm gives 72 points; 210 mm gives about 595.3 points.
        return (millimeter / millimetersPerInch) * renderPixelPerInch;
    }

    public Cursor with(Offset offset) {
        return at(horizontal + offset.horizontally, vertical + offset.vertically);
    }

    public Cursor down(float verticalDistance) {
        return at(horizontal, vertical + verticalDistance);
    }

    public Cursor up(float verticalDistance) {
        return at(horizontal, vertical - verticalDistance);
    }

    public Cursor right(float horizontalDistance) {
        return at(horizontal + horizontalDistance, vertical);
    }

    public Cursor left(float horizontalDistance) {
        return at(horizontal - horizontalDistance, vertical);
    }

    /**
     * Measured from the left margin, not from the page edge.
     */
    public Cursor horizontallyAt(float newHorizontal) {
        return at(context.verticalMargin + newHorizontal, vertical);
    }

    /**
     * Measured from the top margin, not from the page edge.
     */
    public Cursor verticallyAt(float newVertical) {
        return at(horizontal, context.horizontalMargin + newVertical);
    }

    /**
     * Returns the four corners as a closed walk when this and other are opposite corners: (this.h,
     * other.v), other, (other.h, this.v), this.
     */
    public List<Cursor> encloseAreaWith(Cursor other) {
        return Arrays.asList(at(horizontal, other.vertical), other, at(other.horizontal, vertical), this);
    }

    /**
     * This type hides the non matching signatures of pdf.moveTo(float, float) and pdf.newLineAtOffset(float, float).
     * The "move" and "new line" operations share the behavior but as they are separated by types pdf operations external
     * of this type can reuse code.
     */
    public interface PositionBasedPDFOperation {
        void applyAt(float horizontal, float vertical) throws IOException;
    }

    /**
     * Distances in millimeters, as used for Cursor movement.
     */
    public static class Offset {

        private final float vertically;

        private final float horizontally;

        public Offset(float horizontally, float vertically) {
            this.vertically = vertically;
            this.horizontally = horizontally;
        }

        public Offset plus(Offset other) {
            return new Offset(horizontally + other.horizontally, vertically + other.vertically);
        }

        public float vertically() {
            return vertically;
        }

    }

    @Override
    public String toString() {
        return "Cursor [horizontal=" + horizontal + ", vertical=" + vertical + "]";
    }

    /**
     * Whether this position lies beyond the bottom margin of the given page.
     */
    public boolean below(Page pageFormat) {
        // This is a strict comparison. On A4 with a 20 mm margin, only vertical > 277 mm counts as
        // below.
        return vertical > pageFormat.height - pageFormat.horizontalMargin;
    }

}
