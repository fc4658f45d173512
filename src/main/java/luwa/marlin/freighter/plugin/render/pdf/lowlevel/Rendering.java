/*
 * Draws text, lines, rectangles and images onto a PDFBox page content stream at positions given by
 * Cursor objects. Text containing <sub> or <sup> markup is split by verticallyChangingText into a
 * list of TextRenderable parts. Texts then places those parts side by side by moving the line
 * start by each part's accumulated width. Each TextRenderable shifts the text line only for its
 * own drawing and moves it back afterwards, so parts can be composed without drift. textAt,
 * textRightAlignedAt and textCenteredAt open and close their own text object, while
 * drawStringCentered and the render methods must be called between beginText and endText.
 */
package luwa.marlin.freighter.plugin.render.pdf.lowlevel;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import luwa.marlin.freighter.plugin.render.pdf.detail.Column;
import luwa.marlin.freighter.plugin.render.pdf.detail.Cursor;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

public final class Rendering {
	/**
	 * The splitter uses the lengths of the subscript pair for superscript tags too, which works
	 * because <sub> and <sup> are both five characters and </sub> and </sup> both six.
	 */
	private static final String subscriptBegin = "<sub>";
	private static final String subscriptEnd = "</sub>";
	private static final String superscriptBegin = "<sup>";
	private static final String superscriptEnd = "</sup>";
	private Rendering() {}
	/**
	 * Splits text at tags starting with "<su" into alternating plain and shifted parts. For
	 * example, "H<sub>2</sub>O" yields Text("H"), then SubscriptText("2") taken from characters 5
	 * to 6 of "<sub>2</sub>O", then Text("O"). A plain part is added even when it is empty, as for
	 * text that begins with a tag. Empty text gives an empty list.
	 */
	protected static List<TextRenderable> verticallyChangingText(String text, PDFont font, float fontSize) throws IOException {
		List<TextRenderable> parts = new ArrayList<>();
		int currentPosition = 0;
		String remaining = text;
		while(!remaining.isEmpty()) {
			int openingTag = nextOccurrenceOf("<su", remaining);
			String normalPart = remaining.substring(0, openingTag);
			parts.add(new Text(normalPart, font, fontSize));
			remaining = remaining.substring(openingTag);
			// No tag is left, so the whole remainder was already added as plain text above.
			if (remaining.isEmpty()) break;
			Function<String, TextRenderable> changedPart = adjustmentFor(font, fontSize, remaining);
			
			// Without a closing tag, the shifted part runs to the end of the text.
			int closingTag = nextOccurrenceOf("</su", remaining);
			String changedText = remaining.substring(subscriptBegin.length(), closingTag);
			parts.add(changedPart.apply(changedText));
			currentPosition = closingTag + subscriptEnd.length();
			// Clamped because a missing closing tag puts currentPosition past the end; the loop
			// then ends with an empty remainder instead of failing.
			remaining = remaining.substring(Math.min(currentPosition, remaining.length()));
		}
		return parts;
	}
	
	/**
	 * Picks the part type from the tag at the start of remaining. A "<su" tag that is neither
	 * <sub> nor <sup> falls back to plain text at full size.
	 */
	private static Function<String, TextRenderable> adjustmentFor(PDFont font, float fontSize, String remaining) {
		Function<String, TextRenderable> changedPart = t -> new Text(t, font, fontSize);
		if (remaining.startsWith(subscriptBegin)) changedPart = t -> new SubscriptText(t, font, fontSize);
		if (remaining.startsWith(superscriptBegin)) changedPart = t -> new SuperscriptText(t, font, fontSize);
		return changedPart;
	}
	
	/**
	 * Returns the text length when token is absent, so substring(0, result) takes everything that
	 * is left.
	 */
	private static int nextOccurrenceOf(String token, String inText) {
		int openingTag = inText.indexOf(token);
		if (-1 == openingTag) return inText.length();
		return openingTag;
	}
	private static Stream<String> verticals() {
		return Stream.of(subscriptBegin, subscriptEnd, superscriptBegin, superscriptEnd);
	}
	
