package luwa.marlin.freighter.plugin.render.pdf.detail;

import java.util.Arrays;
import java.util.List;

public class Page {

    /**
     * Dimensions in millimeters, with 20 mm margins on every side.
     */
    public static final Page DIN_A4 = new Page(210f, 297f);

    public final float width;
    public final float height;

    /**
     * This is the left and right margin, applied to the horizontal axis. horizontalMargin is the
     * top and bottom margin.
     */
    public final float verticalMargin;

    public final float horizontalMargin;

    private Page(float width, float height) {
        this(width, height, 20f, 20f);
    }

    private Page(float width, float height, float verticalMargin, float horizontalMargin) {
        this.width = width;
        this.height = height;
        this.verticalMargin = verticalMargin;
        this.horizontalMargin = horizontalMargin;
    }

    /**
     * @param reference Any position which has the Y coordinates for both results.
     * @return The left most point and the point of the margin to the right from the given position.
     */
    public List<Cursor> acrossAtHeightOf(Cursor reference) {
        // Both points are measured from the left margin. The second lies at width minus both
        // margins, which is 170 mm on A4, the right margin edge.
        return Arrays.asList(
            reference.horizontallyAt(0),
            reference.horizontallyAt(width - 2 * verticalMargin)
        );
    }

    public Page withVerticalMargin(float newVerticalMargin) {
        return new Page(width, height, newVerticalMargin, horizontalMargin);
    }

}
