import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * ================= A font of the phone in one colour ====================
 * A .fnt resource holds the colour in hex and the style, e.g. "FFFFFF bold".
 */
public final class FontCache {
    private Font font;
    private int color;

    private FontCache(Font font, int color) {
        this.font = font;
        this.color = color;
    }

    // size 15 is the phone's medium font, any other its small one
    public static FontCache load(String path, int size) throws IOException {
        InputStream in = FontCache.class.getResourceAsStream(path);
        if (in == null) {
            throw new IOException(path);
        }
        StringBuffer spec = new StringBuffer();
        for (int c = in.read(); c != -1; c = in.read()) {
            spec.append((char) c);
        }
        in.close();
        String text = spec.toString().trim();
        int style = text.endsWith("bold") ? Font.STYLE_BOLD : Font.STYLE_PLAIN;
        int color = Integer.parseInt(text.substring(0, 6), 16);
        return new FontCache(Font.getFont(Font.FACE_PROPORTIONAL, style, size == 15 ? Font.SIZE_MEDIUM : Font.SIZE_SMALL), color);
    }

    /**
     * Draws in the font's own colour and leaves the Graphics colour as it was. lcdui refuses
     * VCENTER for text, so such text is moved up by half the font height and drawn from its top.
     */
    public void drawString(Graphics g, String text, int x, int y, int anchor) {
        int oldColor = g.getColor();
        if ((anchor & Graphics.VCENTER) != 0) {
            anchor = anchor - Graphics.VCENTER + Graphics.TOP;
            y -= font.getHeight() / 2;
        }
        g.setColor(color);
        g.setFont(font);
        g.drawString(text, x, y, anchor);
        g.setColor(oldColor);
    }

    public int getHeight() {
        return font.getHeight();
    }

    public int stringWidth(String text) {
        return font.stringWidth(text);
    }
}
