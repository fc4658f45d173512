/*
 * Holds a page total as an immutable int, returned unchanged by asInteger.
 */
package luwa.marlin.freighter.plugin.render.pdf.detail;

public class PageCount {

    private final int pages;

    public PageCount(int pages) {
        this.pages = pages;
    }

    public int asInteger() {
        return pages;
    }

}
