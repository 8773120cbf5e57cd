/*
 * Runs the game as a Canvas driven by Display.callSerially: each run is one tick and one repaint,
 * then it schedules itself again. The constructor loads the object definitions, only the
 * animations and sprites play needs, and the saved records, then enters the title. tick switches
 * on state. State 1 builds the stage and moves to 3. State 3 plays until GameFlow's countdown
 * hands over to pendingState. State 4 records and saves the stage, then returns to the title.
 * State 16 waits on OK to send a purchase. Key events set InputState bits, which tick reads and
 * clears.
 */
package com.game.core;

import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import com.game.data.Constants;

import unnamed.CMIDlet;
import yc.android.jpg.JPGConfig;
import yc.plane.khhpwjzj.Billing;

/**
 * The game's screen and frame loop. States: 0 title, 1 start a stage, 3 play, 4 stage end, 16
 * the revive dialog.
 */
public final class GameEngine extends Canvas implements Runnable {
    /**
     * Changed through setState so its side effects run.
     */
    public static byte state;
    /** The state a transition leads to. */
    public static byte pendingState = 1;
    public static Player player;
    public static byte slot;
    /**
     * Per stage, for 12 stages: the best score and how many times the stage was cleared, both
     * written by GameWorld.recordStage.
     */
    public static int[] scoreValues = new int[12];
    public static int[] scoreCounts = new int[12];
    public static boolean[] bonusFlags = new boolean[8];
    public static boolean[][] unlockGrid = new boolean[4][6];
    public static boolean[][] clearGrid = new boolean[4][6];
    public static int coins;
    /** The Graphics of the frame being painted. */
    public static Graphics graphics;

    /** The key bits of the digits 0 to 9: 5 is the skill, the others move. */
    private static final int[] DIGIT_BITS = { 0, 32, 1, 64, 4, 128, 8, 256, 2, 512 };
    /**
     * Shown while messageTimer is above 0; showMessage gives it 40 ticks.
     */
    public static String message;
    public static int messageTimer;

    private final CMIDlet midlet;

    public GameEngine(CMIDlet midlet) {
        this.midlet = midlet;
        TileMap.loadedBits = null;
        ResourceLoader.loadIndex();
        try {
            ObjectDef.load(ResourceLoader.openStream(Constants.OBJECT_PATH));
            // One bit per id: 130 animations need 130 / 64 + 1 = 3 longs.
            long[] animations = new long[ResourceLoader.animationCount / 64 + 1];
            long[] sprites = new long[ResourceLoader.spriteCount / 64 + 1];
            // The animations that play needs: the plane's, its effects, the storm's strips and the skill's timer.
            for (short id : new short[] { GameData.PLANE_ANIMATION, 5, 6, 55, ResourceLoader.mapOriginY }) {
                animations[id / 64] |= 1L << (id % 64);
            }
            DataInputStream in = ResourceLoader.openStream(Constants.ANIMATION_PATH);
            // The stream is read in order: header, animations, sprite offsets, then sprites; the
            // order cannot change.
            ResourceLoader.readHeader(in);
            ResourceLoader.loadAnimations(in, animations, sprites);
            ResourceLoader.readSpriteOffsets(in);
            ResourceLoader.loadSprites(in, sprites);
            in.close();
        } catch (Exception e) {
            // A failure leaves whatever loaded so far, and the constructor goes on.
            e.printStackTrace();
        }
        // Null so that startStage creates a fresh plane.
        player = null;
        SaveManager.loadDefault();
        // The records load after the defaults, so saved values replace them.
        SaveManager.load("mrwj_SCORE");
        SaveManager.load("mrwj_CFG");
        JPGConfig.img_background = JPGConfig.loadImage("bg");
        GameController.flags = new boolean[9];
        setState((byte) 0);
        // Starts the frame loop; each run schedules the next.
        Display.getDisplay(midlet).callSerially(this);
    }

    /** The dialog opens with no purchase answered; the title screen opens at its start. */
    public static void setState(byte next) {
        state = next;
        if (next == 16) {
            Billing.sms_value = Billing.INITIAL;
        } else if (next == 0) {
            GameController.reset();
        }
    }

    /** Starts the stage again. */
    public static void restart() {
        setState((byte) 1);
    }

    public static void showMessage(String text) {
        message = text;
        messageTimer = 40;
    }

    /** One frame: a tick, then the frame painted; stops once the MIDlet has another engine. */
    public void run() {
        // Another engine took the display, so this loop ends by not scheduling itself again.
        if (CMIDlet.display != this) {
            return;
        }
        tick();
        repaint();
        // callSerially runs after the repaint cycle, so painting paces the loop.
        Display.getDisplay(midlet).callSerially(this);
    }

