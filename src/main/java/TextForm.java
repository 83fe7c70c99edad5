/*
 * Full-screen canvas that shows wrapped, scrollable text or, for window 15, a five-row high score
 * table, with its own Ok and Back handling in place of the system commands. wrapText fills lines
 * using the owner's FontRenderer; paint draws from scrollOffset and records visibleEnd, which
 * keyPressed then uses to decide whether down-scrolling is allowed. addCommand keeps one command
 * per kind, and the left soft key or FIRE passes okCmd to commandListener. showNotify releases the
 * menu images and the game's resources before loading this screen's images.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextForm extends Canvas {

    public Image backgroundImage;
    public Image buttonImage;
    public Image dataFormImage;
    public static Image upArrowImage;
    public static Image downArrowImage;
    public int formWidth;
    public int formHeight;
    public int scrollOffset;
    public Command okCmd;
    public Command backCmd;
    /**
     * Grown in steps of five by growLines; after wrapText only the first lineCount entries are
     * meaningful.
     */
    public String[] lines = {null, null, null, null, null};
    public CommandListener commandListener;
    public int paintLine;
    public int totalLines;
    public int textY;
    public int lineCount;
    /**
     * Index one past the last line drawn by the most recent paint; keyPressed compares it with
     * totalLines.
     */
    public int visibleEnd;
    public int lineSpacing;
    public int textX;
    public int textTop;
    public int bottomMargin;
    public int maxLineWidth;
    public int arrowX;
    public int arrowY;
    public int okX;
    public int okY;
    public int imageX;
    public int imageY;
    public Skelton owner;
    public int nameX;
    public int scoreX;
    public int tableTop;
    public int rowHeight;

    public TextForm(Skelton midlet) {
        setFullScreenMode(true);
        owner = midlet;
        initLayout();
    }

    /**
     * The layout is fixed for a 240 by 320 screen whatever the real canvas size is.
     */
    private void initLayout() {
        // Canvas dimensions
        formWidth = 240;
        formHeight = 320;


        imageX = 165;
        imageY = 165;

        // Text area geometry
        textX = 165;
        textTop = 60;
        bottomMargin = 60;
        maxLineWidth = 130;
        lineSpacing = 14;

        // Scroll arrow position
        arrowX = (formWidth / 2) + 50;
        arrowY = formHeight - 35;

        // Ok button position
        okX = 38;
        // Bottom-anchored Ok label, 2 pixels above the bottom edge at y = 318.
        okY = formHeight - 2;

        nameX = 131;
        scoreX = 197;
        tableTop = 105;
        rowHeight = 22;
    }

    public final void paint(Graphics g) {
        try {
            textY = 1;
            paintLine = 0;


            // Fill the screen with the background colour
            g.setColor(0xC7ECFD);
            g.fillRect(0, 0, formWidth, formHeight);
            // Draw background image

            if (backgroundImage != null) {
                g.drawImage(backgroundImage, formWidth / 2, formHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
            }

            // Draw the data form panel

            if (dataFormImage != null) {
                g.drawImage(dataFormImage, imageX, imageY, Graphics.VCENTER | Graphics.HCENTER);
            }
            textY = owner.fontRenderer.lineHeight() + 2;

            // Headers sit one row above tableTop, at y = 83, and the five rows at 105, 127, 149,
            // 171 and 193.
            if (owner.displayState == 15) {
                owner.fontRenderer.drawText(g, "NAME", nameX, tableTop - rowHeight, Graphics.TOP | Graphics.HCENTER);
                owner.fontRenderer.drawText(g, "SCORE", scoreX, tableTop - rowHeight, Graphics.TOP | Graphics.HCENTER);

                for (byte i = 0; i < 5; i++) {
                    owner.fontRenderer.drawText(g, "" + owner.saveManager.names[i], nameX, tableTop + (i * rowHeight), Graphics.TOP | Graphics.HCENTER);
                    owner.fontRenderer.drawText(g, "" + owner.saveManager.scores[i], scoreX, tableTop + (i * rowHeight), Graphics.TOP | Graphics.HCENTER);
                }
            } else {
                textY = textTop + 10;
                // Paint Text if it will fit the allotted area
                if (lineCount == 1) {
                    owner.fontRenderer.drawText(g, lines[0], (formWidth - owner.fontRenderer.measureWidth(lines[0])) / 2, textY, Graphics.TOP | Graphics.LEFT);
                } else {
                    for (paintLine = scrollOffset; paintLine < lineCount; paintLine++) {
                        if (textY + lineSpacing < formHeight - bottomMargin) {
                            owner.fontRenderer.drawText(g, lines[paintLine], textX, textY, Graphics.TOP | Graphics.HCENTER);
                            textY += lineSpacing;
                        } else {
                            break;
                        }
                    }
                    visibleEnd = paintLine;
                }
                // Draw the "up" arrow if scrolling is available
                if (scrollOffset > 0) {
                    if (lineCount > 1) {
                        g.drawImage(upArrowImage, arrowX - 5, arrowY, Graphics.HCENTER | Graphics.BOTTOM);
                    }
                }
                // Draw the "down" arrow if scrolling is available
                if (visibleEnd < lineCount) {
                    if (lineCount > 1) {
                        g.drawImage(downArrowImage, arrowX + 5, arrowY, Graphics.HCENTER | Graphics.BOTTOM);
                    }
                }
            }
            g.drawImage(buttonImage, 0, formHeight, Graphics.LEFT | Graphics.BOTTOM);

            // The Ok label is shown only while an OK-type command is set.
            if (okCmd != null) {
                owner.fontRenderer.drawText(g, "Ok", okX, okY, Graphics.HCENTER | Graphics.BOTTOM);
            }
        } catch (Exception ex) {
            System.out.println("ex in FORM paint");
        }

    }

    /**
     * A slot is cleared only if it holds this exact object; any other command is ignored.
     */
    public final void removeCommand(Command cmd) {
        if (cmd == okCmd) {
            okCmd = null;
        } else if (cmd == backCmd) {
            backCmd = null;
        }
    }

    /**
     * Holds one command per kind: BACK, EXIT and CANCEL replace backCmd and every other type
     * replaces okCmd, so adding nextCommand after removing okCommand puts it in the Ok slot.
     */
    public final void addCommand(Command cmd) {
        int commandType = cmd.getCommandType();
        if (commandType == Command.BACK || commandType == Command.EXIT || commandType == Command.CANCEL) {
            backCmd = cmd;
        } else {
            okCmd = cmd;
        }
    }

    public final void setCommandListener(CommandListener listener) {
        commandListener = listener;
    }

    /**
     * Builds each word one character at a time and measures it together with the current line. A
     * word that stays within 130 pixels is added at a space, and a newline or carriage return also
     * closes the line. On overflow, a separator starts a new line holding the word, a word too
     * long for an empty line loses its last character (reread on the next pass), and other
     * overflow starts an empty line while the word keeps growing.
     */
    public final void wrapText(String text) {
        int lineWidth = 0;
        int charWidth = 0;
        int line = 0;
        int letter = 0;
        String currentWord = "";
        String currentLine = "";
        scrollOffset = 0;
        // Trailing space is required to make last word complete
        String text2 = text + " ";
        lineCount = 0;
        lines[lineCount] = "";
        char[] chars = text2.toCharArray();
        for (letter = 0; letter < chars.length; letter++) {
            currentWord = currentWord + chars[letter];
            charWidth = owner.fontRenderer.measureWidth(currentWord);
            lineWidth = charWidth + owner.fontRenderer.measureWidth(lines[lineCount]);
            if (lineWidth > maxLineWidth) {
                // On this branch a non-empty line is pushed down with the word, separator
                // included, as the next line's start; otherwise the word is cut and letter-- makes
                // the loop process the removed character again.
                if ((((chars[letter] == ' ') || (chars[letter] == '\n')) || chars[letter] == '\r') || (lines[lineCount].length() == 0)) {
                    if (lines[lineCount].length() > 0) {
                        lineCount++;
                        growLines(lineCount);
                    } else {
                        // Remove the character that just made the line too long
                        // and transfer it to the next line
                        currentWord = currentWord.substring(0, currentWord.length() - 1);
                        letter--;
                    }
                    // assign if any characters left after currentWord has been reduced
                    lines[lineCount] = currentWord;
                    currentWord = "";
                } else {
                    lineCount++;
                    growLines(lineCount);
                    lines[lineCount] = "";
                }
            } else {
                if (chars[letter] == ' ') {
                    lines[lineCount] = lines[lineCount] + currentWord;
                    currentWord = "";
                } else if (chars[letter] == '\n' || chars[letter] == '\r') {
                    lines[lineCount] = lines[lineCount] + currentWord;
                    lineCount++;
                    growLines(lineCount);
                    lines[lineCount] = "";
                    currentWord = "";
                }
            }
        }
// Make sure last line gets counted
        lineCount++;
        growLines(lineCount);
        // keyPressed uses totalLines to tell whether lines remain past visibleEnd.
        totalLines = lineCount;
    }

    /**
     * Called each time lineCount advances so that lines[index] can always be written; when index
     * reaches the length, for example 5, the array is copied into one of index + 5 = 10 slots.
     */
    private void growLines(int index) {
        if (index == lines.length) {
            String[] growth = new String[index + 5];
            System.arraycopy(lines, 0, growth, 0, lines.length);
            lines = null;
            lines = growth;
            System.gc();
        }
    }

    /**
     * Scrolling down depends on visibleEnd from the last paint, so it stops once the final line
     * has been drawn; every key ends with a repaint.
     */
    public final void keyPressed(int keyCode) {
        // Scroll down if possible
        if (getGameAction(keyCode) == Canvas.DOWN) {
            if (totalLines > visibleEnd) {
                scrollOffset++;
            }
            // Scroll up if possible
        } else if (getGameAction(keyCode) == Canvas.UP) {
            if (scrollOffset > 0) {
                scrollOffset--;
            }
        }
        // The left soft key, or FIRE, acts as Ok. It only does so while an OK-type
        // command is set.
        if (((keyCode == owner.leftSoftKeyCode || getGameAction(keyCode) == Canvas.FIRE) && okCmd != null)) {
            // Execute the Ok command
            if (commandListener != null) {
                commandListener.commandAction(okCmd, this);
            }
        }
        repaint();
    }

    private void loadImages() {
        try {
            if (backgroundImage == null) {
                backgroundImage = Image.createImage("/back.jpg");
            }
            if (dataFormImage == null) {
                dataFormImage = Image.createImage("/dataform.png");
            }
            if (buttonImage == null) {
                buttonImage = Image.createImage("/button.png");
            }
            if (upArrowImage == null) {
                upArrowImage = Image.createImage("/upArrow.png");
            }
            if (downArrowImage == null) {
                downArrowImage = Image.createImage("/downArrow.png");
            }
        } catch (Exception ex) {
            System.out.println("ex in form createimage");
        }
    }

    /**
     * Frees the menu images and game resources before loading this screen's images, so both
     * screens do not hold their images at once.
     */
    public final void showNotify() {
        setFullScreenMode(true);
        owner.menuForm.releaseImages();
        owner.game.releaseGame();
        loadImages();
    }

    public final void hideNotify() {
    }

    /**
     * The arrow images are static and shared by every TextForm, so clearing them here clears them
     * for all instances until loadImages runs again.
     */
    public final void releaseImages() {
        backgroundImage = null;
        buttonImage = null;
        dataFormImage = null;
        upArrowImage = null;
        downArrowImage = null;
        System.gc();
    }
}
