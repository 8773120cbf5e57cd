/*
 * Holds the static state of one screen and passes its drawing and key handling to GameEngine and
 * InputState. reset puts the screen back in state 0 and may leave it at once. update leaves the
 * screen when one key code is pressed, and it always clears InputState and the timer before
 * returning.
 */
package com.game.core;

import javax.microedition.lcdui.Graphics;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * 一个界面的状态、渲染与按键处理.
 */
public final class GameController {
    /**
     * reset reads flags[0] and throws NullPointerException if this array has not been assigned by
     * then.
     */
    public static boolean[] flags;

    // Private fields
    private static String levelPath = "/bin/l1.bin";
    private static boolean enabled = false;
    public static byte state;
    /**
     * Nine entries indexed by state, so state must stay within 0 to 8 when update runs.
     */
    public static boolean[] keyPressed = new boolean[8 + 1];
    private static byte[] stateData = new byte[8 + 1];
    private static String feeKey = "ARP_FEE";
    private static int counter = 0;

    public static MessageConnection connection = null;
    public static TextMessage incomingMessage = null;
    public static String textBuffer = null;
    public static String phoneNumber = null;
    public static String dialogText = null;
    public static String lastText = null;
    public static String pendingText = null;
    public static byte selection = -1;
    private static byte lastState = -1;
    public static boolean sent = false;
    private static int startIndex = 6;
    private static int endIndex = 7;
    public static int timer = 0;
    private static short[] items = null;
    private static short scrollX = 0;
    private static short scrollY = 0;

    public static void reset() {
        state = 0;
        lastState = 0;
        scrollY = 0;
        // With state just set to 0 this tests flags[0]; when that is false, reset only zeroes the
        // fields and leaves input untouched.
        if (flags[state]) {
            // A set keyPressed[0] means a full GameEngine.restart; otherwise the engine moves to
            // state 15.
            if (keyPressed[0]) {
                GameEngine.restart();
            } else {
                GameEngine.setState((byte) 15);
            }
            InputState.clear();
        }
    }

    public static void render(Graphics graphics) {
        GameEngine.render(graphics, 0);
    }

    public static void update() {
        // Only key code 8192 leaves the screen, and the keyPressed entry for the current state is
        // cleared first.
        if (InputState.pressed(8192)) {
            InputState.clear();
            keyPressed[state] = false;
            // Control goes to whatever GameEngine.pendingState holds; with state 0, the switch
            // then moves the engine on to state 1.
            GameEngine.setState(GameEngine.pendingState);
            switch (state) {
            case 0:
                GameEngine.setState((byte) 1);
                break;
            }
            InputState.clear();
        }
        InputState.clear();
        // The timer is reset on every update, whether or not a key was pressed.
        timer = 0;
    }

}
