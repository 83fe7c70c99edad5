/*
 * Plays levels from the top menu on the running MIDlet, with the game thread painting, and waits
 * on its fields for each state. One test drives, stops, changes lanes and throws. Others cover the
 * result keys after a met or missed target, the name form for a high score, and pausing with
 * Resume. The last two cover the music players, including none at all with sound off.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Jobs 5, 6, 7, 8 and 11: a level played from the menu, its results, the name form, pause and sound. */
public class GameTest {

    @Test
    public void newGameBriefsThenTheScooterDrivesStopsTurnsAndThrows() throws Exception {
        Skelton midlet = Phone.menu();
        DeliveryGame game = midlet.game;
        // A saved game puts Resume first, and New Game then sits at index 1.
        Phone.select(midlet, midlet.resumeAvailable ? 1 : 0);
        Phone.waitFor("the briefing", () -> midlet.display.getCurrent() == midlet.textForm);
        // The briefing opens with the level title; trim drops any spaces around it.
        assertEquals("LEVEL 1", midlet.textForm.lines[0].trim());
        midlet.textForm.keyPressed(midlet.leftSoftKeyCode);
        // Checked straight after Ok, before the keypad help has had time to end.
        assertTrue("the keypad help comes first", game.isIntro);
        Phone.waitFor("play", () -> game.isShown && !game.isIntro);
        assertEquals(1, game.level);

        Phone.driveAndStop(game);
        // animTick counts painted frames, so waiting for five more shows the road stays still
        // while frames go on.
        int stoppedAt = game.scrollX, tick = game.animTick;
        Phone.waitFor("more frames", () -> game.animTick > tick + 5);
        assertEquals("stopped", stoppedAt, game.scrollX);

        int lane = game.carY;
        game.keyPressed(Phone.UP);
        // carY shrinks going up a lane and grows going down, and each key is released before the
        // next is pressed.
        Phone.waitFor("a lane up", () -> game.carY < lane);
        game.keyReleased(Phone.UP);
        game.keyPressed(Phone.DOWN);
        Phone.waitFor("a lane down", () -> game.carY > lane);
        game.keyReleased(Phone.DOWN);

        game.keyPressed(midlet.selectKeyCode);
        assertTrue("select throws a parcel", game.isThrowing);
        Phone.waitFor("the parcel to land", () -> !game.isThrowing);
        // The test expects objectFrame to read 1 once the parcel has landed.
        assertEquals(1, game.objectFrame);
    }

    @Test
    public void resultsLeadToTheNextLevelARetryOrTheMenu() throws Exception {
        Skelton midlet = Phone.menu();
        DeliveryGame game = Phone.frozenGame();
        // Meeting the target exactly is enough for level complete and its clip.
        game.todaySales = game.targetSales;
        Phone.timeOut(game);
        assertTrue("target met", game.isLevelComplete);
        assertTrue(Phone.started(midlet.levelCompletePlayer));
        game.keyPressed(midlet.leftSoftKeyCode);
        assertEquals(2, game.level);
        // Level 2 expects a target of 5 sales.
        assertEquals(5, game.targetSales);
        Phone.waitFor("the next briefing", () -> midlet.display.getCurrent() == midlet.textForm);
        assertEquals("LEVEL 2", midlet.textForm.lines[0].trim());
        midlet.textForm.keyPressed(midlet.leftSoftKeyCode);
        Phone.waitFor("level 2", () -> game.isShown && !game.isIntro);

        Phone.freeze(game);
        // The score is raised before the miss, so the 0 after the retry shows that a retry starts
        // the level again from nothing.
        game.score = 40;
        Phone.timeOut(game);
        assertTrue("target missed", game.isGameOver);
        game.keyPressed(midlet.leftSoftKeyCode);
        Phone.waitFor("the briefing again", () -> midlet.display.getCurrent() == midlet.textForm);
        assertEquals(2, game.level);
        assertEquals(0, game.score);
        midlet.textForm.keyPressed(midlet.leftSoftKeyCode);
        Phone.waitFor("level 2 again", () -> game.isShown && !game.isIntro);
        Phone.timeOut(Phone.freeze(game));
        // The right soft key on game over goes to the menu, and with no game left to resume New
        // Game is first again.
        game.keyPressed(midlet.rightSoftKeyCode);
        Phone.waitFor("the menu", () -> midlet.display.getCurrent() == midlet.menuForm);
        assertEquals("no game left to resume", "New Game", midlet.menuForm.items[0]);
    }

