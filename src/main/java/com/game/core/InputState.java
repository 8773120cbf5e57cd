/*
 * Holds the key bits shared between key events and ticks: keyPressed sets both down and hits,
 * keyReleased clears down, and the engine clears hits after each play or dialog tick.
 */
package com.game.core;

/**
 * The keys as bits: 1 up, 2 down, 4 left, 8 right, 32/64/256/512 the diagonals, 128 skill, 2048
 * and 1024 the item keys, 8192 OK.
 */
public final class InputState {
    /** Keys down now. */
    public static int down;
    /** Keys pressed since the last clear. */
    public static int hits;

    public static boolean held(int bit) {
        return (down & bit) != 0;
    }

    public static boolean pressed(int bit) {
        return (hits & bit) != 0;
    }

    public static void clear() {
        hits = 0;
    }
}
