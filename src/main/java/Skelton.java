/*
 * Runs the MIDlet: the constructor shows the splash canvas, loads saved data and builds a menu
 * canvas and a text canvas that both send their commands back here. ShowWindow switches screens by
 * a numeric id whose tens digit names the parent screen, so 10 to 15 sit under menu 1.
 * commandAction goes down with displayState * 10 + index and back up with displayState / 10,
 * remembering the highlighted menu index per depth. Five MIDI players are kept in fields, and
 * playSound starts one after stopping the other four. The lifecycle callbacks pause the game or
 * save it before exit.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class Skelton extends MIDlet implements CommandListener {

    public Display display;
    public Command okCommand = new Command("Ok", Command.OK, 2);
    /**
     * Same label, type and priority as okCommand but a separate object; commandAction tells them
     * apart by identity, so this one leads from the level intro text into the game instead of back
     * to the menu.
     */
    public Command nextCommand = new Command("Ok", Command.OK, 2);
    public Command backCommand = new Command("Back", Command.CANCEL, 1);
    public Command exitCommand = new Command("Exit", Command.CANCEL, 2);
    public Command selectCommand = new Command("Select", Command.OK, 1);
    public TextForm textForm = null;
    public MenuCanvas menuForm;
    /**
     * Id last passed to ShowWindow for the splash (0), the main menu (1) or a game or text screen
     * (10 to 15); commandAction derives both child and parent ids from it.
     */
    public int displayState;
    public FontRenderer fontRenderer;
    public boolean resumeAvailable = false;
    /**
     * Raw key codes compared directly with keyPressed codes. leftSoftKeyCode also fires the Ok
     * command on TextForm.
     */
    public int rightSoftKeyCode = -7;
    public int selectKeyCode = -5;
    public int leftSoftKeyCode = -6;
    /**
     * Menu index chosen at menu depths 0 to 3, saved on select and put back into
     * menuForm.selectedIndex on return so the highlight comes back where it was.
     */
    public int selectedIndexLevel0;
    public int selectedIndexLevel1;
    public int selectedIndexLevel2;
    public int selectedIndexLevel3;
    /**
     * Menu depth, raised by one on every select and lowered by one on every Ok or Back.
     */
    public int menuLevel = 0;
    public boolean exitRequested;
    public SaveManager saveManager;
    public SplashCanvas splashCanvas;
    public Player menuMusicPlayer;
    public Player backMusicPlayer;
    public Player levelCompletePlayer;
    public Player gameOverPlayer;
    public Player congratulationPlayer;
    public DeliveryGame game;

    public Skelton() {
        display = Display.getDisplay(this);
        game = new DeliveryGame(this);
        saveManager = new SaveManager(this);
        splashCanvas = new SplashCanvas(this);
        // Only splashCanvas is needed here, which is why this runs before menuForm and textForm
        // exist; showing window 1 at this point would reach buildMenu with a null menuForm.
        ShowWindow(0);
        saveManager.loadGame();
        menuForm = new MenuCanvas("Menu", this);
        menuForm.listener = this;
        menuForm.addCommand(selectCommand);
        textForm = new TextForm(this);
        textForm.commandListener = this;
        textForm.addCommand(okCommand);

    }

    /**
     * hasSave is copied into resumeAvailable before the menu is built, because buildMenu reads it
     * to decide whether a Resume item goes first.
     */
    public void resumeMidlet() {
        if (saveManager.hasSave == true) {
            resumeAvailable = true;
        } else if (saveManager.hasSave == false) {
            resumeAvailable = false;
        }
        ShowWindow(1);
    }

    public final void buildMenu(int window_no) {
        switch (window_no) {
            case 1:
                menuLevel = 0;

                // The count is read once, so the loop removes that many items from the front and
                // empties the menu before it is refilled.
                int count = menuForm.itemCount;
                for (int i = 0; i < count; i++) {
                    menuForm.removeItem(0);
                }
                menuForm.setTitle("Game Name");
                try {

                    // With Resume present every later item moves down by one; commandAction adds 1
                    // to the index when Resume is absent, so New Game maps to window 11 either way
                    // (index 0 + 1 = 1, then 1 * 10 + 1 = 11).
                    if (resumeAvailable) {
                        game.isIntro = false;
                        menuForm.addItem("Resume");
                    }
                    menuForm.addItem("New Game");
                    menuForm.addItem("Instructions");
                    menuForm.addItem("Story");
                    menuForm.addItem("About us");
                    menuForm.addItem("High Scores");
                } catch (Exception e) {
                }
                // The top menu offers Exit in place of Back.
                menuForm.removeCommand(backCommand);
                menuForm.addCommand(exitCommand);
                break;
        }
    }

    /**
     * Shows the screen for an id and records it in displayState; an id with no case, such as 16
     * from an extra menu item, changes nothing.
     */
    public void ShowWindow(int window_No) {
        switch (window_No) {

            // Splash Screen
            case 0:
                display.setCurrent(splashCanvas);
                displayState = 0;
                break;
            // Menu forms
            case 1:
                buildMenu(window_No);
                display.setCurrent(menuForm);
                displayState = window_No;
                break;

            // Game
            case 10:
                // Window 10 is Resume: it reloads the saved level and clears the pause flag before
                // the game canvas takes the display.
                game.reloadLevel();
                game.clearPauseFlag();
                display.setCurrent(game);
                displayState = 10;
                break;
            case 11:
                // Window 11 is New Game: it resets and starts the game, then shows the level intro
                // with nextCommand in the Ok slot so that Ok enters the game. If any step throws,
                // a message is printed and the previous screen stays on.
                try {
                    game.clearArrays();
                    game.startGame();
                    textForm.wrapText("LEVEL 1\nDeliver 3 objects in blue house and avoid other red houses.\nStop at the Petrol Pump to refill Petrol.\nDrive over medipacks to collect them.\nAvoid the obstacles by changing lanes!");
                    textForm.removeCommand(okCommand);
                    textForm.addCommand(nextCommand);
                    display.setCurrent(textForm);
                    displayState = 11;
                    break;
                } catch (Exception e) {
                    System.out.println("in startgame");
                }
                break;
            case 12:


                // Windows 12 to 14 show fixed text with okCommand, whose handler goes back to
                // window 12 / 10 = 1, the main menu.
                textForm.wrapText("INSTRUCTIONS\n\n" +
                        "Achieve Target Sales for each level.\n" +
                        "Press the Right Arrow key or the 6 Key to drive the scooter ahead.\n" +
                        "Press 2 and 8 Key to switch lanes.\n" +
                        "Press 5 to deliver the package to the houses.Deliver only to the Blue Houses!\n" +
                        "Press 4 to stop the scooter. Press 6 to restart the scooter.\n" +
                        "Stop at the Petrol Pump to refill Petrol.\n" +
                        "Drive over medipacks to collect them.\n" +
                        "Avoid the obstacles by changing lanes!\n");

                display.setCurrent(textForm);
                textForm.addCommand(okCommand);
                displayState = 12;
                break;
            case 13:
                textForm.wrapText("STORY\n\n" +
                        "Rocket Singh is a salesman with an ambition, to make it big in life! But " +
                        "can he hold on to his job? " +
                        "Can you help him keep his word and make him the Salesman of the Year?");

                display.setCurrent(textForm);
                textForm.addCommand(okCommand);
                displayState = 13;
                break;

            case 14:
                textForm.wrapText("ABOUT US\n\n" +
                        "Copyright 2009: Example Publisher.\n" +
                        "Developed by: Example Studio, Example City.");

                display.setCurrent(textForm);
                textForm.addCommand(okCommand);
                displayState = 14;
                break;
            // Window 15 wraps no text, because TextForm.paint draws the high score table when
            // displayState is 15.
            case 15:
                textForm.wrapText("");
                display.setCurrent(textForm);
                textForm.addCommand(okCommand);
                displayState = 15;
                break;
            default:
                break;
        }
    }

    /**
     * Screen set-up already happens in the constructor, so nothing runs here.
     */
    public void startApp() {
    }

    public void pauseApp() {
        // The game is only paused when it is not paused already.
        if (saveManager.paused == false) {
            game.pauseGame();
        }
    }

    public void destroyApp(boolean unconditional) {
        // Setting paused here stops pauseApp from calling pauseGame from now on.
        saveManager.paused = true;
        try {
            Thread.sleep(50);
        } catch (Exception ex) {
        }

        // The save runs before notifyDestroyed so it is written while the MIDlet is still alive.
        saveManager.saveGame();
        notifyDestroyed();
    }

    /**
     * List.SELECT_COMMAND or selectCommand opens the chosen child window; okCommand or backCommand
     * returns to the parent; nextCommand leaves the intro for the game; exitCommand only sets a
     * flag.
     */
    public void commandAction(Command c, Displayable d) {
        if ((c == List.SELECT_COMMAND) || (c == selectCommand)) {
            int selectedIndex;
            // displayState / 10 is 0 only for ids 0 to 9, that is on the main menu, the one place
            // where the Resume offset applies; the other two branches use the index as it is.
            if (displayState / 10 == 0) {
                selectedIndex = menuForm.selectedIndex;
                if (!resumeAvailable) {
                    selectedIndex = selectedIndex + 1;
                }
            } else if (displayState / 100 == 0) {
                selectedIndex = menuForm.selectedIndex;
            } else {
                selectedIndex = menuForm.selectedIndex;
            }

            // The raw index is stored for the current depth before menuLevel rises, so it can be
            // restored on the way back.
            if (menuLevel == 0) {
                selectedIndexLevel0 = menuForm.selectedIndex;
            }
            if (menuLevel == 1) {
                selectedIndexLevel1 = menuForm.selectedIndex;
            }
            if (menuLevel == 2) {
                selectedIndexLevel2 = menuForm.selectedIndex;
            }
            if (menuLevel == 3) {
                selectedIndexLevel3 = menuForm.selectedIndex;
            }
            menuLevel = menuLevel + 1;
            // Example: without Resume, Instructions has index 1, which becomes 2, and ShowWindow(1
            // * 10 + 2) opens window 12.
            ShowWindow(displayState * 10 + selectedIndex);

        } else if ((c == backCommand) || (c == okCommand)) {
            // ShowWindow(1) passes through buildMenu, which resets menuLevel to 0, so the checks
            // below then restore selectedIndexLevel0 after the rebuild.
            menuLevel = menuLevel - 1;
            ShowWindow(displayState / 10);
            if (menuLevel == 0) {
                menuForm.selectedIndex = selectedIndexLevel0;
            }
            if (menuLevel == 1) {
                menuForm.selectedIndex = selectedIndexLevel1;
            }

            if (menuLevel == 2) {
                menuForm.selectedIndex = selectedIndexLevel2;
            }
            if (menuLevel == 3) {
                menuForm.selectedIndex = selectedIndexLevel3;
            }


        } else if (c == nextCommand) {
            // isIntro is set before the game canvas is shown, and okCommand is put back so later
            // text screens return to the menu again.
            game.isIntro = true;
            display.setCurrent(game);
            textForm.removeCommand(nextCommand);
            textForm.addCommand(okCommand);
        } else if (c == exitCommand) {
            // Only the flag is set here; nothing in this method calls destroyApp.
            exitRequested = true;
        }
    }

    /**
     * getLength opens the resource once and counts its bytes one at a time to size the array, then
     * a second stream fills it; any exception is swallowed, leaving unread bytes at zero.
     */
    public byte[] readFromFile(String filename) {
        int length = getLength(filename);
        byte[] data = new byte[length];
        DataInputStream is = new DataInputStream(this.getClass().getResourceAsStream(filename));
        try {
            is.readFully(data);
            is.close();
        } catch (Exception e) {
        }
        return data;
    }

    public int getLength(String filename) {
        int value;
        int len = 0;
        DataInputStream is = new DataInputStream(this.getClass().getResourceAsStream(filename));
        try {
            while ((value = is.read()) != -1) {
                len++;
            }
            is.close();
        } catch (Exception e) {
        }
        return len;
    }

    /**
     * Indices 1 to 5 are menu music, level complete, game over, congratulation and background
     * music; each case stops the other four first, so at most one of these players is left
     * running.
     */
    public void playSound(int soundIndex) {
        try {
            // Returns before stopping anything, so with music off a track that is already playing
            // keeps playing.
            if (!saveManager.musicEnabled) {
                return;
            }
            switch (soundIndex) {
                case 1:
                    stopSound(2);
                    stopSound(3);
                    stopSound(4);
                    stopSound(5);
                    // An existing menu player means the music is already on, so it is not
                    // restarted; setLoopCount(-1) makes it repeat without end.
                    if (menuMusicPlayer == null) {
                        menuMusicPlayer = Manager.createPlayer(new DataInputStream(this.getClass().getResourceAsStream("/sound/welcome.mid")), "audio/midi");
                        menuMusicPlayer.setLoopCount(-1);
                        menuMusicPlayer.start();
                    } else {
                        return;
                    }

                    break;
                case 2:
                    stopSound(1);
                    stopSound(3);
                    stopSound(4);
                    stopSound(5);
                    if (levelCompletePlayer == null) {
                        levelCompletePlayer = Manager.createPlayer(new DataInputStream(this.getClass().getResourceAsStream("/sound/levelcomplete.mid")), "audio/midi");
                        levelCompletePlayer.start();
                    } else {
                        return;
                    }
                    break;

                case 3:
                    stopSound(1);
                    stopSound(2);
                    stopSound(4);
                    stopSound(5);
                    if (gameOverPlayer == null) {
                        gameOverPlayer = Manager.createPlayer(new DataInputStream(this.getClass().getResourceAsStream("/sound/gameover.mid")), "audio/midi");
                        gameOverPlayer.start();
                    } else {
                        return;
                    }
                    break;
                case 4:
                    stopSound(1);
                    stopSound(2);
                    stopSound(3);
                    stopSound(5);
                    if (congratulationPlayer == null) {
                        congratulationPlayer = Manager.createPlayer(new DataInputStream(this.getClass().getResourceAsStream("/sound/Congratulation.mid")), "audio/midi");
                        congratulationPlayer.start();
                    } else {
                        return;
                    }
                    break;
                case 5:
                    stopSound(1);
                    stopSound(2);
                    stopSound(3);
                    stopSound(4);
                    // Unlike the other cases, the background player is reused and started again
                    // whenever it is not in the STARTED state.
                    if (backMusicPlayer == null) {
                        backMusicPlayer = Manager.createPlayer(new DataInputStream(this.getClass().getResourceAsStream("/sound/back.mid")), "audio/midi");
                    }
                    if (backMusicPlayer.getState() != Player.STARTED) {
                        backMusicPlayer.setLoopCount(-1);
                        backMusicPlayer.start();
                    } else {
                        return;
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Every player error, such as a missing resource, ends up here and is only printed.
            System.out.println("eeeeee-----" + e);
        }
    }

    /**
     * Each player is stopped, deallocated, closed and set to null, so the next playSound for that
     * index builds a new player; a null player returns at once and errors are swallowed.
     */
    public void stopSound(int soundIndex) {
        try {
            switch (soundIndex) {
                case 1:
                    if (menuMusicPlayer != null) {
                        menuMusicPlayer.stop();
                        menuMusicPlayer.deallocate();
                        menuMusicPlayer.close();
                        menuMusicPlayer = null;
                        System.gc();
                    } else {
                        return;
                    }
                    break;
                case 2:
                    if (levelCompletePlayer != null) {
                        levelCompletePlayer.stop();
                        levelCompletePlayer.deallocate();
                        levelCompletePlayer.close();
                        levelCompletePlayer = null;
                        System.gc();
                    } else {
                        return;
                    }
                    break;

                case 3:
                    if (gameOverPlayer != null) {
                        gameOverPlayer.stop();
                        gameOverPlayer.deallocate();
                        gameOverPlayer.close();
                        gameOverPlayer = null;
                        System.gc();
                    } else {
                        return;
                    }
                    break;
                case 4:
                    if (congratulationPlayer != null) {
                        congratulationPlayer.stop();
                        congratulationPlayer.deallocate();
                        congratulationPlayer.close();
                        congratulationPlayer = null;
                        System.gc();
                    } else {
                        return;
                    }
                    break;
                case 5:
                    if (backMusicPlayer != null) {
                        backMusicPlayer.stop();
                        backMusicPlayer.deallocate();
                        backMusicPlayer.close();
                        backMusicPlayer = null;
                        System.gc();
                    } else {
                        return;
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }
}
