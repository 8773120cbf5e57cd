/*
 * Plays one stage. startStage picks the first uncleared stage, loads one of two maps, and puts the
 * camera at the map's bottom with the plane near the screen's bottom. update scrolls the camera up
 * two pixels a tick, refreshes bounds, then moves the plane. render draws the visible tiles and
 * the plane with an optional shake. Reaching the top clamps the camera and sets falling.
 * recordStage stores the result once GameEngine ends the stage. The screen is 384 by 640
 * throughout, and paused, set by endRound and cleared by the billing callback, freezes update.
 */
package com.game.core;

import java.util.Arrays;

import javax.microedition.lcdui.Graphics;

/**
 * The stage being played: its map, the camera scrolling up through it, and the plane.
 */
public final class GameWorld {
    public static int stage;
    public static int demoMode;
    public static int score;
    public static short cameraX;
    public static short cameraY;
    /** How far the camera moves this tick; the plane moves with it. */
    public static short scrollDelta;
    /** The screen in world space: left, top, right, bottom. */
    public static short[] bounds = new short[4];
    /** The map is scrolled through and the plane leaves through the top. */
    public static boolean falling;
    public static boolean paused;
    public static Actor[] pickups = new Actor[4];
    public static Player partner;
    public static TileMap map;
    /** The screen shakes by effect[0], effect[1] for effect[2] ticks. */
    private static int[] effect;
    private static int effectTicks;

    public static void triggerEffect(int[] fx) {
        effect = fx;
        effectTicks = fx[2];
    }

    /** Removes what lies on the stage. */
    public static void clearStage() {
        Arrays.fill(pickups, null);
    }

    /** Holds the stage until the purchase just sent is answered. */
    public static void endRound() {
        paused = true;
    }

    /** Stops the shaking, so the screen stands still. */
    public static void prepareScreen() {
        effectTicks = 0;
    }

    /** The first stage not yet cleared, from the bottom of its map, with the plane at full health. */
    static void startStage() {
        stage = 0;
        // It stops at the last index even if that stage is cleared, so with all 12 cleared stage
        // 11 is replayed.
        while (stage < GameFlow.stageClear.length - 1 && GameFlow.stageClear[stage]) {
            stage++;
        }
        // Even stages use map 0 and odd stages map 1.
        map = TileMap.load((byte) (stage % 2));
        map.ensureBuffer();
        score = 0;
        falling = false;
        cameraX = 0;
        // The map's bottom 640 pixels fill the screen first; a 960-pixel map starts at 320 and
        // reaches the top after 160 ticks.
        cameraY = (short) (map.pixelHeight - 640);
        scrollDelta = -2;
        Player p = GameEngine.player;
        // The plane is made once and kept across stages; initialize resets it each time.
        if (p == null) {
            p = GameEngine.player = new Player();
            p.spriteIndex = GameData.PLANE_ANIMATION;
            p.mount = new Mount(p);
        }
        p.initialize();
        p.posX = 192;
        // 560 below the screen's top, 80 above its bottom.
        p.posY = (short) (cameraY + 560);
        partner = p;
        p.enterStage();
    }

    /** One tick of play: the camera scrolls up until the top of the map, then the plane moves. */
    static void update() {
        if (paused) {
            return;
        }
        if (cameraY > 0) {
            cameraY += scrollDelta;
            // An overshoot is clamped: from 1 the camera would reach -1 and is set to 0, and
            // scrolling stops for good.
            if (cameraY <= 0) {
                cameraY = 0;
                scrollDelta = 0;
                falling = true;
            }
        }
        // Bounds are set before the plane's update, so it sees this tick's screen.
        bounds[0] = cameraX;
        bounds[1] = cameraY;
        bounds[2] = (short) (cameraX + 384);
        bounds[3] = (short) (cameraY + 640);
        GameEngine.player.update();
        if (effectTicks > 0) {
            effectTicks--;
        }
    }

    /** Records the stage as cleared with its best score. */
    static void recordStage() {
        GameFlow.stageClear[stage] = true;
        // Only a higher score replaces the stored best.
        GameEngine.scoreValues[stage] = Math.max(GameEngine.scoreValues[stage], score);
        GameEngine.scoreCounts[stage]++;
        // Frees the map's tables; its tileIds read null afterwards.
        map.clearArrays();
    }

    /** The map's visible tiles and the plane, shaken while an effect lasts, then the storm. */
    static void render(Graphics g) {
        // The sign flips every tick; effect {4, 0, 10} shakes by +4 and -4 across 10 ticks.
        int sign = effectTicks % 2 == 0 ? 1 : -1;
        int ox = effectTicks > 0 ? sign * effect[0] : 0;
        int oy = effectTicks > 0 ? sign * effect[1] : 0;
        int top = cameraY / map.cellHeight;
        // Only on-screen rows, plus one for a partial row, capped at the map: with cellHeight 32
        // and cameraY 100, rows 3 to 23.
        int bottom = Math.min(map.height, top + 640 / map.cellHeight + 1);
        for (int row = top; row < bottom; row++) {
            for (int col = 0; col < map.width; col++) {
                int tile = map.tileIds[row * map.width + col];
                // A tile id outside 0..countA-1 draws nothing; indexA maps a tile to its frame.
                SpriteFrame frame = tile >= 0 && tile < map.countA ? ResourceLoader.frames[map.indexA[tile]] : null;
                if (frame != null) {
                    frame.draw(g, col * map.cellWidth - cameraX + ox, row * map.cellHeight - cameraY + oy, 0, 0, false);
                }
            }
        }
        Player p = GameEngine.player;
        p.render(g, p.posX - cameraX + ox, p.posY - cameraY + oy);
        // The storm's flash goes over everything else.
        if (Player.screenEffectOn) {
            Player.renderFlash(g);
        }
    }
}
