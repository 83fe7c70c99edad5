/*
 * Checks FontRenderer's widths and anchors by painting onto a white image and testing single
 * pixels, and TextForm's wrapping and scrolling on the shared MIDlet. The expected widths are A 11
 * px, B 10 px and W 15 px. An unknown character measures 4 px, and a line box is 14 px high.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** FontRenderer's widths and anchors, and TextForm's wrapping and scrolling, with the font the splash builds. */
public class TextAndFontTest {

    /**
     * The images are filled white first, so any other colour counts as drawn text.
     */
    private static boolean ink(Image image, int x, int y) {
        return Phone.rgb(image, x, y) != 0xFFFFFF;
    }

    @Test
    public void widthsAddUpAndAnUnknownCharacterMeasuresAsASpace() throws Exception {
        FontRenderer font = Phone.menu().fontRenderer;
        // Widths add up with no gap: 11 + 10 = 21.
        assertEquals(11 + 10, font.measureWidth("AB"));
        // é is not in the font and measures as a 4 px space.
        assertEquals(11 + 4, font.measureWidth("A\u00e9"));
    }

    @Test
    public void anchorsPlaceTheTextByItsRightEdgeCentreOrBottom() throws Exception {
        FontRenderer font = Phone.menu().fontRenderer;
        Image image = Image.createImage(240, 60);
        Graphics g = image.getGraphics();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 240, 60);
        // RIGHT|BOTTOM at (100, 40): "A" spans x 89 to 99, and lifted 16 from y 40 its rows run
        // from 24 to 37.
        font.drawText(g, "A", 100, 40, Graphics.RIGHT | Graphics.BOTTOM);
        // "AB" is 21 px centred on 150, so it spans x 140 to 160.
        font.drawText(g, "AB", 150, 0, Graphics.HCENTER | Graphics.TOP);
        // LEFT|TOP at 200 puts the 11 px "A" on x 200 to 210.
        font.drawText(g, "A", 200, 0, Graphics.LEFT | Graphics.TOP);
        // "A" is 11 px wide and the line 14 px high, lifted by 16 with the gap.
        assertTrue(ink(image, 89, 24) && ink(image, 99, 37));
        assertFalse(ink(image, 88, 24) || ink(image, 100, 37) || ink(image, 95, 38) || ink(image, 95, 23));
        assertTrue(ink(image, 140, 0) && ink(image, 160, 13));
        assertFalse(ink(image, 139, 0) || ink(image, 161, 0) || ink(image, 150, 14));
        assertTrue(ink(image, 200, 0) && ink(image, 210, 0));
        assertFalse(ink(image, 199, 0) || ink(image, 211, 0));
    }

    @Test
    public void wrappingBreaksAtNewlinesAndCutsAWordWiderThanTheLine() throws Exception {
        TextForm text = Phone.menu().textForm;
        // The newline forces a break, and the space between aaa and bbb stays within the first
        // line.
        text.wrapText("aaa bbb\nccc");
        assertEquals(2, text.lineCount);
        assertEquals("aaa bbb", text.lines[0].trim());
        assertEquals("ccc", text.lines[1].trim());

        // W is 15 px, so eight fit in 130 px.
        text.wrapText("WWWWWWWWWW");
        assertEquals(2, text.lineCount);
        // The cut piece is compared untrimmed, so the test expects no padding on it: 8 × 15 = 120
        // px fits in 130 and a ninth W would not.
        assertEquals("WWWWWWWW", text.lines[0]);
        assertEquals("WW", text.lines[1].trim());
    }

    @Test
    public void scrollingStopsAtTheFirstAndTheLastLine() throws Exception {
        Skelton midlet = Phone.menu();
        TextForm text = Phone.instructions(midlet);
        text.keyPressed(Phone.UP);
        // Up on the first line keeps scrollOffset at 0.
        assertEquals(0, text.scrollOffset);
        int last = text.lineCount;
        // Each Down waits for a paint, since visibleEnd only changes when the screen is painted.
        while (text.visibleEnd < last) {
            text.keyPressed(Phone.DOWN);
            // 13 lines fit the panel.
            Phone.waitFor("a scrolled paint", () -> text.visibleEnd == Math.min(text.scrollOffset + 13, last));
        }
        text.keyPressed(Phone.DOWN);
        // One more Down at the end leaves scrollOffset at lineCount − 13, the last full panel.
        assertEquals(last - 13, text.scrollOffset);
    }
}
