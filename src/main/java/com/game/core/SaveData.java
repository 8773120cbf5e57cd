/*
 * A table of sixteen shorts shared statically, starting at zero.
 */
package com.game.core;

/**
 * Values kept in the player record.
 */
public final class SaveData {
    public static short[] items = new short[16];
}
