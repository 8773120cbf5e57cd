/*
 * Reads an animation from the animation stream and plays it. load fills parallel arrays, activate
 * marks the sprites it needs in a bitmask before sprites are loaded, and draw shows one tick of an
 * action while advancing a (step, tick) pair that the caller owns.
 */
package com.game.core;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * An animation: its frames (a sprite each, placed at an offset) and its actions. An action is a
 * sequence of frames, each shown for some ticks, and the movement per tick that goes with it.
 * <pre>
 *   short n, short[n] frameIds
 *   n x (short x, short y)        — from /bin/ycpos/&lt;id&gt; instead when useYcPos
 *   byte actions
 *   actions x (short moveX, short moveY, byte steps, steps x (byte frame, byte ticks))
 * </pre>
 */
public final class Animation {
    public static boolean useYcPos = false;

    public short[] frameIds;
    private short[] frameX;
    private short[] frameY;
    private short[] moveX;
    private short[] moveY;
    private byte[][] steps;
    private byte[][] ticks;

    public static Animation load(DataInputStream in, DataInputStream ycpos) throws Exception {
        Animation a = new Animation();
        a.frameIds = ShortArrayIO.readShorts(in);
        // When a ycpos stream is given, frame positions come from it and the main stream holds
        // none, so the two layouts are not interchangeable.
        DataInputStream pos = ycpos != null ? ycpos : in;
        a.frameX = new short[a.frameIds.length];
        a.frameY = new short[a.frameIds.length];
        for (int i = 0; i < a.frameIds.length; i++) {
            a.frameX[i] = pos.readShort();
            a.frameY[i] = pos.readShort();
        }
        // The count is a signed byte, so at most 127 actions.
        int count = in.readByte();
        a.moveX = new short[count];
        a.moveY = new short[count];
        a.steps = new byte[count][];
        a.ticks = new byte[count][];
        for (int i = 0; i < count; i++) {
            a.moveX[i] = in.readShort();
            a.moveY[i] = in.readShort();
            a.steps[i] = new byte[in.readByte()];
            a.ticks[i] = new byte[a.steps[i].length];
            for (int j = 0; j < a.steps[i].length; j++) {
                a.steps[i][j] = in.readByte();
                a.ticks[i][j] = in.readByte();
            }
        }
        return a;
    }

    /** Marks the sprites of every frame in the mask. */
    public void activate(long[] mask) {
        for (int i = 0; i < frameIds.length; i++) {
            // Id 70 sets bit 6 of word 1.
            mask[frameIds[i] / 64] |= 1L << (frameIds[i] % 64);
        }
    }

    /**
     * Draws the step of the action that pair holds (step, tick) and advances the pair; after the
     * last tick of the last step it is back at 0,0. A step kept from a longer action starts this
     * one over.
     */
    public void draw(Graphics g, short action, byte[] pair, int x, int y, boolean flip) {
        byte[] seq = steps[action];
        if (seq.length == 0) {
            return;
        }
        // A pair kept at step 4 of a five-step action restarts at step 0 of a three-step one.
        if (pair[0] >= seq.length) {
            pair[0] = 0;
        }
        // f indexes frameIds and the offsets; a sprite that was never loaded draws nothing, but
        // the pair still advances.
        int f = seq[pair[0]];
        SpriteFrame sprite = ResourceLoader.sprites[frameIds[f]];
        if (sprite != null) {
            sprite.draw(g, x, y, frameX[f], frameY[f], flip);
        }
        // A step with ticks 3 is drawn on three calls; a ticks value of 1 or less shows it once.
        if (++pair[1] >= ticks[action][pair[0]]) {
            pair[1] = 0;
            if (++pair[0] >= seq.length) {
                pair[0] = 0;
            }
        }
    }

    /** Whether the pair is on the action's last tick, or the action has no steps. */
    public boolean isEnd(short action, byte[] pair) {
        int last = steps[action].length - 1;
        // With 3 steps and ticks[2] = 4, this is true at pair (2,3), so the next draw is the
        // action's final tick.
        return last < 0 || pair[0] == last && pair[1] >= ticks[action][last] - 1;
    }

    public short frameOffsetX(short action) {
        return moveX[action];
    }

    public short frameOffsetY(short action) {
        return moveY[action];
    }

    public int frameAt(int i) {
        return frameIds[i];
    }
}
