/*
 * Something the plane carries, sized from the index tables and kept just below its owner. setPose
 * should come before setLevel, because the level's table row depends on the pose.
 */
package com.game.core;

/**
 * What the plane carries: a pose (its action), a level, and the frames that level uses.
 */
public final class Mount {
    public Player owner;
    public short animId;
    public short level;
    public short frameIndex = -1;
    public short[] frameStates = new short[0];
    public short spriteIndex = GameData.MOUNT_ANIMATION;
    public byte[][] frameOffsets = { new byte[2] };
    public short posX;
    public short posY;

    public Mount(Player owner) {
        this.owner = owner;
    }

    public void setPose(short pose) {
        animId = pose;
    }

    /** Sets the level, sized from AnimData.frameTable as Player sizes it when the level drops. */
    public void setLevel(short newLevel) {
        level = newLevel;
        // Pose 1 at level 2 reads row 1*3+16+2 = 21; the states restart at zero, and with an empty
        // table this throws.
        frameStates = new short[AnimData.frameTable[animId * 3 + 16 + level].length];
    }

    /** Follows the owner, just below it. */
    public void updateMount() {
        posX = owner.posX;
        posY = (short) (owner.posY + 24);
    }
}