    private static void tick() {
        // The message fades out in every state, not only in play.
        if (messageTimer > 0) {
            messageTimer--;
        }
        switch (state) {
        case 0:
            GameController.update();
            break;
        case 1:
            GameWorld.startStage();
            // State 1 lasts a single tick.
            setState((byte) 3);
            break;
        case 3:
            GameWorld.update();
            // transition(4, 30) ends play 30 ticks later; a counter of 0 never fires.
            if (GameFlow.counter > 0 && --GameFlow.counter == 0) {
                setState(pendingState);
            }
            // Hits clear after every play tick, so pressed sees a key on the first tick after its
            // press only.
            InputState.clear();
            break;
        case 4:
            // The stage is recorded before the saves, so the saved score record includes it.
            GameWorld.recordStage();
            SaveManager.save("mrwj_ROL");
            SaveManager.save("mrwj_SCORE");
            setState((byte) 0);
            break;
        case 16:
            // OK sends the revive purchase; -7 in keyPressed leaves the dialog instead.
            if (InputState.pressed(8192)) {
                Billing.sendSMS(Billing.billing_DIE0);
            }
            InputState.clear();
            break;
        }
    }

    public void paint(Graphics g) {
        // Kept for drawHud, which takes no Graphics.
        graphics = g;
        if (state == 0) {
            GameController.render(g);
        } else {
            render(g, state);
        }
    }

    /** Screen 0 is the title; 3 and 4 show the stage, and 16 its dialog over it. */
    public static void render(Graphics g, int screen) {
        JPGConfig.drawImage(g, null, JPGConfig.img_background, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xFFFFFF);
        if (screen == 0) {
            g.drawString("按左软键开始", 192, 400, Graphics.HCENTER | Graphics.TOP);
        } else if (screen == 3 || screen == 4 || screen == 16) {
            GameWorld.render(g);
            g.setColor(0xFFFFFF);
            // Health is the value last notified through GameFlow.shown, not the live hp.
            g.drawString("生命 " + GameFlow.shown[0] + "  风暴 " + Player.itemCounts[8] + "  棱镜 "
                    + Player.itemCounts[4] + "  分数 " + GameWorld.score, 4, 4, Graphics.TOP | Graphics.LEFT);
        }
        if (screen == 16) {
            drawDialog(g);
        }
        if (messageTimer > 0) {
            g.setColor(0xFFFF80);
            drawLines(g, message, 192, 300, Graphics.HCENTER | Graphics.TOP);
        }
    }

    private static void drawDialog(Graphics g) {
        g.setColor(0x202040);
        g.fillRect(12, 180, 360, 240);
        g.setColor(0xFFFFFF);
        // The failure line goes 8 pixels below wherever the wrapped dialog text ends.
        int y = drawLines(g, GameFlow.dialog, 24, 192, Graphics.TOP | Graphics.LEFT);
        if (Billing.getResult() == Billing.FAIL) {
            g.setColor(0xFF6060);
            g.drawString("购买失败", 192, y + 8, Graphics.HCENTER | Graphics.TOP);
        }
        g.setColor(0xFFFFFF);
        g.drawString("左软键: 复活    右软键: 返回", 192, 388, Graphics.HCENTER | Graphics.TOP);
    }

    /** Draws the text in lines of 18 characters from y down; returns the y below them. */
    private static int drawLines(Graphics g, String text, int x, int y, int anchor) {
        // 40 characters give three lines (0-18, 18-36, 36-40) at y, y+24 and y+48, returning y+72;
        // empty text draws nothing and returns y.
        for (int i = 0; i < text.length(); i += 18, y += 24) {
            g.drawString(text.substring(i, Math.min(text.length(), i + 18)), x, y, anchor);
        }
        return y;
    }

    public void keyPressed(int keyCode) {
        int bit = keyBit(keyCode);
        // down lasts until release; hits lasts until the next clear, so a quick tap between ticks
        // still counts.
        InputState.down |= bit;
        InputState.hits |= bit;
        if (state == 3) {
            // Item keys act at once on the key event rather than through tick.
            if (keyCode == KEY_STAR) {
                Player.useItem(8);
            } else if (keyCode == KEY_POUND) {
                Player.useItem(4);
            } else if (keyCode == KEY_NUM0) {
                Player.useItem(6);
            }
        } else if (state == 16 && keyCode == -7) {
            setState((byte) 0);
        }
    }

    public void keyReleased(int keyCode) {
        InputState.down &= ~keyBit(keyCode);
    }

    /** Digits, * 2048, # 1024, the left soft key OK 8192, and the game actions. */
    private int keyBit(int keyCode) {
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            // KEY_NUM0 to KEY_NUM9 are consecutive, so KEY_NUM4 maps to 4 (left) and KEY_NUM5 to
            // 128.
            return DIGIT_BITS[keyCode - KEY_NUM0];
        }
        switch (keyCode) {
        case KEY_STAR:
            return 2048;
        case KEY_POUND:
            return 1024;
        case -6:
            return 8192;
        }
        // Keys mapped to no game action give 0 and record nothing.
        switch (getGameAction(keyCode)) {
        case UP:
            return 1;
        case DOWN:
            return 2;
        case LEFT:
            return 4;
        case RIGHT:
            return 8;
        case FIRE:
            return 128;
        }
        return 0;
    }
}
