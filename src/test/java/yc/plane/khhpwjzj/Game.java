/*
 * Boots the game through Robolectric and steps it. start puts back the statics and builds
 * MainActivity through setup. play presses OK and steps frames until the plane reaches mode 3.
 * frames advances the main looper 50 ms per frame. key wraps a press and a release around held
 * frames.
 */
package yc.plane.khhpwjzj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import cn.cmgame.billing.api.GameInterface;

import com.game.core.GameEngine;
import com.game.core.GameFlow;
import com.game.core.GameWorld;
import com.game.core.Player;

import java.time.Duration;
import java.util.Arrays;

import org.robolectric.Robolectric;

import unnamed.CMIDlet;

/** Starts the game as Android does, and drives it by frames and keys. */
public final class Game {

    /** The launcher activity in a new process: the statics that earlier tests changed are reset. */
    public static MainActivity start() {
        // These statics outlive a test, so each is returned to its launch value before the
        // activity is built.
        CMIDlet.display = null;
        GameInterface.answerPaid(false);
        GameFlow.billingReady = false;
        GameWorld.demoMode = 0;
        Arrays.fill(GameFlow.stageClear, false);
        Arrays.fill(Player.itemCounts, 0);
        Arrays.fill(Player.itemUsed, false);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts the game and a stage, and plays until the plane has entered it. */
    public static MainActivity play() {
        MainActivity activity = start();
        key(activity, KeyEvent.KEYCODE_SOFT_LEFT, 2);
        // There is no frame limit, so this waits as long as mode 3 takes to come.
        while (GameEngine.player.mode != 3) {
            frames(1);
        }
        return activity;
    }

    public static void frames(int n) {
        for (int i = 0; i < n; i++) {
            // idleFor moves the looper clock 50 ms and runs every message and posted runnable that
            // falls due in that time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Holds the key for the given frames, then lets it go. */
    public static void key(Activity activity, int keyCode, int frames) {
        // The events go through dispatchKeyEvent to onKeyDown and onKeyUp. The frames in between
        // let the game see the key as held.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        frames(frames);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }
}
