/*
 * Holds one immutable report entry: an optional title, a value text and a FontStyle that starts as
 * normal. withStyle returns a changed copy. asParts streams one or two strings, the formatted
 * title first when present and then the value.
 */
package luwa.marlin.freighter.model.report.detail;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Stream;

public class Item {

    private final Optional<String> title;
    private final String value;
    private final FontStyle style;

    /**
     * A null title becomes an empty Optional, so asParts yields only the value.
     */
    public static Item just(String value) {
        return new Item(null, value);
    }

    public Item(String title, Supplier<String> value) {
        this(title, value.get());
    }

    public Item(String title, String value) {
        this(Optional.ofNullable(title), value, FontStyle.normal);
    }

    private Item(Optional<String> title, String value, FontStyle style) {
        this.title = title;
        this.value = value;
        this.style = style;
    }

    public FontStyle style() {
        return style;
    }

    public Item withStyle(FontStyle newStyle) {
        return new Item(title, value, newStyle);
    }

    public Stream<String> asParts() {
        List<String> result = new ArrayList<>();
        if (title.isPresent()) {
            result.add(asTitle(title.get()));
        }
        result.add(value);

        return result.stream();
    }

    public static String asTitle(String titleText) {
        // Blank titles and a lone "=" come back unchanged; others gain a colon, so "Pegel" becomes
        // "Pegel:". empty() therefore streams two empty strings.
        if (titleText.trim().isEmpty() || "=".equals(titleText)) {
            return titleText;
        }

        return titleText + ":";
    }

    public static Item empty() {
        return new Item("", "");
    }
}
