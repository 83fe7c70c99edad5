/*
 * Checks what the store named "LAK" keeps across a restart, where a restart is a new Skelton made
 * directly. Pausing a game must write the scores, names, sound setting and the game's level and
 * scroll position, so the new instance holds them and offers Resume. A store with too few records
 * must be replaced by the defaults, which are then written back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Job 9 and SaveManager's store rules: the RecordStore "LAK" outlives the MIDlet. */
public class SaveTest {

    @Test
    public void aPausedGameScoresAndSoundAreReadBackAfterARestart() throws Exception {
        Skelton midlet = Phone.menu();
        DeliveryGame game = Phone.play();
        Phone.driveAndStop(game);
        midlet.saveManager.scores[0] = 900;
        midlet.saveManager.names[0] = "BOB";
        midlet.saveManager.musicEnabled = true;
        // The right soft key pauses the game, and the pause is what writes these values.
        game.keyPressed(midlet.rightSoftKeyCode);
        Phone.waitFor("the pause's menu", () -> midlet.display.getCurrent() == midlet.menuForm && !game.pendingResume);

        // No startup call is made, so the values below come from what constructing a Skelton
        // reads.
        Skelton restarted = new Skelton();
        assertEquals(900, restarted.saveManager.scores[0]);
        assertEquals("BOB", restarted.saveManager.names[0]);
        assertTrue(restarted.saveManager.musicEnabled);
        assertEquals(game.scrollX, restarted.game.scrollX);
        assertEquals(1, restarted.game.level);
        restarted.resumeMidlet();
        assertEquals("Resume", restarted.menuForm.items[0]);
    }

    @Test
    public void aStoreWithFewerThanThreeRecordsLoadsTheDefaults() throws Exception {
        Skelton midlet = Phone.menu();
        // The store is remade with one record, fewer than the three loadGame expects.
        RecordStore.deleteRecordStore("LAK");
        RecordStore store = RecordStore.openRecordStore("LAK", true);
        store.addRecord(new byte[] {1}, 0, 1);
        store.closeRecordStore();
        SaveManager save = midlet.saveManager;
        // These values are set before loading so the checks can show that the defaults overwrite
        // them.
        save.scores[0] = 900;
        save.names[0] = "BOB";
        save.hasSave = true;
        save.loadGame();
        assertEquals(0, save.scores[0]);
        assertEquals("****", save.names[0]);
        assertFalse(save.hasSave);
        assertTrue(save.paused);
        // The defaults are written under IDs 1 to 3, so a restart reads them back.
        assertEquals("****", new Skelton().saveManager.names[0]);
    }
}
