/*
 * A single test that a run command points at. It takes its settings from system properties, drives
 * the game through Game as the other tests do, saves the host frame as a PNG and prints one status
 * line.
 */
package yc.plane.khhpwjzj;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.game.core.GameEngine;
import com.game.core.GameWorld;
import com.game.core.Player;
import com.yc.framework.core.JoyYiCaiLibActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: starts the game as Android does, advances -Dframes frames, presses
 * each key of -Dkeys (0-9, *, #, OK, BACK, UP, DOWN, LEFT, RIGHT; KEY:N holds it N frames, else
 * 5), writes the screen to -Dpng and prints the engine's state.
 */
@RunWith(GameRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        MainActivity activity = Game.start();
        // Integer.getInteger gives 20 when the property is absent or not a number.
        Game.frames(Integer.getInteger("frames", 20));
        // An empty keys property splits into one empty string, which the check below skips.
        for (String key : System.getProperty("keys", "").trim().split("\\s+")) {
            if (key.isEmpty()) {
                continue;
            }
            String[] parts = key.split(":");
            // "UP:3" holds up for 3 frames, and a bad N throws NumberFormatException. One extra
            // frame after each key keeps consecutive presses apart.
            Game.key(activity, keyCode(parts[0]), parts.length > 1 ? Integer.parseInt(parts[1]) : 5);
            Game.frames(1);
        }
        String png = System.getProperty("png", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            JoyYiCaiLibActivity.hostActivity.getFrame().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // player is null before any stage starts, so the line then reports no plane.
        Player p = GameEngine.player;
        System.out.println("state=" + GameEngine.state + " stage=" + GameWorld.stage + " camera=" + GameWorld.cameraY
                + (p == null ? " no plane" : " mode=" + p.mode + " plane=" + p.posX + "," + p.posY + " health="
                        + p.stats[0] + "/" + p.stats[1])
                + " storms=" + Player.itemCounts[8] + " prisms=" + Player.itemCounts[4] + " screen=" + png);
    }

    private static int keyCode(String key) {
        switch (key) {
        case "*":
            return KeyEvent.KEYCODE_STAR;
        case "#":
            return KeyEvent.KEYCODE_POUND;
        case "OK":
            // OK and BACK map to the soft keys, which the host activity turns into MIDP -6 and -7.
            return KeyEvent.KEYCODE_SOFT_LEFT;
        case "BACK":
            return KeyEvent.KEYCODE_SOFT_RIGHT;
        case "UP":
            return KeyEvent.KEYCODE_DPAD_UP;
        case "DOWN":
            return KeyEvent.KEYCODE_DPAD_DOWN;
        case "LEFT":
            return KeyEvent.KEYCODE_DPAD_LEFT;
        case "RIGHT":
            return KeyEvent.KEYCODE_DPAD_RIGHT;
        }
        // Any other text must be a digit: "7" gives KEYCODE_0 + 7. Text that is not a number
        // throws NumberFormatException.
        return KeyEvent.KEYCODE_0 + Integer.parseInt(key);
    }
}
