/*
 * Persists settings and a game snapshot in a record store named "LAK". Record 1 holds the music
 * flag, record 2 the sound-effects flag, and record 3 a byte snapshot of the high-score table plus
 * fields of midlet.game. saveGame writes all three through writeRecord, and loadGame reads them
 * back. When the store has fewer than three records, loadGame sets defaults and saves them
 * instead. serializeState and deserializeState must handle the same fields in the same order,
 * because the snapshot carries no field tags.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public class SaveManager {

    /**
     * Stored as one byte each, with 0 meaning on and 1 meaning off.
     */
    public boolean musicEnabled, sfxEnabled;
    /**
     * The five-entry high-score table, where scores and names pair by index.
     */
    public int[] scores = new int[5];
    public String[] names = new String[5];
    public boolean hasSave, paused;
    public Skelton midlet;

    public SaveManager(Skelton midlet) {
        this.midlet = midlet;
        System.out.println("game---- " + midlet.game);
    }

    /**
     * Returns null when any write fails. writeRecord then fails on data.length and logs the record
     * id.
     */
    private byte[] serializeState() {
        byte[] data = null;
        ByteArrayOutputStream buffer = null;
        DataOutputStream out = null;
        try {
            buffer = new ByteArrayOutputStream();
            out = new DataOutputStream(buffer);

            // Persistent data
            for (int i = 0; i < 5; i++) out.writeInt(scores[i]);
            // writeUTF throws on a null name, so names must be filled by resetState or a load
            // before any save.
            for (int i = 0; i < 5; i++) out.writeUTF(names[i]);
            out.writeBoolean(hasSave);

            // Game state
            out.writeBoolean(paused);
            // Only the low 8 bits of level are stored, and readByte reads them back as a signed
            // byte.
            out.writeByte(midlet.game.level);
            out.writeBoolean(midlet.game.isThrowing);
            out.writeInt(midlet.game.roadLength);
            out.writeInt(midlet.game.scrollX);
            out.writeInt(midlet.game.carX);
            out.writeInt(midlet.game.carY);
            out.writeInt(midlet.game.objectX);
            out.writeInt(midlet.game.objectY);
            out.writeInt(midlet.game.objectFrame);
            out.writeInt(midlet.game.timeLeftFrames);

            out.writeInt(midlet.game.secondsLeft);
            out.writeInt(midlet.game.timeLimitSeconds);

            out.writeInt(midlet.game.maxFuel);
            out.writeInt(midlet.game.score);
            out.writeInt(midlet.game.earnings);
            out.writeInt(midlet.game.todaySales);
            out.writeInt(midlet.game.fuel);

            // The count written follows pumpTimers.length, so the array must have the same length
            // when the snapshot is read.
            for (int i = 0; i < midlet.game.pumpTimers.length; i++) {
                out.writeInt(midlet.game.pumpTimers[i]);
            }

            data = buffer.toByteArray();
        } catch (Exception ex) {
            System.out.println("compdb  " + ex + "compreess to byte");
        } finally {
            try {
                out.close();
            } catch (Exception e) {}
            try {
                buffer.close();
            } catch (Exception e) {
                System.out.println("compdb  " + e);
            }
        }
        return data;
    }

    /**
     * Reads fields in exactly the order serializeState wrote them. A short record stops at the
     * first failing read, which keeps the earlier fields restored and leaves the later ones as
     * they were.
     */
    private void deserializeState(byte[] data) {
        DataInputStream in = null;
        try {
            in = new DataInputStream(new ByteArrayInputStream(data));

            for (int i = 0; i < 5; i++) scores[i] = in.readInt();
            for (int i = 0; i < 5; i++) names[i] = in.readUTF();
            hasSave = in.readBoolean();

            // Restore
            paused = in.readBoolean();
            midlet.game.level = in.readByte();
            midlet.game.isThrowing = in.readBoolean();
            midlet.game.roadLength = in.readInt();
            midlet.game.scrollX = in.readInt();
            midlet.game.carX = in.readInt();
            midlet.game.carY = in.readInt();
            midlet.game.objectX = in.readInt();
            midlet.game.objectY = in.readInt();
            midlet.game.objectFrame = in.readInt();
            midlet.game.timeLeftFrames = in.readInt();
            midlet.game.secondsLeft = in.readInt();
            midlet.game.timeLimitSeconds = in.readInt();

            midlet.game.maxFuel = in.readInt();
            midlet.game.score = in.readInt();
            midlet.game.earnings = in.readInt();
            midlet.game.todaySales = in.readInt();
            midlet.game.fuel = in.readInt();

            for (int i = 0; i < midlet.game.pumpTimers.length; i++) {
                midlet.game.pumpTimers[i] = in.readInt();
            }
        } catch (Exception ex) {
            System.out.println("ex in expand to var" + ex);
        } finally {
            try {
                in.close();
            } catch (Exception e) {}
        }
    }

    // Writes a single record, adding it while it is not in the store yet, otherwise setting at given index
    private void writeRecord(RecordStore store, byte[] data, int recordIndex) {
        try {
            // Adding appends the next record ID, so only a record whose ID comes next is added, and
            // one that is already there is set. The three calls then leave IDs 1, 2 and 3, which
            // must match the indices that loadGame reads.
            if (recordIndex >= store.getNextRecordID()) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(recordIndex, data, 0, data.length);
            }
        } catch (RecordStoreNotFoundException e) {
            System.out.println("Ex1 in insertData for id=" + recordIndex);
        } catch (Exception e) {
            System.out.println("Ex2 in insertData for id=" + recordIndex);
        }
    }

    public final void saveGame() {
        // Writes both sound flags and the full snapshot.
        saveRecords(true);
    }

    // Core save operation: writes sound toggles and optionally the state snapshot
    private void saveRecords(boolean includeState) {
        RecordStore store;
        // The same one-byte array is refilled for each flag record.
        byte[] data = new byte[1];
        try {
            // Passing true creates the store on first use.
            store = RecordStore.openRecordStore("LAK", true);

            // Sound music
            data[0] = musicEnabled ? (byte) 0 : (byte) 1; // 1 = off
            writeRecord(store, data, 1);
            // Sound SFX
            data[0] = sfxEnabled ? (byte) 0 : (byte) 1;   // 1 = off
            writeRecord(store, data, 2);
            // Full state snapshot (optional)
            if (includeState) {
                writeRecord(store, serializeState(), 3);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            return;
        }
    }

    public final void loadGame() {
        RecordStore store = null;
        byte[] data;
        try {
            store = RecordStore.openRecordStore("LAK", true);
            int count = store.getNumRecords();
            // A store with fewer than three records counts as new. Defaults are set and saveGame
            // writes records 1 to 3, so the next load takes the normal path.
            if (count < 3) {
                store.closeRecordStore();
                resetState();
                saveGame();
                return;
            }
            data = store.getRecord(1);
            // Any byte other than 1 counts as on.
            if (data[0] == 1) musicEnabled = false;
            else musicEnabled = true;
            data = store.getRecord(2);
            if (data[0] == 1) sfxEnabled = false;
            else sfxEnabled = true;
            data = store.getRecord(3);
            deserializeState(data);
            store.closeRecordStore();
        } catch (Exception e) {
            try {
                store.closeRecordStore();
            } catch (Exception ex) {}
            return;
        }
    }

    private void markPaused() {
        paused = true;
    }

    private void resetState() {
        // Defaults are paused, no save, zero scores with "****" names, and both sounds off.
        // midlet.game is not touched, so the first save stores its current fields.
        markPaused();
        hasSave = false;
        for (int i = 0; i < 5; i++) scores[i] = 0;
        for (int i = 0; i < 5; i++) names[i] = "****";
        musicEnabled = false;
        sfxEnabled = false;
    }
}
