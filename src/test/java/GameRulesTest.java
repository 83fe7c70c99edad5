/*
 * Plays rules one painted frame at a time on a game covered by another screen, so the game's own
 * thread paints nothing and each Phone.frame call is exactly one step. Tests set fields such as
 * scrollX, carY, fuel, score and timeLeftFrames directly, paint, and read the result.
 * Phone.timeOut forces the clock to run out on the next frame, which ends a level in game over,
 * level complete or a win. The last test goes through the name form and the saved score table.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * DeliveryGame's rules, one frame at a time through paint, on level 1 of a new game. Road
 * positions (scrollX) put one house, obstacle, pump or medipack of level 1 at the scooter.
 */
public class GameRulesTest {

    /** Throws a parcel from the scooter and paints frames until it lands. */
    private static void throwParcel(Skelton midlet, int scrollX) {
        DeliveryGame game = midlet.game;
        // The scroll position lines a level 1 target up with the scooter, and canThrow is forced
        // on so the select press always starts a throw.
        game.scrollX = scrollX;
        game.canThrow = true;
        // The key is pressed and released as a phone would, and the loop then paints until
        // isThrowing clears, which is the landing.
        game.keyPressed(midlet.selectKeyCode);
        game.keyReleased(midlet.selectKeyCode);
        while (game.isThrowing) Phone.frame(game);
    }

    /** The briefing's wrapped lines joined again. */
    private static String briefing(Skelton midlet) {
        // Only the first lineCount entries of lines hold text, so the copy drops the rest; joining
        // with spaces lets a phrase split by wrapping match again.
        return String.join(" ", Arrays.copyOf(midlet.textForm.lines, midlet.textForm.lineCount));
    }

    @Test
    public void nextAndARetryBriefLevelFoursTargetAndPlayOnOneGameThread() throws Exception {
        DeliveryGame game = Phone.frozenGame();
        Skelton midlet = game.midlet;
        // Level 3 with the target already met, so the time-out gives level complete and Next moves
        // on to level 4.
        game.level = 3;
        game.todaySales = game.targetSales;
        Phone.timeOut(game);
        game.keyPressed(midlet.leftSoftKeyCode); // Next
        assertEquals(4, game.level);
        // The briefing is passed as the message, so a failure shows what was written instead of
        // the target.
        assertTrue(briefing(midlet), briefing(midlet).contains("Deliver " + game.targetSales + " objects"));
        midlet.textForm.keyPressed(midlet.leftSoftKeyCode);
        // Passing needs the game shown, past the keypad help, and exactly one thread in
        // DeliveryGame.run, and that thread must be game.gameThread.
        Phone.waitFor("one game thread on level 4", () -> Phone.playingOnOneThread(game));

        // The game is covered again before the time-out, so the result comes from this frame and
        // not from the game's own thread.
        Phone.timeOut(Phone.freeze(game));
        assertTrue(game.isGameOver);
        game.keyPressed(midlet.leftSoftKeyCode); // Yes: retry
        assertTrue(briefing(midlet), briefing(midlet).contains("Deliver " + game.targetSales + " objects"));
        midlet.textForm.keyPressed(midlet.leftSoftKeyCode);
        Phone.waitFor("one game thread on the retry", () -> Phone.playingOnOneThread(game));
    }

    @Test
    public void blueHousesSellRedHousesCostAndTheScoreStaysAboveZero() throws Exception {
        DeliveryGame game = Phone.frozenGame();
        Skelton midlet = game.midlet;
        throwParcel(midlet, -330); // blue house at 335
        // A blue house sale adds 100 to both score and earnings and counts one sale.
        assertEquals(100, game.score);
        assertEquals(100, game.earnings);
        assertEquals(1, game.todaySales);

        throwParcel(midlet, -130); // red house at 134
        // A red house takes 50 from both, 100 − 50 = 50, and the sale count stays at 1.
        assertEquals(50, game.score);
        assertEquals(50, game.earnings);
        assertEquals(1, game.todaySales);

        // From 20 the 50 penalty would give −30; the test expects the score to stop at 0.
        game.score = 20;
        throwParcel(midlet, -130);
        assertEquals(0, game.score);
    }

    @Test
    public void obstaclesStopTheScooterAndCostFuelAndHeadOnScore() throws Exception {
        DeliveryGame game = Phone.frozenGame();
        game.score = 100;
        game.scrollX = -1281; // a stop board at y 242 right in front
        game.keyPressed(Phone.RIGHT);
        Phone.frame(game);
        assertFalse("head on stops the road", game.accelerating);
        // One frame driving head on into the board stops the road, leaves fuel at 8 and takes 10
        // off the score, 100 to 90.
        assertEquals(8, game.fuel);
        assertEquals(90, game.score);

        // Thirty-seven more pixels of road put the same board under the scooter, so pressing down
        // runs into it from above.
        game.scrollX = -1318; // the same board just below the scooter
        game.carY = 185;
        game.keyPressed(Phone.DOWN);
        Phone.frame(game);
        // The scooter is kept in its lane, and fuel drops again, 8 to 6, but the score does not.
        assertEquals(185, game.carY);
        assertEquals(6, game.fuel);
        assertEquals("only head on costs score", 90, game.score);
    }

