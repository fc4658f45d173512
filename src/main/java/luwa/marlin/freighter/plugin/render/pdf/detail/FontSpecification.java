/*
 * Bundles a PDFBox font with a point size and maps each report FontStyle to Helvetica or Helvetica
 * Bold at 10, 12, 14 or 18 points.
 */
package luwa.marlin.freighter.plugin.render.pdf.detail;

import java.io.IOException;

import luwa.marlin.freighter.model.report.detail.FontStyle;
import luwa.marlin.freighter.plugin.render.pdf.engine.RenderEngine;

import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

public class FontSpecification {

    public final PDFont font;

    public final float size;

    public FontSpecification(PDFont font, float size) {
        this.font = font;
        this.size = size;
    }

    public void applyTo(RenderEngine rendering) throws IOException {
        rendering.changeFontTo(font, size);
    }

    /**
     * Styles are compared by identity, so a null style matches no branch and gets Helvetica at 10
     * points. Normal and emphasized differ only in weight, as do important and primaryInformation.
     */
    public static FontSpecification from(FontStyle style) {
        if (FontStyle.normal == style) {
            return new FontSpecification(helvetica(), 10f);
        } else if (FontStyle.emphasized == style) {
            return new FontSpecification(helvetica_bold(), 10f);
        } else if (FontStyle.important == style) {
            return new FontSpecification(helvetica(), 12f);
        } else if (FontStyle.primaryInformation == style) {
            return new FontSpecification(helvetica_bold(), 12f);
        } else if (FontStyle.sectionHeadline == style) {
            return new FontSpecification(helvetica_bold(), 14f);
        } else if (FontStyle.reportHeadline == style) {
            return new FontSpecification(helvetica_bold(), 18f);
        } else { // any other style falls back to normal
            return new FontSpecification(helvetica(), 10f);
        }
    }

    /**
     * Builds a new standard-14 font object on every call rather than sharing one instance.
     */
    public static PDFont helvetica() {
        return new PDType1Font(Standard14Fonts.FontName.HELVETICA);
    }

    public static PDFont helvetica_bold() {
        return new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD);
    }

}
