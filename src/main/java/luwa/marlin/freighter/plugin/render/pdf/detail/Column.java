/*
 * Collects lines of text, each optionally followed by a short add-on string, and draws them as one
 * stacked text block on a PDFBox content stream. Strings are wrapped with the column's own font
 * and size, while ready-made TextRenderable rows are kept as given. Both draw methods open and
 * close a single text object and step each row down by the font's line height plus a fixed extra
 * offset. One starts from a Cursor position; the other right-aligns rows at raw page coordinates.
 */
package luwa.marlin.freighter.plugin.render.pdf.detail;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import luwa.marlin.freighter.plugin.render.pdf.lowlevel.Rendering;
import luwa.marlin.freighter.plugin.render.pdf.lowlevel.Rendering.RightAligned;
import luwa.marlin.freighter.plugin.render.pdf.lowlevel.Rendering.TextRenderable;

import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;

public class Column {

    private final List<Row> rows;

    /**
     * Extra vertical gap added after every row, in the same PDF units as the computed line height;
     * it is zero when the two-argument constructor is used.
     */
    private final float lineHeightOffset;

    private final PDFont font;

    private final float fontSize;

    public Column(PDFont font, float fontSize) {
        this(0, font, fontSize);
    }

    public Column(float lineHeightOffset, PDFont font, float fontSize) {
        this.lineHeightOffset = lineHeightOffset;
        this.font = font;
        this.fontSize = fontSize;
        rows = new ArrayList<>();
    }

    public void add(String rowContent) {
        add(new Rendering.Text(rowContent, font, fontSize));
    }

    public void add(TextRenderable rowContent) {
        rows.add(new Row(rowContent));
    }

    /**
     * Only drawRightAligned draws the add-on; draw ignores it.
     */
    public void addWithAddOn(String rowContent, String addOn) {
        rows.add(new Row(new Rendering.Text(rowContent, font, fontSize), addOn));
    }

    public void addWithAddOn(TextRenderable rowContent, String addOn) {
        rows.add(new Row(rowContent, addOn));
    }

    public void draw(PDPageContentStream content, Cursor position) throws IOException {
        // Font bounding box heights are in glyph units of 1/1000 of the font size, so a box 1200
        // units high at size 10 gives a line height of 12.
        float lineHeight = font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
        content.beginText();
        position.applyForTextIn(content);
        for (Row row : rows) {
            row.text().render(content);
            content.newLineAtOffset(0, -(lineHeight + lineHeightOffset));
        }
        content.endText();
    }

    public void drawRightAligned(PDPageContentStream content, float x, float y) throws IOException {
        float lineHeight = font.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * fontSize;
        content.beginText();
        // Unlike draw, x and y are used as PDF coordinates directly, with no Cursor conversion
        // from millimetres.
        content.newLineAtOffset(x, y);
        for (Row row : rows) {
            new RightAligned(row.text()).render(content);
            // Rows added through add(...) carry a null add-on and skip this block.
            if (row.hasAddOn()) {
                float addOnXOffset = 2f;
                // The add-on starts 2 units right of the alignment point; the shift is undone so
                // the next row still lines up on x.
                content.newLineAtOffset(addOnXOffset, 0);
                content.showText(row.addOn());
                content.newLineAtOffset(-addOnXOffset, 0);
            }
            content.newLineAtOffset(0, -(lineHeight + lineHeightOffset));
        }
        content.endText();
    }

    private static class Row {

        private final TextRenderable text;

        private final String addOn;

        public Row(TextRenderable text) {
            this(text, null);
        }

        public Row(TextRenderable text, String addOn) {
            this.text = text;
            this.addOn = addOn;
        }

        public TextRenderable text() {
            return text;
        }

        public String addOn() {
            return addOn;
        }

        public boolean hasAddOn() {
            return null != addOn();
        }

    }

}
