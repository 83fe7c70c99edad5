/*
 * Checks the exit prompt from the top menu, driven by the right soft key. A first press raises the
 * prompt and a second clears it, leaving this MIDlet current. Right then left confirms it, which
 * ends the MIDlet and must leave scores a new Skelton reads back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 10: Exit asks first; No returns to the menu, Yes saves and ends the MIDlet. */
public class ExitTest {

    @Test
    public void exitAsksThenNoReturnsAndYesSavesAndEnds() throws Exception {
        Skelton midlet = Phone.menu();
        MenuCanvas menu = midlet.menuForm;
        menu.keyPressed(midlet.rightSoftKeyCode);
        assertTrue("Do you want to exit?", midlet.exitRequested);
        menu.keyPressed(midlet.rightSoftKeyCode);
        assertFalse(midlet.exitRequested);
        assertEquals(midlet, MIDletBridge.getCurrentMIDlet());

        // The score is planted just before confirming, so a new instance can show that exiting
        // wrote it to the store.
        midlet.saveManager.scores[0] = 77;
        menu.keyPressed(midlet.rightSoftKeyCode);
        menu.keyPressed(midlet.leftSoftKeyCode);
        // The MIDlet ends on its own time, so the test polls until the bridge reports a different
        // current MIDlet.
        Phone.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertEquals(77, new Skelton().saveManager.scores[0]);
    }
}
