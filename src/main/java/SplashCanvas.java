/*
 * Runs the start-up sequence: a logo, then a Yes/No prompt that sets the music flag, then a
 * blinking press-any-key title screen that hands control to the midlet. A background thread
 * repaints after 1.5 s, shows the prompt on each pass until the prompt is answered, and repaints
 * again after a further 3 s. paint also requests a repaint each time it runs, so the title screen
 * keeps redrawing on its own. loadImages creates midlet.fontRenderer when none exists, and the
 * other screens draw their text through it.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends Canvas implements Runnable {

    public int buttonMargin;
    public int bottomY;
    public int centerX;
    public int screenWidth, screenHeight;
    public Thread animThread;
    public boolean showButtons;
    public boolean introDone;
    /**
     * Counts paints after the prompt is answered. keyPressed waits for more than five before
     * handing off, so the press that answers the prompt cannot also pass the title screen.
     */
    private int frameCount;
    public boolean blinkOn;
    public Image logoImage, frontImage, backImage, buttonImage, fontImage;
    private Skelton midlet;

    public SplashCanvas(Skelton midlet) {
        frameCount = 1;
        showButtons = false;
        setFullScreenMode(true);
        this.midlet = midlet;
        initSize();
    }

    private void initSize() {
        screenWidth = 240;
        screenHeight = 320;
        buttonMargin = 38;
        bottomY = screenHeight - 2;
        // centerX works out to 170, right of the true centre, and MenuCanvas also uses it for its
        // exit prompt.
        centerX = screenWidth / 2 + 50;
    }

    public final void hideNotify() {
        // Stops sound 1, which paint starts on the title screen. Clearing animThread makes run
        // leave at its next check.
        midlet.stopSound(1);
        animThread = null;
    }

    public final void showNotify() {
        setFullScreenMode(true);
        loadImages();

        if (animThread == null) {
            animThread = new Thread(this);
            animThread.start();
        }
    }

    // Loads splash images and builds the bitmap font
    private void loadImages() {
        try {
            if (logoImage == null) logoImage = Image.createImage("/logo.png");
            if (frontImage == null) frontImage = Image.createImage("/front.jpg");
            if (backImage == null) backImage = Image.createImage("/back.jpg");
            if (buttonImage == null) buttonImage = Image.createImage("/button.png");
            if (fontImage == null) fontImage = Image.createImage("/whitefont.png");

            // Pixel widths of the glyphs, in the same order as the characters in chars.
            int[] widths = { 4, 6, 11, 8, 13, 11, 4, 6, 6, 7, 8, 5, 7, 5, 5, 10, 5, 8, 8, 9, 8, 9, 8, 8, 9, 4, 4, 6, 8, 6, 7, 11, 11, 10, 10, 11, 9, 9, 11, 12, 4, 5, 11, 9, 13, 12, 12, 10, 12, 10, 6, 8, 11, 10, 15, 10, 10, 9, 7, 5, 7, 8, 7, 4, 9, 9, 7, 9, 9, 6, 9, 9, 4, 4, 10, 4, 14, 9, 9, 10, 9, 6, 6, 6, 9, 9, 13, 7, 9, 8, 6, 5, 6, 9, 4 };
            String chars = "!\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~ ";
            // Only the first load builds the renderer, which is then shared through the midlet.
            if (midlet.fontRenderer == null) midlet.fontRenderer = new FontRenderer(fontImage, chars, widths, 0);
        } catch (Exception e) {
        }
    }

    /**
     * fontImage is not released here.
     */
    public final void releaseImages() {
        logoImage = null;
        frontImage = null;
        backImage = null;
        buttonImage = null;
        System.gc();
    }

    public final void run() {
        do {
            // The check runs only at the top of each pass, so the thread can sleep for up to 4.5 s
            // after hideNotify before it ends.
            if (Thread.currentThread() != animThread)
                break;
            try {
                Thread.sleep(1500L);
                repaint();
                if (!introDone) showButtons = true;
                Thread.sleep(3000L);
                repaint();
            } catch (InterruptedException ie) {
            }
        } while (true);
    }

    public final void keyPressed(int keyCode) {
        // Either key confirms the prompt, but only while the prompt is on screen.
        if (keyCode == midlet.leftSoftKeyCode || keyCode == midlet.selectKeyCode) {
            if (showButtons) {
                introDone = true;
                showButtons = false;
                // The confirm key sits under the "Yes" label and sets musicEnabled to true, and
                // cancel sets it to false.
                midlet.saveManager.musicEnabled = true;
            }
        } else if (keyCode == midlet.rightSoftKeyCode) {
            if (showButtons) {
                introDone = true;
                showButtons = false;
                midlet.saveManager.musicEnabled = false;
            }
        }

        // The hand-off needs more than five title paints since the answer. Resetting frameCount
        // means a later return starts the count again.
        if (introDone && frameCount > 5) {
            frameCount = 0;
            midlet.resumeMidlet();
        }
    }

    // Draws the logo, the sound prompt or the press-any-key splash
    public final void paint(Graphics g) {
        try {
            if (introDone) frameCount++;
            if (showButtons) {
                g.setColor(199, 236, 253);
                g.fillRect(0, 0, screenWidth, screenHeight);
                if (backImage != null)
                    g.drawImage(backImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                g.drawImage(buttonImage, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
                g.drawImage(buttonImage, screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
                midlet.fontRenderer.drawText(g, "Enable Sound ?", centerX, screenHeight / 2, Graphics.HCENTER | Graphics.BOTTOM);
                midlet.fontRenderer.drawText(g, "Yes", buttonMargin, bottomY, Graphics.HCENTER | Graphics.BOTTOM);
                midlet.fontRenderer.drawText(g, "No", screenWidth - buttonMargin, bottomY, Graphics.HCENTER | Graphics.BOTTOM);
            } else if (introDone) {
                // blinkOn flips on every paint, so the text shows on every other frame. The 250 ms
                // sleep and the repaint at the end set the blink rate.
                blinkOn = !blinkOn;
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.drawImage(frontImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                g.setColor(255, 255, 255);
                Thread.sleep(250L);
                if (blinkOn)
                    midlet.fontRenderer.drawText(g, "Press any key", screenWidth / 2, bottomY, Graphics.HCENTER | Graphics.BOTTOM);
                // playSound is called on every title paint.
                midlet.playSound(1);
            } else {
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.drawImage(logoImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
            }
        } catch (Exception e) {
            // If drawing fails, this plain text is shown in its place.
            g.drawString("This is splash Screen", 0, screenHeight / 2, Graphics.TOP | Graphics.LEFT);
        }
        // Requesting another repaint from paint keeps frames coming without the thread, and these
        // frames drive the blink and frameCount.
        repaint();
    }
}
