/*
 * Starts the MIDlet in the emulator and follows the splash: the logo, then the sound prompt, then
 * a blinking screen with welcome music, and a key press opens the menu with New Game first.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 1: the logo, the sound prompt, the blinking "Press any key" screen, then the menu. */
public class StartTest {

    @Test
    public void splashAsksForSoundThenAKeyOpensTheMenu() throws Exception {
        Skelton midlet = Phone.start();
        SplashCanvas splash = midlet.splashCanvas;
        Phone.waitFor("the splash", () -> midlet.display.getCurrent() == splash && splash.logoImage != null);
        assertFalse("the logo shows before the prompt", splash.showButtons);
        // The bitmap font renderer exists once the splash is up.
        assertNotNull("the bitmap font is built", midlet.fontRenderer);

        Phone.waitFor("the sound prompt", () -> splash.showButtons);
        // Sound is switched off first, so the check below can only pass if the select press, Yes,
        // turned it on.
        midlet.saveManager.musicEnabled = false;
        splash.keyPressed(midlet.selectKeyCode);
        // After the answer the intro is done and the buttons are hidden.
        assertTrue(splash.introDone);
        assertFalse(splash.showButtons);
        assertTrue("Yes enables sound", midlet.saveManager.musicEnabled);

        boolean blink = splash.blinkOn;
        // blinkOn changing shows the blink is running on its own.
        Phone.waitFor("the blink", () -> splash.blinkOn != blink);
        Phone.waitFor("the welcome music", () -> Phone.started(midlet.menuMusicPlayer));
        Phone.pressAnyKey(midlet);
        assertSame(midlet.menuForm, midlet.display.getCurrent());
        assertEquals("New Game", midlet.menuForm.items[0]);
    }
}
