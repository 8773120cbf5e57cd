/*
 * Shared static progress and screen-flow state. notifyChanged copies an actor's stat into shown
 * for the HUD, showDialog sets the revive dialog's text, and unlock shows an achievement message.
 * transition arms a countdown that GameEngine's play tick runs down before switching to
 * pendingState.
 */
package com.game.core;

/**
 * Progress across stages, and the flow from one screen to the next.
 */
public final class GameFlow {
    /** Frames left before GameEngine.pendingState takes over; 0 when none is pending. */
    public static int counter;
    public static boolean[] unlocked = new boolean[6];
    public static boolean completed;
    public static boolean[] stageClear = new boolean[12];
    public static byte[] stageRanks = new byte[12];
    /** The game is activated; only a paid activation sets it. */
    public static boolean billingReady = false;
    /** What the item purchase in progress is for: 0 storms, 1 prisms. */
    public static int billingTarget;
    public static byte[] companionCount = new byte[5];
    /**
     * The level base of each companion slot; an active fire or ice companion sits at its base plus
     * 2.
     */
    public static short[] companionBase = { 10, 13, 16, 19, 22 };
    /** The text of the dialog (state 16). */
    public static String dialog;
    /** The values of each actor stat as last notified, for the HUD. */
    public static short[] shown = new short[6];

    public static void unlock(int id) {
        GameEngine.showMessage("解锁成就 " + (id + 1));
    }

    public static void notifyChanged(Actor actor, byte stat) {
        // The stat must be below 6, the size of shown.
        shown[stat] = actor.stats[stat];
    }

    public static void showDialog(String text) {
        dialog = text;
    }

    /** Goes to state after the given number of frames of play. */
    public static void transition(int state, int frames) {
        GameEngine.pendingState = (byte) state;
        // frames of 0 arms nothing, since the engine counts only a positive counter.
        counter = frames;
    }
}
