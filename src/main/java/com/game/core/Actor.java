/*
 * Base of the stage's actors: subclasses supply damage, update, animation and death handling,
 * while this class keeps position, stats and mode and draws them. setMode picks a mode's action
 * from MODE_ACTIONS and resets the frame pair. render both draws and advances that pair through
 * ResourceLoader's animation, so each render call is one animation tick. A flash started by
 * triggerFlag(64) plays over the actor on its own pair until it wraps. drawHud draws into
 * GameEngine.graphics, the frame being painted, offset by the camera.
 */
package com.game.core;

import javax.microedition.lcdui.Graphics;

/**
 * A thing on the stage: where it is, what it shows, its stats and its mode.
 */
public abstract class Actor {
    /** The action each mode starts: 1 death, 4 the skill, 5 entering the stage. */
    private static final short[] MODE_ACTIONS = { 0, 11, 0, 0, 9, 10 };

    public short hp;
    public short spriteIndex;
    public short power;
    public short defense;
    public short frameX;
    public short frameY;
    public short range;
    public short speed;
    /** 0 health, 1 its maximum, 2 weapon level, 3 and 4 equipment values, 5 skill uses. */
    public short[] stats;
    public short posX;
    public short posY;
    public byte mode;
    /** Ticks since the mode last changed. */
    public short deadTimer;
    public short animId;
    public byte[] animOffsets = new byte[2];
    public short[] boundsRect = new short[4];
    /** The action each mode and animation state performs; 0 is none. */
    public byte[][] actionTable = new byte[MODE_ACTIONS.length][9];
    public int flags;
    /**
     * The flash's own step and tick pair, kept apart from animOffsets so the flash and the actor's
     * action advance independently.
     */
    private byte[] flagFrames = new byte[2];

    public abstract void takeDamage(int amount);

    public abstract boolean update();

    public abstract void updateAnimation();

    public abstract void checkDeath();

    public abstract void initialize();

    /** Draws the current action at px,py on the screen; flag 64 plays the flash over it once. */
    public void render(Graphics g, int px, int py) {
        ResourceLoader.animations[spriteIndex].draw(g, animId, animOffsets, px, py, false);
        if ((flags & 64) != 0) {
            ResourceLoader.animations[6].draw(g, (short) 1, flagFrames, px, py, false);
            // Draw has already advanced the pair, so 0,0 here means the flash just wrapped after
            // its last tick, or its action has no steps; either way it has played once.
            if (flagFrames[0] == 0 && flagFrames[1] == 0) {
                flags &= ~64;
            }
        }
    }

    /** Starts the mode's action from its first frame. */
    public void setMode(byte m) {
        mode = m;
        deadTimer = -1;
        // A mode above 5 has no entry and throws; setMode(4) starts action 9.
        animId = MODE_ACTIONS[m];
        animOffsets[0] = 0;
        animOffsets[1] = 0;
    }

    public boolean isAnimDone() {
        return ResourceLoader.animations[spriteIndex].isEnd(animId, animOffsets);
    }

    /** In normal play. */
    public boolean isGrounded() {
        return mode == 3;
    }

    /** A health bar under the actor. */
    public void drawHud() {
        Graphics g = GameEngine.graphics;
        int x = posX - GameWorld.cameraX - 20;
        int y = posY - GameWorld.cameraY + 24;
        g.setColor(0x400000);
        g.fillRect(x, y, 40, 4);
        g.setColor(0x30E030);
        // The width is health over maximum in int arithmetic: 500 of 1000 gives 20 of 40 pixels. A
        // zero maximum throws.
        g.fillRect(x, y, 40 * stats[0] / stats[1], 4);
    }

    /** Holds the actor still. */
    public void updateStandState() {
        frameX = 0;
        frameY = 0;
    }

    /** The 32x32 box around the actor's position. */
    public void syncBounds() {
        boundsRect[0] = (short) (posX - 16);
        boundsRect[1] = (short) (posY - 16);
        boundsRect[2] = (short) (posX + 16);
        boundsRect[3] = (short) (posY + 16);
    }

    public void triggerFlag(int flag) {
        flags |= flag;
    }

    /** Keeps the saved health in step with a refilled stats[0]. */
    public void refillHealth() {
        // Only stat 0 is pushed to GameFlow.shown, which is where the HUD's health figure comes
        // from.
        hp = stats[0];
        GameFlow.notifyChanged(this, (byte) 0);
    }

    /**
     * The stats of type speed at rank range: its GameData.equipTable row gives health, weapon
     * level and skill uses, and each rank adds 100 to the maximum health.
     */
    public short[] buildStats(short range, short speed) {
        short[] row = GameData.equipTable[speed];
        // The parameters shadow the fields range and speed. For type 0 at rank 2 the shown table
        // gives {1000, 1200, 0, 0, 0, 3}. Equipment values 3 and 4 always start at 0.
        return new short[] { row[0], (short) (row[0] + range * 100), row[1], 0, 0, row[2] };
    }
}
