import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * ================= Word-wrapped text that scrolls by lines ====================
 */
public final class ScrollText {
    /**
     * The first line shown; the 2 and 8 keys change it and draw keeps it in range.
     */
    public static int offset;

    public static void draw(Graphics g, String text, int top, int maxLines, int lineHeight, int width, FontCache font, int left, int color) {
        Vector lines = new Vector();
        int start = 0;
        while (start < text.length()) {
            // Take as many characters as fit, then break after the last space among them
            int end = start + 1;
            while (end < text.length() && font.stringWidth(text.substring(start, end + 1)) <= width) {
                ++end;
            }
            int space = text.lastIndexOf(' ', end);
            if (end < text.length() && space > start) {
                end = space + 1;
            }
            lines.addElement(text.substring(start, end).trim());
            start = end;
        }
        if (offset > lines.size() - maxLines) {
            offset = lines.size() - maxLines;
        }
        if (offset < 0) {
            offset = 0;
        }
        for (int i = 0; i < maxLines && offset + i < lines.size(); ++i) {
            font.drawString(g, (String) lines.elementAt(offset + i), left, top + i * lineHeight, Graphics.TOP | Graphics.LEFT);
        }
        if (lines.size() > maxLines) {
            // The bar's thumb shows which part of the text is in view
            int height = maxLines * lineHeight;
            g.setColor(color);
            g.drawLine(left + width + 6, top, left + width + 6, top + height);
            g.fillRect(left + width + 5, top + height * offset / lines.size(), 3, height * maxLines / lines.size());
        }
    }
}
