/*
 * Saves and restores game data through RecordStore, with one store per record name and the data
 * held as record 1. save builds the bytes for the named record in serialize and stores them with
 * writeRecord. load reads record 1 with readRecord and passes it to restore, which reads the
 * fields back in the order serialize wrote them. Three names are handled: a player record, a score
 * and progress record, and a config record.
 */
package com.game.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class SaveManager {
    /**
     * Set by loadDefault from loading the player record, set by any successful save, and cleared
     * by deleteSave.
     */
    public static boolean loaded = false;

    /**
     * Reads fields in the same order serialize writes them for the same name; the result is always
     * true, and load ignores it.
     */
    private static boolean restore(String recordName, DataInputStream input) throws Exception {
        if (recordName.equals("mrwj_ROL")) {
            GameEngine.player = Player.load(input);
            GameEngine.slot = input.readByte();
            // The stored count drives the loop. A count above SaveData.items.length throws after
            // player and slot have already been replaced, and load then reports false.
            int size = input.readInt();
            for (int i = 0; i < size; i++) {
                SaveData.items[i] = input.readShort();
            }
            return true;
        }

        if (recordName.equals("mrwj_SCORE")) {
            int i;

            // Loop lengths come from the in-memory arrays, not from the record, so they must match
            // the sizes used when the record was written.
            for (i = 0; i < GameEngine.scoreValues.length; i++) {
                GameEngine.scoreValues[i] = input.readInt();
                GameEngine.scoreCounts[i] = input.readInt();
            }
            for (i = 0; i < GameFlow.unlocked.length; i++) {
                GameFlow.unlocked[i] = input.readBoolean();
            }
            GameFlow.completed = input.readBoolean();
            for (i = 0; i < GameEngine.bonusFlags.length; i++) {
                GameEngine.bonusFlags[i] = input.readBoolean();
            }
            for (i = 0; i < GameEngine.unlockGrid.length; i++) {
                // Every row uses the length of row 0, so the grid is read as rectangular.
                for (int j = 0; j < GameEngine.unlockGrid[0].length; j++) {
                    GameEngine.unlockGrid[i][j] = input.readBoolean();
                }
            }
            for (i = 0; i < GameEngine.clearGrid.length; i++) {
                for (int j = 0; j < GameEngine.clearGrid[0].length; j++) {
                    GameEngine.clearGrid[i][j] = input.readBoolean();
                }
            }
            for (i = 0; i < GameFlow.stageClear.length; i++) {
                GameFlow.stageClear[i] = input.readBoolean();
            }
            for (i = 0; i < GameFlow.stageRanks.length; i++) {
                GameFlow.stageRanks[i] = input.readByte();
            }
            // Only itemCounts entries 4 and 8 are kept in this record.
            Player.itemCounts[4] = input.readInt();
            Player.itemCounts[8] = input.readInt();
            GameEngine.coins = input.readInt();
            return true;
        }
        if (recordName.equals("mrwj_CFG")) {
            // The OR keeps any bits already set in Config.flags; stored bits are added, never
            // cleared.
            Config.flags |= input.readByte();
        }
        // Any other record name reads nothing and still returns true.
        return true;
    }

    /**
     * Writes through output into baos and returns baos's bytes. An unknown name returns null,
     * which makes writeRecord return false, so save reports failure.
     */
    private static byte[] serialize(String recordName, ByteArrayOutputStream baos, DataOutputStream output)
            throws Exception {
        if (recordName.equals("mrwj_ROL")) {
            Player.save(GameEngine.player, output);
            output.writeByte(GameEngine.slot);
            // The length goes first so that restore knows how many shorts follow.
            output.writeInt(SaveData.items.length);
            for (int i = 0; i < SaveData.items.length; i++) {
                output.writeShort(SaveData.items[i]);
            }
            return baos.toByteArray();
        }

        if (recordName.equals("mrwj_SCORE")) {
            int i;

            for (i = 0; i < GameEngine.scoreValues.length; i++) {
                output.writeInt(GameEngine.scoreValues[i]);
                output.writeInt(GameEngine.scoreCounts[i]);
            }
            for (i = 0; i < GameFlow.unlocked.length; i++) {
                output.writeBoolean(GameFlow.unlocked[i]);
            }
            output.writeBoolean(GameFlow.completed);
            for (i = 0; i < GameEngine.bonusFlags.length; i++) {
                output.writeBoolean(GameEngine.bonusFlags[i]);
            }
            for (i = 0; i < GameEngine.unlockGrid.length; i++) {
                for (int j = 0; j < GameEngine.unlockGrid[0].length; j++) {
                    output.writeBoolean(GameEngine.unlockGrid[i][j]);
                }
            }
            for (i = 0; i < GameEngine.clearGrid.length; i++) {
                for (int j = 0; j < GameEngine.clearGrid[0].length; j++) {
                    output.writeBoolean(GameEngine.clearGrid[i][j]);
                }
            }
            for (i = 0; i < GameFlow.stageClear.length; i++) {
                output.writeBoolean(GameFlow.stageClear[i]);
            }
            for (i = 0; i < GameFlow.stageRanks.length; i++) {
                output.writeByte(GameFlow.stageRanks[i]);
            }
            output.writeInt(Player.itemCounts[4]);
            output.writeInt(Player.itemCounts[8]);
            output.writeInt(GameEngine.coins);
            return baos.toByteArray();
        }

        byte[] written = null;
        if (recordName.equals("mrwj_CFG")) {
            output.writeByte(Config.flags);
            written = baos.toByteArray();
        }
        return written;
    }

    public static final void loadDefault() {
        loaded = load("mrwj_ROL");
    }

    public static boolean load(String recordName) {
        boolean success = true;
        try {
            byte[] data = SaveManager.readRecord(recordName);
            // A record of one byte or less is the placeholder made by writeRecord, so it counts as
            // no save; only the config record is a single byte of its own.
            if (data != null && (data.length > 1 || recordName.equals("mrwj_CFG"))) {
                DataInputStream input = new DataInputStream(new ByteArrayInputStream(data));
                SaveManager.restore(recordName, input);
                input.close();
            } else {
                success = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    private static byte[] readRecord(String recordName) {
        byte[] record = null;
        try {
            // Passing true creates an empty store when none exists; a store with no records gives
            // null.
            RecordStore store = RecordStore.openRecordStore(recordName, true);
            if (store != null) {
                if (store.getNumRecords() > 0) {
                    // Each store uses only record ID 1.
                    record = store.getRecord(1);
                }
                store.closeRecordStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return record;
    }

    private static boolean writeRecord(String recordName, byte[] recordData) {
        try {
            RecordStore store = RecordStore.openRecordStore(recordName, true);
            if (store != null) {
                // In a new store the first added record gets ID 1, and this one-byte placeholder
                // gives setRecord a record to replace.
                while (store.getNumRecords() <= 0) {
                    store.addRecord(new byte[1], 0, 1);
                }
                store.setRecord(1, recordData, 0, recordData.length);
                store.closeRecordStore();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void deleteSave() {
        try {
            try {
                // Passing false makes a missing store throw, and the inner catch absorbs it.
                RecordStore store = RecordStore.openRecordStore("mrwj_ROL", false);
                if (store != null) {
                    // deleteRecordStore throws while the store is still open, so it is closed
                    // first.
                    store.closeRecordStore();
                    RecordStore.deleteRecordStore("mrwj_ROL");
                }
            } catch (Exception e) {
            }
            // Cleared whether or not a store was found.
            loaded = false;
        } catch (Exception e) {
        }
    }

    public static boolean save(String recordName) {
        boolean success = true;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream output = new DataOutputStream(baos);
            byte[] recordData = SaveManager.serialize(recordName, baos, output);
            success = SaveManager.writeRecord(recordName, recordData);
            baos.close();
            // A successful save of any record name sets loaded, not only a save of the player
            // record.
            if (success)
                loaded = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

}
