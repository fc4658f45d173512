/*
 * A table entry of a report. Titles become emphasized cells, each added Row contributes one list
 * of cells, and every column starts left-aligned until changeAlignmentOf overrides it. The number
 * of alignments is fixed by the number of titles, but rows are not checked against that count.
 */
package luwa.marlin.freighter.model.report;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import luwa.marlin.freighter.model.report.detail.FontStyle;

/**
 * Eine Tabelle mit Spaltenüberschriften, Zeilen und einer Ausrichtung je Spalte.
 */
public class ReportTable implements ReportEntry {

    public enum ColumnAlignment {
        left,
        right,
        centered
    }

    private final List<Cell> titles;
    private final List<ColumnAlignment> alignments;
    private final List<List<Cell>> content = new ArrayList<>();

    public ReportTable(String... titles) {
        this.titles = Arrays.stream(titles).map(each -> new Cell(each, FontStyle.emphasized)).collect(Collectors.toList());
        // Copying nCopies into an ArrayList gives a list whose elements can be replaced, with
        // exactly one alignment per title.
        this.alignments = new ArrayList<>(Collections.nCopies(titles.length, ColumnAlignment.left));
    }

    /**
     * column is zero-based. For example, with three titles changeAlignmentOf(2, right)
     * right-aligns the last column, while column 3 throws IndexOutOfBoundsException.
     */
    public void changeAlignmentOf(int column, ColumnAlignment alignment) {
        alignments.set(column, alignment);
    }

    public void add(Row row) {
        // The row's own list is stored, not a copy, so cells added to the row later also appear in
        // the table.
        content.add(row.cells);
    }

    /**
     * This getter and the two below return the internal mutable lists themselves.
     */
    public List<Cell> titles() {
        return titles;
    }

    public List<List<Cell>> content() {
        return content;
    }

    public List<ColumnAlignment> alignments() {
        return alignments;
    }

    public static class Row {

        private final List<Cell> cells = new ArrayList<>();

        public void add(String text) {
            add(text, FontStyle.normal);
        }

        public void add(String text, FontStyle style) {
            cells.add(new Cell(text, style));
        }

        /**
         * The supplier is called once, immediately when the cell is added, not when the table is
         * rendered.
         */
        public void add(Supplier<String> text) {
            add(text.get());
        }
    }

    public static class Cell {

        private final String text;
        private final FontStyle style;

        public Cell(String text, FontStyle style) {
            this.text = text;
            this.style = style;
        }

        public String text() {
            return text;
        }

        public FontStyle style() {
            return style;
        }
    }
}
