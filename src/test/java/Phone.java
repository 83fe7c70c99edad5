import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the MIDlet in the emulator as the phone does, presses its keys and waits for its states. */
final class Phone {

    /**
     * Direction key codes passed straight to keyPressed.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    /**
     * Started once and shared by every test in the run.
     */
    private static Skelton midlet;
    private static Graphics screen;

    interface Condition {
        boolean holds() throws Exception;
    }

    static Skelton start() {
        // The system class loader loads Skelton here, so the cast below works.
        Headless.main(new String[] {"--usesystemclassloader",
                "--device", "org/microemu/device/large/device.xml", "Skelton"});
        midlet = (Skelton) MIDletBridge.getCurrentMIDlet();
        return midlet;
    }

    static void waitFor(String what, Condition condition) throws Exception {
        // Polls every 5 ms for up to 15 s; fail throws and ends the loop.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            Thread.sleep(5);
        }
    }

    static boolean started(Player player) {
        return player != null && player.getState() == Player.STARTED;
    }

    /** Presses any key on the blinking splash until the menu shows. */
    static void pressAnyKey(Skelton m) throws Exception {
        waitFor("the menu", () -> {
            // Pressed again on each poll, so a press the splash ignores only delays the menu.
            m.splashCanvas.keyPressed(Canvas.KEY_NUM5);
            return m.display.getCurrent() == m.menuForm;
        });
    }

    /** The MIDlet on its top menu with the first item selected; the first call starts it and answers Yes to sound. */
    static Skelton menu() throws Exception {
        if (midlet == null) {
            start();
            waitFor("the sound prompt", () -> midlet.splashCanvas.showButtons);
            // The left soft key answers Yes to sound.
            midlet.splashCanvas.keyPressed(midlet.leftSoftKeyCode);
            pressAnyKey(midlet);
        }
        // Rebuilds the menu and resets the selection, so each test starts at item 0 whatever the
        // last test left.
        midlet.resumeMidlet();
        waitFor("the menu", () -> midlet.display.getCurrent() == midlet.menuForm);
        midlet.menuForm.selectedIndex = 0;
        return midlet;
    }

    /** Opens the menu item at index with the Select soft key. */
    static void select(Skelton m, int index) {
        m.menuForm.selectedIndex = index;
        m.menuForm.keyPressed(m.leftSoftKeyCode);
    }

    /** Opens Instructions from the menu and waits for its first paint, which shows 13 lines. */
    static TextForm instructions(Skelton m) throws Exception {
        select(m, 1);
        TextForm text = m.textForm;
        // visibleEnd matches min(13, lineCount) only once the first paint has run.
        waitFor("the instructions", () -> m.display.getCurrent() == text && text.visibleEnd == Math.min(13, text.lineCount));
        return text;
    }

    /** Drives the scooter a little way down the road, then stops it. */
    static void driveAndStop(DeliveryGame game) throws Exception {
        game.keyPressed(RIGHT);
        // Moving right lowers scrollX, so below -20 the road has moved.
        waitFor("the road to move", () -> game.scrollX < -20);
        game.keyReleased(RIGHT);
        // A left press stops the scooter.
        game.keyPressed(LEFT);
        game.keyReleased(LEFT);
        int tick = game.animTick;
        // Two frames later the stop has taken effect.
        waitFor("a frame after the stop", () -> game.animTick > tick + 1);
    }

    /** New Game from the menu, Ok on the briefing, and waits until the keypad help is over. */
    static DeliveryGame play() throws Exception {
        Skelton m = menu();
        select(m, m.resumeAvailable ? 1 : 0);
        waitFor("the briefing", () -> m.display.getCurrent() == m.textForm);
        m.textForm.keyPressed(m.leftSoftKeyCode);
        DeliveryGame game = m.game;
        waitFor("play", () -> game.isShown && game.imagesLoaded && !game.isIntro);
        return game;
    }

    /** A game in play whose frames advance only through frame(): another screen covers it. */
    static DeliveryGame frozenGame() throws Exception {
        return freeze(play());
    }

    static DeliveryGame freeze(DeliveryGame game) throws Exception {
        // Covering the canvas hides it, so the game thread no longer paints and only frame() moves
        // the game.
        midlet.display.setCurrent(new Form("covers the game"));
        waitFor("the game to hide", () -> !game.isShown);
        return game;
    }

    /** The colour of one pixel of an image, without its alpha. */
    static int rgb(Image image, int x, int y) {
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, x, y, 1, 1);
        return pixel[0] & 0xFFFFFF;
    }

    /** In play, with game.gameThread the one thread running DeliveryGame.run. */
    static boolean playingOnOneThread(DeliveryGame game) {
        List<Thread> threads = new ArrayList<>();
        // Any thread with DeliveryGame.run on its stack counts.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
            for (StackTraceElement frame : thread.getValue())
                if (frame.getClassName().equals("DeliveryGame") && frame.getMethodName().equals("run"))
                    threads.add(thread.getKey());
        // Exactly one such thread, and it must be gameThread.
        return game.isShown && !game.isIntro && threads.equals(Collections.singletonList(game.gameThread));
    }

    /** Paints one game frame, which moves the game on by one step. */
    static void frame(DeliveryGame game) {
        // One 240x320 off-screen image is reused for every frame.
        if (screen == null) screen = Image.createImage(240, 320).getGraphics();
        game.paint(screen);
    }

    /** A result (game over, level complete or won) after the clock runs out on this frame. */
    static void timeOut(DeliveryGame game) {
        // 30 frames left run out within the single frame painted below.
        game.timeLeftFrames = 30;
        frame(game);
    }
}
