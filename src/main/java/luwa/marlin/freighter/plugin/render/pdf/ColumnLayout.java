/*
 * Computes, for a block of text rows split into sections, one horizontal offset provider per
 * column, placing each column from the widest text in it. Widths are measured once with the render
 * engine's font metrics, and short rows are padded with empty sections so each column has one
 * entry per row. Only 4, 6 and 13 columns get tailored layouts; any other count above one gets
 * providers for the first two columns only. Some providers shift each value so that its part
 * before the comma ends at a common point, which lines up decimal separators.
 */
package luwa.marlin.freighter.plugin.render.pdf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import luwa.marlin.freighter.model.report.LineSection;
import luwa.marlin.freighter.plugin.render.pdf.RenderAsPDF.OffsetProvider;
import luwa.marlin.freighter.plugin.render.pdf.detail.FontSpecification;
import luwa.marlin.freighter.plugin.render.pdf.engine.RenderEngine;

/**
 * Bestimmt dynamisch, an welcher Position horizontale Spalten landen.
 *
 */
public class ColumnLayout {
    // fester Abstand zwischen Spalteninhalten
    private static final float columnMargin = 5.0f;

    // bestimmt eine Verschiebung für rechtsbündigen Text, so dass Nachkommastellen
    // untereinander stehen
    private enum ColumnAlignment {
        /**
         * Plain start at the column cursor.
         */
        left,
        /**
         * Start shifted per section so that the integral part ends at a shared point.
         */
        leftAtSeparator
    }

    /**
     * Bestimmt für alle erkannten Spalten an welcher Stelle horizontal deren Inhalt
     * in der PDF gerendert wird.
     *
     * Die Verschiebung der Inhalte rechts ausgerichteter Spalten hängt dabei vom
     * breitesten Inhalt in deren Spalte ab. Innerhalb von Zeilen hängt es von der
     * Breite der rechtsbündigen Zeichenfolge ab.
     */
    public List<OffsetProvider> columnize(RenderEngine pdf, List<List<LineSection>> content) throws IOException {
        // The column count is the section count of the longest row; columnAt pads shorter rows.
        int columnCount = columnsIn(content);
        // Full-text width of the widest entry in each column, in engine units; every position
        // below is derived from these.
        List<Float> columnWidths = determineMaximumWidthsOf(content, pdf, Function.identity());
        List<OffsetProvider> result = new ArrayList<>();

        // die erste Spalte startet immer an der linken Position
        result.add(s -> 0.0f);

        // generiere eine rechtsbuendige Hierarchie in Abhaengigkeit von der Seitenbreite
        if (columnCount > 1) {
            // Example: a widest first-column text of 80 puts the second column at 85, because the
            // fixed gap is 5.
            float startOfSecondColumn = columnWidths.get(0) + columnMargin;

            result.add(s -> startOfSecondColumn);

            // setze letzte Spalte (fie-Werte) an den rechten Rand
            if (4 == columnCount) {
                // The fourth column's position comes from the engine's fromRight for its widest
                // width, and the third is placed so that it ends one margin before it. Example:
                // fromRight gives 500 and the third column's width is 60, so the third starts at
                // 435.
                float rightMostColumn = pdf.fromRight(columnWidths.get(3));
                float secondToRightColumn = rightMostColumn - columnWidths.get(2) - columnMargin;

                result.add(s -> secondToRightColumn);
                result.add(s -> rightMostColumn);
            }

            if (6 == columnCount) {
                // dritte Spalte folgt direkt auf die zweite
                float startOfThirdColumn = startOfSecondColumn + columnWidths.get(1) + columnMargin;

                result.add(s -> startOfThirdColumn);

                // vierte Spalte an den Nachkommastellen ausrichten
                float maximumFractionalWidth = maximumWidthOf(columnAt(3, content), pdf, onlyFractionalDigits());
                float startOfFourthColumn = startOfThirdColumn + columnWidths.get(2) + columnMargin;

                result.add(alignedAtDecimalSeparator(startOfFourthColumn, columnWidths.get(3), maximumFractionalWidth, pdf));

                // die beiden letzten Spalten beginnen an derselben Position
                float startOfFifthColumn = startOfFourthColumn + columnWidths.get(3) + columnMargin / 2.0f;

                // The fifth column starts after the fourth's full width plus half the margin; the
                // fifth and sixth columns get the same value, so both sections of a row start at
                // the same x.
                result.add(s -> startOfFifthColumn);
                result.add(s -> startOfFifthColumn);
            }

            // With thirteen columns, the second-column provider added above is replaced, and the
            // twelve alignments below supply columns 1 to 12, giving 13 providers in all.
            if (13 == columnCount) {
                // Ausrichtung der Spalten ab der zweiten Spalte
                List<ColumnAlignment> alignments = Arrays.asList(
                        ColumnAlignment.leftAtSeparator, ColumnAlignment.left, ColumnAlignment.leftAtSeparator, ColumnAlignment.left,
                        ColumnAlignment.left, ColumnAlignment.left, ColumnAlignment.left, ColumnAlignment.left,
                        ColumnAlignment.leftAtSeparator, ColumnAlignment.left, ColumnAlignment.left, ColumnAlignment.leftAtSeparator);

                // The cursor walks right column by column, adding each column's width plus half
                // the margin (2.5).
                float cursor = startOfSecondColumn;

                // die zweite Spalte wird unten neu bestimmt
                result.remove(1);

                // index points into content and columnWidths and starts at the second column,
                // matching the first entry of the alignment list.
                int index = 1;
                for (ColumnAlignment each : alignments) {
                    if (ColumnAlignment.leftAtSeparator == each) {
                        result.add(leftAtSeparator(pdf, content, columnWidths, cursor, index));
                    }

                    if (ColumnAlignment.left == each) {
                        result.add(left(pdf, content, columnWidths, cursor, index));
                    }

                    // Example: with cursor 85 and column width 40, the next column starts at
                    // 127.5.
                    cursor = cursor + columnWidths.get(index) + columnMargin / 2.0f;
                    index++;
                }
            }
        }

        return result;
    }