    @Test
    public void aPumpRefillsTheTimeUntilUsedUpAndAMedipackTheFuelOnce() throws Exception {
        DeliveryGame game = Phone.frozenGame();
        game.scrollX = -1332; // the pump at 1347
        game.carY = 170;
        game.timeLeftFrames = 100;
        game.keyPressed(Phone.RIGHT);
        Phone.frame(game);
        // The pump refills the clock to 60 × 30 = 1800 frames; the expected 1799 is that refill
        // less one frame.
        assertEquals(60 * 30 - 1, game.timeLeftFrames);
        assertFalse("the scooter stops at the pump", game.accelerating);
        // With the first pump's timer at 51 the test expects no refill, only the clock going from
        // 100 to 99.
        game.pumpTimers[0] = 51;
        game.timeLeftFrames = 100;
        Phone.frame(game);
        assertEquals(99, game.timeLeftFrames);

        game.scrollX = -1702; // the medipack at 1752
        game.carY = 195;
        game.fuel = 4;
        Phone.frame(game);
        // Touching the medipack raises fuel from 4 to 10.
        assertEquals(10, game.fuel);
        game.fuel = 4;
        Phone.frame(game);
        assertEquals("a medipack is taken once", 4, game.fuel);
    }

    @Test
    public void theRoadsEndWithoutTheTargetIsGameOver() throws Exception {
        DeliveryGame game = Phone.frozenGame();
        // Set one pixel past the scroll value at which the road's end meets the screen's right
        // edge, so the road is already used up.
        game.scrollX = -(game.roadLength - game.screenWidth) - 1;
        game.keyPressed(Phone.RIGHT);
        // The cap of 100 frames makes a game that never ends fail the assertion instead of
        // hanging.
        for (int i = 0; i < 100 && !game.isGameOver; i++) Phone.frame(game);
        assertTrue(game.isGameOver);
        assertFalse(game.isLevelComplete);
    }

    @Test
    public void meetingLevelFivesTargetWinsTheGame() throws Exception {
        DeliveryGame game = Phone.frozenGame();
        Skelton midlet = game.midlet;
        // Level 5 with its target met gives a win, not level complete, and starts the
        // congratulation clip.
        game.level = 5;
        game.targetSales = 12;
        game.todaySales = 12;
        Phone.timeOut(game);
        assertTrue(game.isGameWon);
        assertFalse(game.isLevelComplete);
        assertTrue(Phone.started(midlet.congratulationPlayer));
        // A score of 0 is expected to add nothing to the score table, so the key leads straight
        // back to the menu.
        game.score = 0;
        game.keyPressed(midlet.leftSoftKeyCode);
        Phone.waitFor("the menu", () -> midlet.display.getCurrent() == midlet.menuForm);
    }

    @Test
    public void namesGoInScoreOrderAndAnEmptyOrLowScoreChangesNothing() throws Exception {
        DeliveryGame game = Phone.frozenGame();
        SaveManager save = game.midlet.saveManager;
        save.scores = new int[] {500, 400, 300, 200, 100};
        save.names = new String[] {"A", "B", "C", "D", "E"};
        // 350 falls between 400 and 300, so it goes in at index 2 and the last entry, 100, drops
        // off.
        game.score = 350;
        game.nameField.setString("NEW");
        game.commandAction(game.okCommand, game.nameForm);
        assertArrayEquals(new int[] {500, 400, 350, 300, 200}, save.scores);
        assertArrayEquals(new String[] {"A", "B", "NEW", "C", "D"}, save.names);

        game.score = 999;
        // An empty name leaves the table as it was, even with a score of 999 that would head it.
        game.nameField.setString("");
        game.commandAction(game.okCommand, game.nameForm);
        assertArrayEquals(new int[] {500, 400, 350, 300, 200}, save.scores);

        Phone.frozenGame();
        // 200 only ties the lowest entry; the test expects no name form and no change after the
        // right soft key.
        game.score = 200;
        Phone.timeOut(game);
        assertTrue(game.isGameOver);
        game.keyPressed(game.midlet.rightSoftKeyCode);
        Phone.waitFor("the menu", () -> game.midlet.display.getCurrent() == game.midlet.menuForm);
        assertArrayEquals(new int[] {500, 400, 350, 300, 200}, save.scores);
    }
}
