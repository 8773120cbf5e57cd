/*
 * Runs the game frame by frame under the test runner. Game.play brings it into a stage, key events
 * go through the activity, and Game.frames advances ticks. Each test then checks the static state
 * that play leaves in Player, GameWorld, GameFlow and GameEngine.
 */
package com.game.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;

import yc.plane.khhpwjzj.Billing;
import yc.plane.khhpwjzj.Game;
import yc.plane.khhpwjzj.GameRunner;
import yc.plane.khhpwjzj.MainActivity;

/** Play, the skill, items, and the stage's end. */
@RunWith(GameRunner.class)
public class PlayTest {

    /**
     * Left movement and the screen's edge.
     */
    @Test
    public void directionKeyMovesThePlaneUntilTheEdgeHoldsIt() {
        MainActivity activity = Game.play();
        Player p = GameEngine.player;
        int x = p.posX;
        Game.key(activity, KeyEvent.KEYCODE_4, 3);
        // Game.key with a count of 3 leaves the plane 12 to the left.
        assertEquals(x - 12, p.posX);
        Game.key(activity, KeyEvent.KEYCODE_4, 40);
        // Pushed further, it stays 15 inside the screen's left edge.
        assertEquals(GameWorld.bounds[0] + 15, p.posX);
    }

    /**
     * Banking while a diagonal is held, then the release action.
     */
    @Test
    public void diagonalBanksFrom5To3AndReleasePlays6() {
        MainActivity activity = Game.play();
        Player p = GameEngine.player;
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
        Game.frames(1);
        // The first frame of the diagonal shows animation state 5; the plane then reaches state 3
        // within 10 frames and holds action 3.
        assertEquals(5, p.animState);
        for (int i = 0; i < 10 && p.animState != 3; i++) {
            Game.frames(1);
        }
        assertEquals(3, p.animId);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_1));
        Game.frames(1);
        assertEquals(6, p.animId);
    }

    /**
     * The skill and its count of uses.
     */
    @Test
    public void skillSpendsAUseWhenItsLandingEnds() {
        MainActivity activity = Game.play();
        Player p = GameEngine.player;
        // The type 0 row gives 3 skill uses through buildStats' stats[5].
        assertEquals(3, p.stats[5]);
        Game.key(activity, KeyEvent.KEYCODE_5, 5);
        assertEquals(4, p.mode);
        assertEquals(30, p.hitTimer);
        // Waits at most 30 frames, the skill's timer, for play to resume.
        for (int i = 0; i < 30 && p.mode == 4; i++) {
            Game.frames(1);
        }
        assertEquals(3, p.mode);
        // One use is spent once the skill ends: 3 becomes 2.
        assertEquals(2, p.stats[5]);
    }

    /**
     * The storm item, and what happens when none is left.
     */
    @Test
    public void stormDrawsItsStripsAndWithNoneLeftOnlyTheMessageShows() {
        MainActivity activity = Game.play();
        Player.itemCounts[8] = 1;
        Game.key(activity, KeyEvent.KEYCODE_STAR, 1);
        assertEquals(0, Player.itemCounts[8]);
        assertTrue(Player.screenEffectOn);
        // x equal to 192 + stormRange is in range; one pixel more is not.
        assertTrue(Player.isInRange(192 + Player.stormRange, 0));
        assertFalse(Player.isInRange(193 + Player.stormRange, 0));
        Game.frames(40);
        assertFalse(Player.screenEffectOn);
        // -1 marks that no purchase started: with no storms left, only the message appears, and
        // the count stays 0.
        Billing.curBillingID = -1;
        Game.key(activity, KeyEvent.KEYCODE_STAR, 1);
        assertTrue(GameEngine.message.startsWith("闪电风暴数量为零"));
        assertEquals(-1, Billing.curBillingID);
        assertEquals(0, Player.itemCounts[8]);
    }

    /**
     * The prism and rage items and the companions' timers.
     */
    @Test
    public void prismAndRageTimersDriveTheFireAndIceCompanions() {
        MainActivity activity = Game.play();
        Player p = GameEngine.player;
        Player.itemCounts[4] = 1;
        Player.itemCounts[6] = 1;
        Game.key(activity, KeyEvent.KEYCODE_POUND, 1);
        Game.key(activity, KeyEvent.KEYCODE_0, 1);
        // Each companion sits at its slot's base level plus 2.
        assertEquals(GameFlow.companionBase[Player.SLOT_FIRE] + 2, p.companions[Player.SLOT_FIRE].level);
        assertEquals(GameFlow.companionBase[Player.SLOT_ICE] + 2, p.companions[Player.SLOT_ICE].level);
        assertEquals(0, Player.itemCounts[6]);
        Game.frames(70);
        int ticks = p.companions[Player.SLOT_FIRE].ticks;
        assertEquals(70, ticks);
        Game.frames(3);
        // The fire companion counted all 70 frames and counts none after them.
        assertEquals(ticks, p.companions[Player.SLOT_FIRE].ticks);
    }

    /**
     * Item pickups and the achievement unlock.
     */
    @Test
    public void pickupUnlocksOnceAndNeverInDemoMode() {
        Game.play();
        Player p = GameEngine.player;
        GameFlow.unlocked[2] = false;
        GameWorld.demoMode = 1;
        // In demo mode a pickup still adds the item, but unlocks nothing.
        p.performAction(4);
        assertEquals(1, Player.itemCounts[4]);
        assertFalse(GameFlow.unlocked[2]);
        GameWorld.demoMode = 0;
        p.performAction(4);
        assertTrue(GameFlow.unlocked[2]);
        // unlock(2) shows id + 1, so achievement 3.
        assertEquals("解锁成就 3", GameEngine.message);
        GameEngine.messageTimer = 0;
        p.performAction(4);
        // The third pickup brings the count to 3, and no message is shown again.
        assertEquals(3, Player.itemCounts[4]);
        assertEquals(0, GameEngine.messageTimer);
    }

    /**
     * A whole stage from scrolling to the title.
     */
    @Test
    public void stageScrolledThroughIsRecordedSavedAndEndsOnTheTitle() {
        MainActivity activity = Game.play();
        // Up to 300 frames for the scroll to finish, the stage to end, and the title to return.
        for (int i = 0; i < 300 && GameEngine.state != 0; i++) {
            Game.frames(1);
        }
        assertEquals(0, GameEngine.state);
        assertTrue(GameFlow.stageClear[0]);
        assertEquals(1, GameEngine.scoreCounts[0]);
        assertNull(GameWorld.map.tileIds);
        GameFlow.stageClear[0] = false;
        // Reloading the score record brings back the flag cleared in memory, so state 4 saved it.
        assertTrue(SaveManager.load("mrwj_SCORE"));
        assertTrue(GameFlow.stageClear[0]);
        // The left soft key starts the next uncleared stage, stage 1, which uses map 1 with its 30
        // rows.
        Game.key(activity, KeyEvent.KEYCODE_SOFT_LEFT, 2);
        assertEquals(1, GameWorld.stage);
        assertEquals(30, GameWorld.map.height);
    }
}
