/*
 * Checks image loading on the Android JPG path and on the short-array path, the title background,
 * sizes after destory, and that spending a storm plays its sound.
 */
package yc.plane.khhpwjzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.game.core.Player;
import com.game.sound.SoundPlayer;
import com.yc.framework.core.JoyYiCaiLibActivity;
import com.yc.framework.plugin.render.canvas.CanvasHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import yc.android.jpg.AndroidConfig;
import yc.android.jpg.YImage;

/** Images on both paths, the background, and sound. */
@RunWith(GameRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaTest {

    /**
     * "< 8" allows a difference of up to 7 in red from 0x10 and in blue from 0x30. Green is not
     * checked.
     */
    private static boolean isBackground(int pixel) {
        return Math.abs(Color.red(pixel) - 0x10) < 8 && Math.abs(Color.blue(pixel) - 0x30) < 8;
    }

    @Test
    public void titleShowsTheBackgroundAndAJpgYImageDrawsOnTheHostCanvas() {
        Game.start();
        Bitmap frame = JoyYiCaiLibActivity.hostActivity.getFrame();
        assertTrue(isBackground(frame.getPixel(5, 5)));
        YImage image = YImage.creatYImage("bg", true);
        assertTrue(image.isJpg());
        assertEquals(384, image.getWidth());
        assertEquals(640, image.getHeight());
        // The canvas is filled white and the image is drawn from y 100. So y 50 must stay white,
        // and y 150 must show the background.
        CanvasHolder.canvas.drawColor(Color.WHITE);
        image.drawImage(null, 0, 100, 0);
        assertEquals(Color.WHITE, frame.getPixel(5, 50));
        assertTrue(isBackground(frame.getPixel(5, 150)));
        image.destory();
        assertEquals(0, image.getWidth());
    }

    @Test
    public void outsideAndroidAnImageLoadsThroughShortArrayIO() {
        Game.start();
        // inAndroid is static and shared, so the finally block restores it even when an assertion
        // fails.
        AndroidConfig.inAndroid = false;
        try {
            YImage image = YImage.creatYImage("plane", true);
            assertFalse(image.isJpg());
            assertNotNull(image.getImg());
            assertEquals(32, image.getHeight());
            YImage.destory(new YImage[] { image });
            assertEquals(0, image.getHeight());
        } finally {
            AndroidConfig.inAndroid = true;
        }
    }

    @Test
    public void missingJpgGivesSizeZero() {
        Game.start();
        // A name with no JPG asset gives an image of width 0 rather than an exception.
        assertEquals(0, YImage.creatYImage("none", true).getWidth());
    }

    @Test
    public void spendingAStormPlaysItsSound() {
        Game.play();
        Player.itemCounts[8] = 1;
        Player.useItem(8);
        // The sound pool shadow records each resource played, and R.raw.storm must be among them
        // after one storm is spent.
        assertTrue(shadowOf(SoundPlayer.instance.pool).wasResourcePlayed(R.raw.storm));
    }
}
