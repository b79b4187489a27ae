/*
 * Splits a string into lines that fit a pixel width and draws one page of them at a time. layout
 * must run before draw: it fills the shared static line array and sets the line height, the lines
 * per page and the last page index that draw reads. The caller picks the page to show through
 * page.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextPager {
	public static String lines[];
	public static int page;
	public static int pageCount;
	public int x;
	public int y;
	public int width;
	public int height;
	private static Font font;
	public static int linesPerPage;
	public static int lineCount;
	public static int lineHeight;

	static {
		lines = new String[60];
	}

	// Wraps the text into lines no wider than the given width and counts the pages that fit the height.
	public final void layout(String original, int posX, int posY, int boxWidth, int boxHeight) {
		x = posX;
		y = posY;
		width = boxWidth;
		height = boxHeight;
		lineCount = 0;
		page = 0;
		TextPager.font = Font.getDefaultFont();
		int charPos = 0;
		lineHeight = font.getHeight() + 1;
		String lineRemainder = original;
		// Each line holds at least one character, so the text's length bounds the line count.
		if (original.length() >= lines.length)
			lines = new String[original.length() + 1];
		for (int n = 0; n < 60; ++n)
			TextPager.lines[n] = null;

		while (true) {
			while (true) {
				int lineWidth;
				// Each pass widens the prefix by one character. Once it reaches the box width it
				// is cut, stepping back one character if it overshoots so the line fits.
				if ((lineWidth = font.substringWidth(lineRemainder, 0, charPos)) >= this.width) {
					if (lineWidth > this.width)
						--charPos;
					lines[lineCount] = lineRemainder.substring(0, charPos);
					lineRemainder = lineRemainder.substring(charPos);
					charPos = 0;
					++lineCount;
				}
				if (font.stringWidth(lineRemainder) <= this.width) {
					lines[lineCount++] = lineRemainder;
					linesPerPage = this.height / lineHeight;
					// Holds the zero-based index of the last page: 10 lines at 5 per page give 1,
					// and 7 lines also give 1.
					pageCount = lineCount % linesPerPage == 0 ? lineCount / linesPerPage - 1 : lineCount / linesPerPage;
					return;
				}
				++charPos;
			}
		}
	}

	public final void draw(Graphics graphics, int r, int g, int b) {
		int linesToDraw = 0;
		// On the last of several pages, only the leftover lines are drawn; for example, 7 lines at
		// 5 per page leave 2.
		if (pageCount == page && pageCount > 0) {
			if (lineCount % linesPerPage != 0) {
				linesToDraw = lineCount % linesPerPage;
			} else {
				linesToDraw = linesPerPage;
			}
		} else if (pageCount == 0) {
			linesToDraw = lineCount;
		} else {
			linesToDraw = linesPerPage;
		}

		graphics.setColor(r, g, b);
		for (int n = 0; n < linesToDraw; ++n) {
			graphics.drawString(lines[n + page * linesPerPage], x, y + n * lineHeight, Graphics.TOP | Graphics.LEFT);
		}

	}
}
