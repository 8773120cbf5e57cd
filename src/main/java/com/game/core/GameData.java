package com.game.core;

/**
 * The game's fixed tables.
 */
public final class GameData {
    /** The animations of the plane and of its mount. */
    public static final short PLANE_ANIMATION = 4, MOUNT_ANIMATION = 8;

    /**
     * One row a plane type: health, weapon level, skill uses, then the equipment ids of slots
     * 0, 1 and 2 in columns 3, 5 and 7.
     */
    public static short[][] equipTable = { { 1000, 0, 3, 1, 0, 2, 0, 0 } };

    /** One row an equipment id: what it adds to stats 1 to 4. Id 0 adds nothing. */
    public static short[][] statTable = { { 0, 0, 0, 0, 0 }, { 0, 100, 0, 0, 1 }, { 0, 0, 1, 0, 2 } };
}
