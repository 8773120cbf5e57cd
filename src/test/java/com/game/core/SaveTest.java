/*
 * Round-trips the score, player and config record stores through SaveManager. Each test sets the
 * statics that a record carries, saves, clears them, loads and compares. Further tests cover a
 * one-byte record, a store that cannot be written, deleting the player save, and reloading a plane
 * after a restart.
 */
package com.game.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.yc.framework.core.JoyYiCaiLibActivity;

import java.io.File;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;

import yc.plane.khhpwjzj.Game;
import yc.plane.khhpwjzj.GameRunner;

/** The three records through RecordStore. */
@RunWith(GameRunner.class)
public class SaveTest {

    @Test
    public void scoreRecordReadsBackIntoFreshStatics() {
        Game.start();
        GameEngine.scoreValues[1] = 50;
        GameEngine.clearGrid[3][5] = true;
        GameFlow.stageRanks[2] = 4;
        Player.itemCounts[4] = 7;
        GameEngine.coins = 9;
        SaveManager.save("mrwj_SCORE");
        GameEngine.scoreValues[1] = 0;
        GameEngine.clearGrid[3][5] = false;
        GameFlow.stageRanks[2] = 0;
        Player.itemCounts[4] = 0;
        GameEngine.coins = 0;
        assertTrue(SaveManager.load("mrwj_SCORE"));
        assertEquals(50, GameEngine.scoreValues[1]);
        assertTrue(GameEngine.clearGrid[3][5]);
        assertEquals(4, GameFlow.stageRanks[2]);
        assertEquals(7, Player.itemCounts[4]);
        assertEquals(9, GameEngine.coins);
    }

    @Test
    public void playerRecordKeepsThePlaneWithAnEmptySlot() {
        Game.play();
        Player p = GameEngine.player;
        p.experience = 77;
        // A null equipment slot must save and load back as null while slot 0 keeps its id.
        p.equipment[1] = null;
        SaveData.items[3] = 5;
        GameEngine.slot = 2;
        SaveManager.save("mrwj_ROL");
        // With the player nulled, load has to build a new Player, so the checks read the loaded
        // plane rather than p.
        GameEngine.player = null;
        SaveData.items[3] = 0;
        assertTrue(SaveManager.load("mrwj_ROL"));
        assertEquals(77, GameEngine.player.experience);
        assertNull(GameEngine.player.equipment[1]);
        assertEquals(p.equipment[0].id, GameEngine.player.equipment[0].id);
        assertEquals(5, SaveData.items[3]);
        assertEquals(2, GameEngine.slot);
    }

    @Test
    public void onePlaceholderByteCountsAsNoSave() throws Exception {
        Game.start();
        // A record of one zero byte must count as no save, so load returns false.
        RecordStore.openRecordStore("mrwj_ROL", true).addRecord(new byte[1], 0, 1);
        assertFalse(SaveManager.load("mrwj_ROL"));
    }

    @Test
    public void aRecordThatCannotBeWrittenIsNoSave() {
        Game.start();
        // The store lives in the files folder as rms_ plus the record name. A folder in its place
        // makes the write fail, so save returns false and loaded stays false.
        File store = new File(JoyYiCaiLibActivity.hostActivity.getFilesDir(), "rms_mrwj_SCORE");
        store.delete();
        store.mkdir();
        assertFalse(SaveManager.save("mrwj_SCORE"));
        assertFalse(SaveManager.loaded);
    }

    @Test
    public void configRecordOrsItsFlagsIn() {
        Game.start();
        Config.flags = 1;
        SaveManager.save("mrwj_CFG");
        // Flags 1 were saved and 4 are set before loading. The load ORs the saved bits in, so the
        // result is 1 | 4 = 5, not 1.
        Config.flags = 4;
        assertTrue(SaveManager.load("mrwj_CFG"));
        assertEquals(5, Config.flags);
    }

    @Test
    public void deleteSaveRemovesOnlyThePlayerRecord() throws Exception {
        Game.play();
        SaveManager.save("mrwj_ROL");
        SaveManager.save("mrwj_SCORE");
        // deleteSave also clears loaded, and the score store must survive it.
        SaveManager.deleteSave();
        assertFalse(SaveManager.loaded);
        assertNotNull(RecordStore.openRecordStore("mrwj_SCORE", false));
        try {
            RecordStore.openRecordStore("mrwj_ROL", false);
            throw new AssertionError("mrwj_ROL is still there");
        } catch (javax.microedition.rms.RecordStoreException expected) {
        }
    }

    @Test
    public void savedPlaneLastsAcrossARestartAndPlaysTheNextStage() {
        Game.play();
        GameEngine.player.experience = 33;
        SaveManager.save("mrwj_ROL");
        // A new activity loads the player store at launch. Starting play afterwards must keep that
        // plane rather than make a fresh one.
        Game.start();
        assertTrue(SaveManager.loaded);
        assertEquals(33, GameEngine.player.experience);
        Game.play();
        assertEquals(33, GameEngine.player.experience);
    }
}