	public static void textAt(PDPageContentStream content, Cursor position, String text, PDFont font, float fontSize) throws IOException {
		content.setFont(font, fontSize);
		content.beginText();
		position.applyForTextIn(content);
		
		// The tagged path runs only when a complete tag appears, so text containing a bare "<su"
		// is shown unchanged by showText.
		boolean containsVerticals = verticals().anyMatch(text::contains);
		if (containsVerticals) {
			new Texts(verticallyChangingText(text, font, fontSize)).render(content);
			content.endText();
			return;
		}
		content.showText(text);
		content.endText();
	}
	
	/**
	 * Splits on "\n" only, so a "\r" before a line break stays in the line. Each line is added to
	 * a Column, which draws them from position.
	 */
	public static void multilineTextAt(PDPageContentStream content, Cursor position, String text, PDFont font, float fontSize) throws IOException {
		content.setFont(font, fontSize);
		String[] lines = text.split("\n");
		Column column = new Column(font, fontSize);
		for (String line : lines) column.add(line);
		column.draw(content, position);
	}
	
	/**
	 * The text ends at position, because RightAligned moves left by the full text width before
	 * drawing.
	 */
	public static void textRightAlignedAt(PDPageContentStream content, Cursor position, String text, PDFont font, float fontSize) throws IOException {
		content.setFont(font, fontSize);
		content.beginText();
		position.applyForTextIn(content);
		new RightAligned(new Text(text, font, fontSize)).render(content);
		content.endText();
	}
	
	public static void textCenteredAt(PDPageContentStream content, Cursor position, String text, PDFont font, float fontSize) throws IOException {
		content.setFont(font, fontSize);
		content.beginText();
		position.applyForTextIn(content);
		drawStringCentered(content, text, font, fontSize);
		content.endText();
	}
	
	/**
	 * Font widths come in thousandths of the font size: a string measuring 500 units at 12 points
	 * gives 500 / 1000 * 12 = 6. Tags are removed first and the rest is measured at the full size.
	 * Null counts as empty and gives 0.
	 */
	public static float widthOf(String text, PDFont font, float fontSize) throws IOException {
		return font.getStringWidth(withoutModifiers(text)) / 1000 * fontSize;
	}
	private static String withoutModifiers(String text) {
		if (null == text) return "";
		String result = text;
		for (String each : verticals().collect(Collectors.toList())) {
			result = result.replace(each, "");
		}
		return result;
	}
	
	/**
	 * Shifts the line start left by half the width, shows the text, then shifts back so later
	 * offsets start from the original point. With a width of 6, the text spans from -3 to +3
	 * around the start.
	 */
	public static void drawStringCentered(PDPageContentStream content, String text, PDFont font, float fontSize) throws IOException {
		float textWidth = widthOf(text, font, fontSize);
		float halfTextWidth = textWidth / 2;
		content.newLineAtOffset(-halfTextWidth, 0);
		content.showText(text);
		content.newLineAtOffset(halfTextWidth, 0);
	}
	
	/**
	 * Strokes from startPosition through each corner returned by encloseAreaWith, in list order,
	 * as one separate line per segment.
	 */
	public static void drawRectangle(PDPageContentStream content, Cursor startPosition, Cursor endPosition)
			throws IOException {
		List<Cursor> corners = startPosition.encloseAreaWith(endPosition);
		Cursor previous = startPosition;
		for (Cursor each : corners) {
			drawLine(content, previous, each);
			previous = each;
		}
	}
	
	/**
	 * Draws at scale 1, one unit per pixel.
	 */
	public static void drawImage(PDPageContentStream content, Cursor startPosition, PDDocument document,
			BufferedImage image) throws IOException {
		drawImage(content, startPosition, document, image, 1);
	}
	
	/**
	 * Encodes the image as JPEG into document on every call, so drawing the same image twice
	 * creates two image objects. The drawn size is the pixel size times scalingFactor: 200 x 100
	 * pixels at 0.5 give 100 x 50 units.
	 */
	public static void drawImage(PDPageContentStream content, Cursor startPosition, PDDocument document, BufferedImage image, float scalingFactor)
			throws IOException {
		PDImageXObject xObject = JPEGFactory.createFromImage(document, image);
		startPosition.perform((horizontal, vertical) -> {
			content.drawImage(xObject, horizontal, vertical, xObject.getWidth() * scalingFactor,
					xObject.getHeight() * scalingFactor);
		});
	}
	
