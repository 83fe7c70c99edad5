import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A bitmap font whose glyphs lie side by side in one image, in charset order. charWidths[i] is the
 * width of charset character i.
 */
public class FontRenderer {

    public int charHeight;
    public int lineGap = 2;
    public int charSpacing;

    /**
     * charWidths must have one entry per charset character.
     */
    public FontRenderer(Image image, String charset, int[] charWidths, int charSpacing) {
        setCharWidths(charWidths);
        charHeight = image.getHeight();
        setBaseImage(image);
        this.charset = charset;
        this.charSpacing = charSpacing;
    }

// -------------------------------------------------------------------------
    /**
    Images storing the colour variants of the font, keyed by colour
     */
    public Hashtable imageCache;
// -------------------------------------------------------------------------
    /**
    Character set that the image contains
     */
    public String charset;
// -------------------------------------------------------------------------
    /**
    Store a particular image variant. Also stores the base image for all
    variants.
    @param i Image to add
    @param col RGB colour to tint image with
     */
    private void cacheImage(Image i, int col) {
        if (imageCache == null) {
            imageCache = new Hashtable();
        }
        imageCache.put(new Integer(col), i);
    }
// -------------------------------------------------------------------------
    /**
    Get a colourized image and stores it in the image cache 
    <P>Any black pixel in the original colour is replaced in the new image by
    the supplied RGB colour.
     * @return an image with black replaced with the supplied colour.
    @param c Solid colour to tint image with
     */
    private Image colorVariant(int c) {
        Image colorVar = (Image) imageCache.get(new Integer(c));
        // Key 0 holds the base image and is never recoloured, so asking for colour 0 ends the
        // recursion.
        if (colorVar == null && c != 0) {
            // No image of that colour yet, so make it from the original
            Image orig = colorVariant(0);
            // Get image data
            int w = orig.getWidth();
            int h = orig.getHeight();
            int[] data = new int[w * h];
            orig.getRGB(data, 0, w, 0, 0, w, h);
            // Manipulate the data
            for (int i = 0; i < data.length; i++) {
                // Only opaque pure-black pixels are recoloured, and the alpha byte is forced
                // opaque. For example, colour 0xFF0000 becomes 0xFFFF0000.
                if (data[i] == 0xFF000000) {
                    data[i] = c | 0xFF000000;
                }
            }
            // Load the altered data back into an image
            colorVar = Image.createRGBImage(data, w, h, true);
            // Store the image
            cacheImage(colorVar, c);
        }
        return colorVar;
    }
// -------------------------------------------------------------------------
    /**
    Set the character widths of the font and compute each character's
    offset within the font image.
     */
    private void setCharWidths(int[] charWidths) {
        // Each offset is the sum of the widths before it. For example, widths {3, 5, 4} give
        // offsets {0, 3, 8}.
        this.charWidths = charWidths;
        charOffsets = new int[this.charWidths.length];
        for (int i = 0; i < charOffsets.length; i++) {
            if (i == 0) {
                charOffsets[i] = 0;
            } else {
                charOffsets[i] = charOffsets[i - 1] + charWidths[i - 1];
            }
        }
    }
    private int[] charWidths;
    private int[] charOffsets;

    /**
    Set the base image of the font
     */
    private void setBaseImage(Image i) {
        cacheImage(i, 0);
    }

    
    /* Calculates the pixel width of a string. */
    public final int measureWidth(String s) {
        char[] txt = s.toCharArray();
        int txtw = 0;
        for (int i = 0; i < txt.length; i++) {
            // An unknown character is measured as a space. If the charset has no space, the
            // character adds only charSpacing.
            int n = charset.indexOf(txt[i]);
            // If no character found use a space
            if (n == -1) {
                n = charset.indexOf(' ');
            }
            if (n >= 0 && n < charWidths.length) {
                txtw += charWidths[n];
            }
        }
        // Spacing is added after every character, the last included. For example, "ab" with widths
        // 3 and 5 and spacing 1 measures 10.
        return txtw + txt.length * charSpacing;
    }

    public final int lineHeight() {
        return charHeight + lineGap;
    }

    public final void drawText(Graphics gc, String text, int x, int y, int anchor) {
        drawTextVariant(gc, text, x, y, anchor, 0);
    }

    private void drawTextVariant(Graphics gc, String text, int x, int y, int anchor, int col) {
        Image i = colorVariant(col);
        char[] txt = text.toCharArray();
        int txtx = x;
        int txty = y;
        // Adjust string drawing starting x by specified amount
        int w = measureWidth(text);
        // Only RIGHT and HCENTER move x; LEFT or no horizontal flag leaves it unchanged.
        if ((anchor & Graphics.LEFT) != Graphics.LEFT) {
            if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
                txtx -= w;
            } else if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
                txtx -= (w / 2);
            }
        }
        // BOTTOM without TOP lifts the text by a full lineHeight, which includes lineGap.
        if ((anchor & Graphics.TOP) != Graphics.TOP && (anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
            txty -= lineHeight();
        }
        int clipx = gc.getClipX();
        int clipy = gc.getClipY();
        int clipw = gc.getClipWidth();
        int cliph = gc.getClipHeight();
        int n;
        int offset = 0;
        for (int idx = 0; idx < txt.length; idx++) {
            // Every drawn character must be in the charset, or the charset must contain a space,
            // because the index is used unchecked below.
            n = charset.indexOf(txt[idx]);
            //If no character found use a space
            if (n == -1) {
                n = charset.indexOf(' ');
            }
            // Clipping to the glyph cell and shifting the whole image left by its offset makes
            // only that glyph show. The caller's clip is restored after each character.
            gc.clipRect(txtx + offset, txty, charWidths[n], charHeight);
            gc.drawImage(i, txtx + offset - charOffsets[n], txty, Graphics.TOP | Graphics.LEFT);
            offset += charWidths[n] + charSpacing;
            gc.setClip(clipx, clipy, clipw, cliph);
        }
    }
    static {
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }
}