    /**
     * Returns the cursor as a constant position, whatever the section contains.
     */
    private OffsetProvider left(
            RenderEngine pdf,
            List<List<LineSection>> content,
            List<Float> columnWidths,
            float cursor,
            int index) throws IOException
    {
        return s -> cursor;
    }

    private OffsetProvider leftAtSeparator(
            RenderEngine pdf,
            List<List<LineSection>> content,
            List<Float> columnWidths,
            float cursor,
            int index) throws IOException
    {
        // The fraction width is taken from the full text after the last run of commas, so "12,50
        // t" counts "50 t". Text without a comma counts in full, and Java's split drops a trailing
        // empty part, so "12," counts "12".
        float maximumFractionalWidth = maximumWidthOf(columnAt(index, content), pdf, onlyFractionalDigits());
        return alignedAtDecimalSeparator(cursor, columnWidths.get(index), maximumFractionalWidth, pdf);
    }

    private List<Float> determineMaximumWidthsOf(
            List<List<LineSection>> content,
            RenderEngine pdf,
            Function<String, String> textConversion)
            throws IOException
    {
        // Builds one width per column index: the widest converted text in that column, each
        // measured in its own style.
        int columnCount = columnsIn(content);
        List<Float> columnWidths = new ArrayList<>();
        for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
            List<LineSection> currentColumn = columnAt(columnIndex, content);
            float maximumColumnWidth = maximumWidthOf(currentColumn, pdf, textConversion);
            columnWidths.add(maximumColumnWidth);
        }
        return columnWidths;
    }

    protected OffsetProvider alignedAtDecimalSeparator(
            float leftEdge,
            float maximumWidth,
            float maximumFractionWidth,
            RenderEngine pdf)
    {
        // The offset depends on each section. It takes the first whitespace-separated token,
        // measures the part before the first comma, and shifts right so that this part ends at
        // leftEdge + maximumWidth - maximumFractionWidth. Example: leftEdge 100, maximumWidth 40,
        // fraction 10 and integral 20 give 110, so the integral part ends at 130 on every row.
        return (section) -> {
            String value = onlyValue().apply(section.text());
            String integralPartOfValue = onlyIntegralDigits().apply(value);
            float integralPartWidth = pdf.widthOf(integralPartOfValue, FontSpecification.from(section.style()));
            return leftEdge + (maximumWidth - maximumFractionWidth - integralPartWidth);
        };
    }

    private Function<String, String> onlyValue() {
        // Leading whitespace yields an empty first token, so the value is then measured as empty.
        return (text) -> text.split("\\s+")[0];
    }

    private Function<String, String> onlyIntegralDigits() {
        // Text before the first comma, or the whole text if it has no comma.
        return (text) -> text.split("\\,+")[0];
    }

    private Function<String, String> onlyFractionalDigits() {
        return (text) -> {
            String[] parts = text.split("\\,+");
            return parts[parts.length - 1];
        };
    }

    /**
     * Empty content gives 0, and columnize then returns only the first-column provider.
     */
    private int columnsIn(List<List<LineSection>> content) {
        int result = 0;
        for (List<LineSection> each : content) {
            result = Math.max(result, each.size());
        }
        return result;
    }

    private List<LineSection> columnAt(int columnIndex, List<List<LineSection>> content) {
        List<LineSection> result = new ArrayList<>();
        for (List<LineSection> each : content) {
            if (each.size() > columnIndex) {
                result.add(each.get(columnIndex));
            }
            else {
                // Pads short rows so that each column list has one entry per row.
                result.add(LineSection.empty);
            }
        }
        return result;
    }

    private float maximumWidthOf(List<LineSection> texts, RenderEngine pdf, Function<String, String> textConversion)
            throws IOException
    {
        // Starts at 0, so an empty list or texts of zero width give a width of 0.
        float result = 0.0f;
        for (LineSection each : texts) {
            float width = pdf.widthOf(
                    textConversion.apply(each.text()),
                    FontSpecification.from(each.style()));
            if (width > result) {
                result = width;
            }
        }
        return result;
    }
}
