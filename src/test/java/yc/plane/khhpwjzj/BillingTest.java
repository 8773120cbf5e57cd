/*
 * Exercises the damage rules and purchases through the billing stub. Billing.sendSMS hands the
 * request to GameInterface, which posts its answer to the main looper, so the result and any goods
 * appear only after a frame. A paid answer needs answerPaid(true), because Game.start resets it to
 * unpaid. The damage tests set demoMode, hitTimer and stage to reach each branch of takeDamage.
 * The death test walks into state 16 and revives through a purchase.
 */
package yc.plane.khhpwjzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import cn.cmgame.billing.api.GameInterface;

import com.game.core.GameData;
import com.game.core.GameEngine;
import com.game.core.GameFlow;
import com.game.core.GameWorld;
import com.game.core.Player;
import com.game.core.SaveManager;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Damage, death and revive, and purchases through the billing SDK. */
@RunWith(GameRunner.class)
public class BillingTest {

    @Test
    public void unpaidPurchaseGrantsNothingAndFails() {
        Game.start();
        Billing.sendSMS(Billing.billing_GS1);
        // The answer is a runnable posted to the main looper, so no result exists until one frame
        // has run it.
        Game.frames(1);
        assertEquals(Billing.FAIL, Billing.getResult());
        assertEquals(0, Player.itemCounts[8]);
    }

    @Test
    public void paidPurchaseGrantsItsGoodsAndSavesThem() {
        Game.start();
        GameInterface.answerPaid(true);
        Billing.sendSMS(Billing.billing_GS1);
        Game.frames(1);
        assertEquals(Billing.SUCCEED, Billing.getResult());
        assertEquals(22, Player.itemCounts[8]);
        assertFalse(GameFlow.billingReady);
        // billing_GS1 grants 22 of item 8. Zeroing the count and reloading the score record proves
        // the purchase was saved too.
        Player.itemCounts[8] = 0;
        assertTrue(SaveManager.load("mrwj_SCORE"));
        assertEquals(22, Player.itemCounts[8]);
    }

    @Test
    public void activationLetsUseItemBuyWhatIsMissing() {
        MainActivity activity = Game.play();
        GameInterface.answerPaid(true);
        Billing.sendSMS(Billing.billing_ACTIVE);
        Game.frames(1);
        assertTrue(GameFlow.billingReady);
        assertEquals(1, Player.itemCounts[8]);
        Player.itemCounts[8] = 0;
        // With billingReady set and item 8 at 0, * asks for billing_GS1 and pauses the world. The
        // paid answer one frame later unpauses it and grants the goods.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_STAR));
        assertEquals(Billing.billing_GS1, Billing.curBillingID);
        assertTrue(GameWorld.paused);
        Game.frames(1);
        assertFalse(GameWorld.paused);
        assertEquals(22, Player.itemCounts[8]);
    }

    @Test
    public void damageCountsOnlyInDemoModeOrOnceActivated() {
        Game.play();
        Player p = GameEngine.player;
        // hitTimer is zeroed so it cannot be why the first hit is ignored. With demoMode 0 and no
        // activation, health stays 1000.
        p.hitTimer = 0;
        p.takeDamage(-100);
        assertEquals(1000, p.stats[0]);
        GameWorld.demoMode = 1;
        p.takeDamage(-100);
        // In demo mode the hit counts: 1000 less 100 is 900, and the score rises by the 100 taken.
        assertEquals(900, p.stats[0]);
        assertEquals(100, GameWorld.score);
    }

    @Test
    public void slotsTheTableLeavesEmptyStayEmptyAndTakingDamageSkipsThem() {
        Game.play();
        Player p = GameEngine.player;
        short[] row = GameData.equipTable[0];
        // A replacement row for initialize to read. It is put back right after so later tests see
        // the shared table unchanged. Slots 0 and 2 come out null, and slot 1 gets id 2.
        GameData.equipTable[0] = new short[] { 1000, 0, 3, -1, 0, 2, 0, -1 };
        p.initialize();
        GameData.equipTable[0] = row;
        assertNull(p.equipment[0]);
        assertEquals(2, p.equipment[1].id);
        assertNull(p.equipment[2]);
        GameWorld.demoMode = 1;
        p.hitTimer = 0;
        p.takeDamage(-100);
        // Health still goes 1000 to 900, so takeDamage steps past the null slots.
        assertEquals(900, p.stats[0]);
    }

    @Test
    public void deathOpensTheDialogAndAPaidReviveResumesPlay() {
        MainActivity activity = Game.play();
        Player p = GameEngine.player;
        GameWorld.demoMode = 1;
        // -5000 far exceeds 1000 health and puts the plane in mode 1. Up to 30 frames then run
        // until state 16, the dialog.
        p.takeDamage(-5000);
        assertEquals(1, p.mode);
        for (int i = 0; i < 30 && GameEngine.state != 16; i++) {
            Game.frames(1);
        }
        assertEquals(16, GameEngine.state);
        // Unpaid, the revive fails and the dialog stays. Once answerPaid(true) is set, the same
        // keys resume play with health equal to stats[1].
        Game.key(activity, KeyEvent.KEYCODE_SOFT_LEFT, 2);
        assertEquals(Billing.FAIL, Billing.getResult());
        assertEquals(16, GameEngine.state);
        GameInterface.answerPaid(true);
        Game.key(activity, KeyEvent.KEYCODE_SOFT_LEFT, 2);
        assertEquals(3, GameEngine.state);
        assertEquals(3, p.mode);
        assertEquals(p.stats[1], p.stats[0]);
    }

    @Test
    public void backFromTheDialogReturnsToTheTitle() {
        MainActivity activity = Game.play();
        GameEngine.setState((byte) 16);
        Game.key(activity, KeyEvent.KEYCODE_BACK, 1);
        assertEquals(0, GameEngine.state);
    }

    @Test
    public void stages8And9FloorHealthAt1() {
        Game.play();
        Player p = GameEngine.player;
        GameWorld.demoMode = 1;
        // At stage 9 a lethal hit leaves health at 1 and the plane in mode 3 instead of dying.
        GameWorld.stage = 9;
        p.takeDamage(-5000);
        assertEquals(1, p.stats[0]);
        assertEquals(3, p.mode);
    }
}
