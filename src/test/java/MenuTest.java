/*
 * Checks the top menu and the text screens it opens, on the shared MIDlet. It covers moving the
 * selection without wrap, the screen and displayState each item opens, and the item still selected
 * when Ok returns. It also covers the rebuild of a full menu, the extra Resume item when a save
 * exists, and readFromFile on a bundled and a missing resource.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Jobs 2, 3, 4 and 12, and the menu rules in Skelton and MenuCanvas. */
public class MenuTest {

    @Test
    public void menuListsItemsMovesTheSelectionAndOpensTheItem() throws Exception {
        Skelton midlet = Phone.menu();
        MenuCanvas menu = midlet.menuForm;
        // With no saved game the menu holds these five items.
        assertEquals(5, menu.itemCount);
        assertEquals("New Game Instructions Story About us High Scores",
                String.join(" ", java.util.Arrays.copyOf(menu.items, 5)));
        menu.keyPressed(Phone.UP);
        assertEquals("no wrap above the first item", 0, menu.selectedIndex);
        for (int i = 0; i < 6; i++) menu.keyPressed(Phone.DOWN);
        assertEquals("no wrap below the last item", 4, menu.selectedIndex);
        menu.keyPressed(Phone.UP);
        // Up moves from index 4 to 3, so Select opens About us, display state 14.
        menu.keyPressed(midlet.leftSoftKeyCode);
        Phone.waitFor("About us", () -> midlet.display.getCurrent() == midlet.textForm);
        assertEquals(14, midlet.displayState);
        assertEquals("ABOUT US", midlet.textForm.lines[0].trim());

        // A menu holding its full ten items is emptied and rebuilt.
        while (menu.itemCount < 10) menu.addItem("More");
        midlet.resumeMidlet();
        assertEquals(5, menu.itemCount);
        // High Scores back at index 4 shows the rebuild restored the items in their first order.
        assertEquals("High Scores", menu.items[4]);
    }

    @Test
    public void textScreensWrapScrollAndOkReturnsWithTheItemSelected() throws Exception {
        Skelton midlet = Phone.menu();
        TextForm text = Phone.instructions(midlet);
        assertEquals("INSTRUCTIONS", text.lines[0].trim());
        for (int i = 0; i < text.lineCount; i++) {
            // Every wrapped line must measure within maxLineWidth with the same renderer that
            // draws it.
            assertTrue(text.lines[i], midlet.fontRenderer.measureWidth(text.lines[i]) <= text.maxLineWidth);
        }
        // visibleEnd below lineCount means lines are hidden, so a Down has room to scroll.
        assertTrue("more lines than the panel holds", text.lineCount > text.visibleEnd);
        text.keyPressed(Phone.DOWN);
        assertEquals(1, text.scrollOffset);
        text.keyPressed(Phone.UP);
        assertEquals(0, text.scrollOffset);

        text.keyPressed(midlet.leftSoftKeyCode);
        Phone.waitFor("the menu", () -> midlet.display.getCurrent() == midlet.menuForm);
        // Ok on Instructions returns to the menu with index 1 still selected.
        assertEquals(1, midlet.menuForm.selectedIndex);
    }

    @Test
    public void highScoresShowTheSavedTableAndOkReturns() throws Exception {
        Skelton midlet = Phone.menu();
        // A wide name in row 1 gives the paint a dark pixel to find at x 100.
        midlet.saveManager.names[0] = "WWWWW";
        Phone.select(midlet, 4);
        Phone.waitFor("the high scores", () -> midlet.display.getCurrent() == midlet.textForm && midlet.textForm.buttonImage != null);
        assertEquals(15, midlet.displayState);

        Image shot = Image.createImage(240, 320);
        midlet.textForm.paint(shot.getGraphics());
        // "WWWWW" is 75 px wide around x 131, so it reaches x 100; row 2's "****" does not.
        assertEquals(0x202020, Phone.rgb(shot, 100, midlet.textForm.tableTop + 2));
        // Row 2 still shows the default "****", which is too narrow to reach x 100.
        assertTrue(0x202020 != Phone.rgb(shot, 100, midlet.textForm.tableTop + midlet.textForm.rowHeight + 2));

        midlet.textForm.keyPressed(midlet.leftSoftKeyCode);
        Phone.waitFor("the menu", () -> midlet.display.getCurrent() == midlet.menuForm);
        assertEquals(4, midlet.menuForm.selectedIndex);
    }

    @Test
    public void resumeComesFirstAndTheOtherItemsKeepTheirScreens() throws Exception {
        Skelton midlet = Phone.menu();
        midlet.saveManager.hasSave = true;
        try {
            midlet.resumeMidlet();
            assertEquals(6, midlet.menuForm.itemCount);
            assertEquals("Resume", midlet.menuForm.items[0]);
            Phone.select(midlet, 2);
            // With Resume at index 0, Instructions sits at index 2 but still opens display state
            // 12.
            assertEquals("Instructions with Resume above it", 12, midlet.displayState);
        } finally {
            midlet.saveManager.hasSave = false;
        }
    }

    @Test
    public void readFromFileReturnsABundledFileOrNothing() throws Exception {
        Skelton midlet = Phone.menu();
        byte[] midi = midlet.readFromFile("/sound/back.mid");
        // The bundled file is 27 bytes and starts with the standard MIDI header tag.
        assertEquals(27, midi.length);
        assertArrayEquals("MThd".getBytes("US-ASCII"), java.util.Arrays.copyOf(midi, 4));
        // A missing resource gives an empty array.
        assertEquals(0, midlet.readFromFile("/sound/missing.mid").length);
    }
}
