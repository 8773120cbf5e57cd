/*
 * Ties a type id and level to its owning plane. create starts the level equal to the id, update
 * counts ticks of activity, and release drops the owner link.
 */
package com.game.core;

/**
 * The plane's weapon, a wingman or a helper; its id is also its animation.
 */
public final class Companion {
    public short level;
    public short typeId;
    public byte phase;
    public int ticks;
    public Player owner;

    public static Companion create(int id, Player owner) {
        Companion c = new Companion();
        c.level = (short) id;
        c.typeId = (short) id;
        c.owner = owner;
        return c;
    }

    /** Counts the ticks it has been in action. */
    public void update() {
        ticks++;
    }

    public void release() {
        owner = null;
    }
}
