/*
 * Draws a full-screen scrolling menu, held in a ten-slot array, on a fixed 240x320 layout. A
 * selector image slides along the selected row, and the screen also shows soft-key labels, scroll
 * arrows and an exit confirmation prompt. Items are added with addItem and moved through with the
 * up and down keys. clampScroll keeps firstVisible..lastVisible a window of at most visibleRows
 * rows around selectedIndex. showNotify and hideNotify start, wake and end a background thread
 * whose run loop advances the selector and repaints; they share isShown and animThread with it
 * under the canvas monitor. Soft keys go to the CommandListener through the two command slots, or
 * answer the exit prompt while the midlet flags one.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuCanvas extends Canvas implements Runnable {
    public CommandListener listener;
    /**
     * centerX is the horizontal centre of each row's block, text, selection image and arrows. Each
     * row sits itemHeight + itemSpacing pixels (18 + 10 = 28) below the previous one.
     */
    public int centerX, itemSpacing, itemHeight, textOffsetY;
    public int itemsTop;
    public int screenWidth, screenHeight, buttonY, buttonMargin;
    public int itemCount;
    /**
     * Inclusive indices into items of the first and last rows drawn by paint.
     */
    public int firstVisible, lastVisible;
    public int selectedIndex;
    public Command leftCommand, rightCommand;
    public String[] items;
    /**
     * selectorX runs from selectorStartX in steps of selectorStep until it passes selectorEndX,
     * then restarts. With 95, 366 and 6 it reaches 365, then 371, and the next tick resets it to
     * 95.
     */
    public int selectorX, selectorEndX, selectorStartX, selectorStep;
    public boolean selectorVisible;
    public int upArrowY, downArrowY;
    public int visibleRows;
    public Image backgroundImage, blockImage, selectionImage, buttonImage;

    public Image upArrow, downArrow;
    public Skelton midlet;
    public Thread animThread;

    /**
     * Read by the animation thread on every pass to choose between animating and waiting.
     */
    private boolean isShown;

    public MenuCanvas(String title, Skelton midlet) {
        itemCount = 0;
        selectedIndex = 0;
        items = new String[10];
        firstVisible = 0;
        lastVisible = 0;
        itemHeight = 18;
        selectorVisible = true;
        setFullScreenMode(true);
        this.midlet = midlet;
        initLayout();
    }

    private void initLayout() {
        // The size is fixed here, not taken from getWidth or getHeight.
        screenWidth = 240;
        screenHeight = 320;
        itemsTop = 90;
        centerX = 161;
        itemSpacing = 10;
        visibleRows = 6;
        textOffsetY = -10;
        buttonMargin = 38;
        // Soft-key labels are bottom-anchored 2 pixels above the screen bottom, centred 38 pixels
        // in from each side.
        buttonY = screenHeight - 2;
        selectorStartX = 95;
        selectorEndX = 366;
        selectorX = selectorStartX;
        selectorStep = 6;
    }

    public final void showNotify() {
        setFullScreenMode(true);
        // Drops the images held by the other screens and the game before this menu loads its own.
        midlet.splashCanvas.releaseImages();
        midlet.textForm.releaseImages();
        midlet.game.releaseGame();
        loadImages();

        // While isShown is true, the run loop animates. When it is false, the loop waits until
        // notify() is called here.
        isShown = true;
        // A new thread starts when none exists, which is the first show or any show after
        // hideNotify cleared it. Otherwise the thread waiting in run is woken.
        if (animThread == null) {
            animThread = new Thread(this);
            animThread.start();
            return;
        }
        synchronized (this) {
            notify();
        }
    }

    public final void hideNotify() {
        isShown = false;
        // Clearing animThread ends the run loop after its current wait, and the thread is woken
        // for this to take effect.
        animThread = null;
        synchronized (this) {
            notify();
        }
    }

    // Load menu artwork and selection icons
    private void loadImages() {
        try {
            // Each image loads only when it is missing, so a show after releaseImages reloads what
            // was dropped. A failure stops loading at that image and leaves the later ones null.
            if (backgroundImage == null) backgroundImage = Image.createImage("/back.jpg");
            if (blockImage == null) blockImage = Image.createImage("/block.png");
            if (selectionImage == null) selectionImage = Image.createImage("/selection.png");
            if (buttonImage == null) buttonImage = Image.createImage("/button.png");
            if (upArrow == null) upArrow = Image.createImage("/upArrow.png");
            if (downArrow == null) downArrow = Image.createImage("/downArrow.png");
        } catch (Exception e) {
            System.out.println("ex in MENU createimage");
        }
    }

    public final void releaseImages() {
        backgroundImage = null;
        blockImage = null;
        selectionImage = null;
        buttonImage = null;
        upArrow = null;
        downArrow = null;
        // Every image is nulled so that the next showNotify loads them all again.
        System.gc();
    }

    // Animates the selector while the menu is shown, otherwise waits
    public final void run() {
        // The loop lasts only while this thread is still the one stored in animThread.
        while (Thread.currentThread() == animThread) {
            if (isShown) {
                try {
                    synchronized (this) {
                        // The 1 ms timed wait paces the animation, and a notify ends it early.
                        wait(1);
                    }
                    advanceSelector();
                    repaint();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                try {
                    synchronized (this) {
                        // A thread that hideNotify has already let go does not wait.
                        if (Thread.currentThread() == animThread) wait();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    private void advanceSelector() {
        if (selectorVisible) {
            // Adds a step per tick while selectorX is still at or before selectorEndX, so the last
            // drawn position can overshoot it by up to one step.
            if (selectorX <= selectorEndX) {
                selectorX += selectorStep;
            } else {
                selectorX = selectorStartX;
            }
        }
    }

    // Renders the visible rows and scroll arrows
    public final void paint(Graphics g) {
        try {
            int row = 0;
            // The light-blue fill goes down first, so the screen is still solid when
            // backgroundImage is null.
            g.setColor(199, 236, 253);
            g.fillRect(0, 0, screenWidth, screenHeight);
            if (backgroundImage != null) g.drawImage(backgroundImage, 0, 0, 0);
            g.drawImage(buttonImage, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
            g.drawImage(buttonImage, screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
            // While the midlet has flagged an exit request, the rows are replaced by a Yes/No
            // prompt placed under the two soft keys, and keyPressed acts on it.
            if (midlet.exitRequested) {
                midlet.fontRenderer.drawText(g, "Do you want", midlet.splashCanvas.centerX, screenHeight / 2, Graphics.HCENTER | Graphics.BOTTOM);
                midlet.fontRenderer.drawText(g, "to exit?", midlet.splashCanvas.centerX, screenHeight / 2 + midlet.textForm.lineSpacing, Graphics.HCENTER | Graphics.BOTTOM);
                midlet.fontRenderer.drawText(g, "Yes", buttonMargin, buttonY, Graphics.HCENTER | Graphics.BOTTOM);
                midlet.fontRenderer.drawText(g, "No", screenWidth - buttonMargin, buttonY, Graphics.HCENTER | Graphics.BOTTOM);
                return;
            }
            for (int i = firstVisible; i <= lastVisible; i++) {
                // Row n of the window is centred at itemsTop + n * 28; for example, the third
                // visible row is at 90 + 2 * 28 = 146. Its text is drawn from 10 pixels above that
                // centre.
                g.drawImage(blockImage, centerX, itemsTop + row * (itemHeight + itemSpacing), Graphics.VCENTER | Graphics.HCENTER);
                midlet.fontRenderer.drawText(g, items[i], centerX, textOffsetY + itemsTop + row * (itemHeight + itemSpacing), Graphics.TOP | Graphics.HCENTER);
                if (selectedIndex == i && selectorVisible) {
                    // The clip limits the sliding selection image to a strip one block wide
                    // starting at selectorStartX, so it appears to sweep across the block. The
                    // full clip is restored afterwards for the labels and arrows.
                    g.setClip(selectorStartX, 0, blockImage.getWidth(), screenHeight);
                    g.drawImage(selectionImage, selectorX, itemsTop + row * (itemHeight + itemSpacing), Graphics.VCENTER | Graphics.HCENTER);
                    g.setClip(0, 0, screenWidth, screenHeight);
                }
                row++;
            }

            g.setColor(0, 0, 0);
            if (leftCommand != null)
                midlet.fontRenderer.drawText(g, leftCommand.getLabel(), buttonMargin, buttonY, Graphics.HCENTER | Graphics.BOTTOM);
            if (rightCommand != null)
                midlet.fontRenderer.drawText(g, rightCommand.getLabel(), screenWidth - buttonMargin, buttonY, Graphics.HCENTER | Graphics.BOTTOM);

            // An arrow shows only when there are items above or below the window.
            if (firstVisible > 0 && upArrow != null)
                g.drawImage(upArrow, centerX, upArrowY, Graphics.TOP | Graphics.HCENTER);
            if (lastVisible < itemCount - 1 && downArrow != null)
                g.drawImage(downArrow, centerX, downArrowY, Graphics.TOP | Graphics.HCENTER);

        } catch (Exception e) {
            System.out.println("ex in paint MENU");
        }
    }

    public final void removeCommand(Command cmd) {
        // Only the slot that holds this exact Command object is cleared.
        if (cmd == leftCommand) {
            leftCommand = null;
            return;
        }
        if (cmd == rightCommand) {
            rightCommand = null;
            return;
        }
    }

    public final void addCommand(Command cmd) {
        int type = cmd.getCommandType();
        // BACK, CANCEL and EXIT commands take the right soft key and every other type takes the
        // left. A later command for the same side replaces the earlier one.
        if (type == Command.BACK || type == Command.CANCEL || type == Command.EXIT) {
            rightCommand = cmd;
            return;
        } else {
            leftCommand = cmd;
            return;
        }
    }

    public final void setCommandListener(CommandListener l) {
        listener = l;
    }

    /**
     * The title is ignored, and the menu draws none.
     */
    public final void setTitle(String str) {
    }

    public final void addItem(String item) {
        items[itemCount] = item;
        itemCount++;
        // The window grows by one row per added item until it holds visibleRows rows. After six
        // items it spans 0..5, and a seventh item leaves it there, which brings up the down arrow.
        if (lastVisible - firstVisible < visibleRows - 1 && lastVisible < itemCount - 1) {
            lastVisible++;
        }
    }

    public final void removeItem(int index) {
        // An index at or past itemCount, or an empty list, leaves everything unchanged.
        if (index < itemCount && itemCount > 0) {
            // Each later item moves up one place, and the last place is cleared.
            for (int i = index; i < itemCount - 1; i++)
                items[i] = items[i + 1];

            items[itemCount - 1] = null;
            itemCount--;
            // A selection left past the end moves onto the new last item.
            if (selectedIndex >= itemCount && selectedIndex > 0) selectedIndex--;
            // Refits the window to the shortened list and the possibly moved selection.
            clampScroll();
            repaint();
        }
    }

    // Maintains scroll window to keep the current selection visible
    private void clampScroll() {
        // A selection above the window moves the window to start at it, and a selection below
        // moves it to end at it. A selection inside a window shorter than visibleRows widens the
        // window by one row at the top. The bounds are then clipped to 0..itemCount-1.
        if (selectedIndex < firstVisible) {
            firstVisible = selectedIndex;
            lastVisible = firstVisible + visibleRows - 1;
        } else if (selectedIndex > lastVisible) {
            lastVisible = selectedIndex;
            firstVisible = lastVisible - visibleRows + 1;
        } else {
            if (lastVisible - firstVisible < visibleRows - 1) {
                firstVisible--;
            }
        }
        if (lastVisible >= itemCount) {
            lastVisible = itemCount - 1;
        }
        if (firstVisible < 0) {
            firstVisible = 0;
        }
    }

    public final void keyPressed(int keyCode) {
        // The left soft key and FIRE both confirm. During the exit prompt they call destroyApp;
        // otherwise they send the left command to the listener.
        if (keyCode == midlet.leftSoftKeyCode || getGameAction(keyCode) == Canvas.FIRE) {
            if (midlet.exitRequested) {
                midlet.destroyApp(true);
            } else if (leftCommand != null && listener != null) {
                listener.commandAction(leftCommand, this);
            }
        } else if (keyCode == midlet.rightSoftKeyCode) {
            // The right soft key dismisses the exit prompt, or otherwise sends the right command.
            if (midlet.exitRequested) {
                midlet.exitRequested = false;
            } else if (rightCommand != null && listener != null) {
                listener.commandAction(rightCommand, this);
            }
        }

        switch (getGameAction(keyCode)) {
        case Canvas.UP:
            // The guards stop movement at the first and last item instead of wrapping, so the
            // modulo leaves the already decremented index as it is. Each move restarts the
            // selector at selectorStartX.
            if (selectedIndex > 0) {
                if (!selectorVisible) selectorVisible = true;
                selectorX = selectorStartX;
                if (itemCount > 0) {
                    selectedIndex = (--selectedIndex % itemCount + itemCount) % itemCount;
                    clampScroll();
                    repaint();
                }
            }
            break;

        case Canvas.DOWN:
            if (selectedIndex < itemCount - 1) {
                if (!selectorVisible) selectorVisible = true;
                selectorX = selectorStartX;
                if (itemCount > 0) {
                    selectedIndex = (selectedIndex + 1) % itemCount;
                    clampScroll();
                    repaint();
                }
            }
            break;
        }
    }
}
