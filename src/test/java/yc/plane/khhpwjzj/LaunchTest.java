/*
 * Checks the launch path and lifecycle: the application class and the shown Displayable, reuse of
 * the engine on resume, clearing of the MIDlet statics on destroy, and how OK and the title flags
 * move GameEngine.state.
 */
package yc.plane.khhpwjzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.game.core.GameController;
import com.game.core.GameEngine;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import unnamed.CMIDlet;

/** The launch, the MIDlet's lifecycle, and the title screen. */
@RunWith(GameRunner.class)
public class LaunchTest {

    @Test
    public void launcherRunsTheApplicationAndShowsTheTitle() {
        MainActivity activity = Game.start();
        assertTrue(activity.getApplication() instanceof CmgameApplication);
        // CMIDlet.display holds the GameEngine, and it must be exactly what the MIDlet's Display
        // shows.
        assertSame(CMIDlet.display, Display.getDisplay(CMIDlet.midlet).getCurrent());
        assertEquals(0, GameEngine.state);
    }

    @Test
    public void resumeReusesTheEngineAndDestroyClearsTheMidlet() {
        Game.start();
        // A second activity built over the one Game.start made. Pause and resume must keep the
        // same engine, and destroy must null both CMIDlet statics.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        GameEngine engine = CMIDlet.display;
        controller.pause().resume();
        assertSame(engine, CMIDlet.display);
        controller.pause().stop().destroy();
        assertNull(CMIDlet.midlet);
        assertNull(CMIDlet.display);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void okOnTheTitleStartsAStage() {
        MainActivity activity = Game.start();
        Game.frames(3);
        assertEquals(0, GameEngine.state);
        // OK moves the title to state 1 at once. One frame later the stage runs in state 3 with
        // the plane in mode 5.
        Game.key(activity, KeyEvent.KEYCODE_SOFT_LEFT, 1);
        assertEquals(1, GameEngine.state);
        Game.frames(1);
        assertEquals(3, GameEngine.state);
        assertEquals(5, GameEngine.player.mode);
    }

    @Test
    public void titleFlagRestartsTheStageOrGoesToState15() {
        Game.start();
        // With flags[0] and keyPressed[0] both true, reset goes to state 1. With the key released,
        // it goes to state 15.
        GameController.flags[0] = true;
        GameController.keyPressed[0] = true;
        GameController.reset();
        assertEquals(1, GameEngine.state);
        GameController.keyPressed[0] = false;
        GameController.reset();
        assertEquals(15, GameEngine.state);
    }
}
