package luwa.marlin.freighter.plugin.render.pdf.detail;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers a human readable description of all content of a page.
 * If content is not reported on a page it didn't have any content from which a page break can be triggered.
 */
public class PageNettoContent {

    private final List<String> pageNettoContent;

    /**
     * While disabled, add is ignored. This keeps automatically printed page content from counting
     * as content.
     */
    private volatile boolean isEnabled = true;

    public PageNettoContent() {
        pageNettoContent = new ArrayList<>();
    }

    public void add(String contentDescription) {
        if (isEnabled) {
            pageNettoContent.add(contentDescription);
        }
    }

    public boolean isEmpty() {
        return pageNettoContent.isEmpty();
    }

    public void disable() {
        isEnabled = false;
    }

    public void enable() {
        isEnabled = true;
    }

    /**
     * Clearing does not change the enabled state.
     */
    public void clear() {
        pageNettoContent.clear();
    }

}