	/**
	 * Each call is stroked on its own, so a rectangle from drawRectangle becomes several separate
	 * strokes.
	 */
	public static void drawLine(PDPageContentStream content, Cursor startPosition, Cursor endPosition)
			throws IOException {
		startPosition.applyTo(content);
		endPosition.perform(content::lineTo);
		content.stroke();
	}
	/**
	 * Implementations must leave the text line start where they found it, since Texts positions
	 * each part relative to it.
	 */
	public interface TextRenderable  {
		public void render(PDPageContentStream content) throws IOException;
		
		public float width() throws IOException;
	}
	/**
	 * Sets its own font on every render, so a part that follows a smaller sub- or superscript is
	 * drawn at full size again.
	 */
	public static class Text implements TextRenderable {
		private final String text;
		private final PDFont font;
		private final float fontSize;
		
		public Text(String text, PDFont font, float fontSize) {
			this.text = text;
			this.font = font;
			this.fontSize = fontSize;
		}
		public void render(PDPageContentStream content) throws IOException {
			content.setFont(font, fontSize);
			content.showText(text);
		}

		@Override
		public float width() throws IOException {
			return font.getStringWidth(text) / 1000 * fontSize;
		};
		
		@Override
		public String toString() {
			return "Text [text=" + text + "]";
		}
	}
	/**
	 * Wraps any part so that its right edge lands on the current line start.
	 */
	public static class RightAligned implements TextRenderable {
		private final TextRenderable text;
		public RightAligned(TextRenderable text) {
			this.text = text;
		}

		@Override
		public void render(PDPageContentStream content) throws IOException {
			float textWidth = width();
			content.newLineAtOffset(-textWidth, 0);
			text.render(content);
			content.newLineAtOffset(textWidth, 0);
		}

		@Override
		public float width() throws IOException {
			return text.width();
		}
		
	}
	public static class Texts implements TextRenderable {
		private final Iterable<TextRenderable> texts;
		public Texts(List<TextRenderable> texts) {
			this.texts = texts;
		}

		/**
		 * Places each part xOffset to the right of the line start, where xOffset is the summed
		 * width of the parts before it; widths 6 and 3 put the third part at 9. Moving back by
		 * -xOffset after each part keeps the line start fixed.
		 */
		@Override
		public void render(PDPageContentStream content) throws IOException {
			float xOffset = 0;
			for (TextRenderable text : texts) {
				content.newLineAtOffset(xOffset, 0);
				text.render(content);
				content.newLineAtOffset(-xOffset, 0);
				xOffset += text.width();
			}
		}

		@Override
		public float width() throws IOException {
			float width = 0;
			for (TextRenderable text : texts) {
				width += text.width();
			}
			return width;
		}
	}
	/**
	 * Drawn 3 points smaller than the surrounding text (12 becomes 9) and 2.5 units below the
	 * baseline. Its width is measured at the smaller size, so following parts sit directly after
	 * it.
	 */
	public static class SubscriptText implements TextRenderable {
		private final Text text;
		public SubscriptText(String text, PDFont font, float fontSize) {
			this.text = new Text(text, font, fontSize - 3);
		}

		@Override
		public void render(PDPageContentStream content) throws IOException {
			float yOffset = 2.5f;
			content.newLineAtOffset(0, -yOffset);
			text.render(content);
			content.newLineAtOffset(0, +yOffset);
		}

		@Override
		public float width() throws IOException {
			return text.width();
		}
		
		@Override
		public String toString() {
			return "SubscriptText [text=" + text + "]";
		}
	}
	/**
	 * Works like SubscriptText but raised 2.5 units; the offset is undone after drawing, so the
	 * next part is back on the baseline.
	 */
	public static class SuperscriptText implements TextRenderable {
		private final Text text;
		public SuperscriptText(String text, PDFont font, float fontSize) {
			this.text = new Text(text, font, fontSize - 3);
		}

		@Override
		public void render(PDPageContentStream content) throws IOException {
			float yOffset = 2.5f;
			content.newLineAtOffset(0, +yOffset);
			text.render(content);
			content.newLineAtOffset(0, -yOffset);
		}

		@Override
		public float width() throws IOException {
			return text.width();
		}
		
		@Override
		public String toString() {
			return "SuperscriptText [text=" + text + "]";
		}
	}
}