    @Test
    public void aHighScoreAsksForANameAndPutsItInTheTable() throws Exception {
        Skelton midlet = Phone.menu();
        DeliveryGame game = Phone.frozenGame();
        // A score of 500 after game over brings up the name form, and the name and score are
        // expected at the top of the table.
        game.score = 500;
        Phone.timeOut(game);
        game.keyPressed(midlet.rightSoftKeyCode);
        Phone.waitFor("the name form", () -> midlet.display.getCurrent() == game.nameForm);
        game.nameField.setString("ACE");
        game.commandAction(game.okCommand, game.nameForm);
        Phone.waitFor("the menu", () -> midlet.display.getCurrent() == midlet.menuForm);
        assertEquals("ACE", midlet.saveManager.names[0]);
        assertEquals(500, midlet.saveManager.scores[0]);
    }

    @Test
    public void pauseShowsResumeWhichContinuesTheSameLevel() throws Exception {
        Skelton midlet = Phone.menu();
        DeliveryGame game = Phone.play();
        Phone.driveAndStop(game);
        int scrollX = game.scrollX;

        game.keyPressed(midlet.rightSoftKeyCode);
        // The wait needs both the menu on screen and pendingResume cleared, so the checks below
        // see the finished pause.
        Phone.waitFor("the pause's menu", () -> midlet.display.getCurrent() == midlet.menuForm && !game.pendingResume);
        assertEquals("Resume", midlet.menuForm.items[0]);
        Phone.select(midlet, 0);
        Phone.waitFor("the game again", () -> game.isShown && game.imagesLoaded);
        assertEquals(1, game.level);
        // Resume returns to the same level at the same scroll position.
        assertEquals(scrollX, game.scrollX);
        assertFalse("no keypad help on resume", game.isIntro);
        // The thread from before the pause must have left run, leaving game.gameThread the only
        // one.
        Phone.waitFor("the paused thread to end", () -> Phone.playingOnOneThread(game));

        // The phone pausing the MIDlet does the same.
        midlet.pauseApp();
        Phone.waitFor("the pause's menu", () -> midlet.display.getCurrent() == midlet.menuForm && !game.pendingResume);
        assertEquals("Resume", midlet.menuForm.items[0]);
    }

    @Test
    public void musicPlaysInTheGameAndAClipAtItsEnd() throws Exception {
        Skelton midlet = Phone.menu();
        DeliveryGame game = Phone.play();
        Phone.waitFor("the background music", () -> Phone.started(midlet.backMusicPlayer));
        Phone.freeze(game);
        Phone.timeOut(game);
        assertTrue(game.isGameOver);
        // At game over the game over clip plays and the background player is null, so only one
        // player exists.
        assertTrue(Phone.started(midlet.gameOverPlayer));
        assertNull("one player at a time", midlet.backMusicPlayer);
    }

    @Test
    public void noPlayerIsMadeWithSoundOff() throws Exception {
        Skelton midlet = Phone.menu();
        // Sound is switched off and restored in finally, because every test shares the one MIDlet
        // Phone keeps.
        midlet.saveManager.musicEnabled = false;
        try {
            DeliveryGame game = Phone.frozenGame();
            Phone.timeOut(game);
            assertTrue(game.isGameOver);
            assertNull(midlet.backMusicPlayer);
            assertNull(midlet.gameOverPlayer);
        } finally {
            midlet.saveManager.musicEnabled = true;
        }
    }
}
