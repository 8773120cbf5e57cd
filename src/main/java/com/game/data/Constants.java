/*
 * The class-path locations the engine opens: the resource index, the tile map, the object
 * definitions and the animation stream.
 */
package com.game.data;

/**
 * Paths of the game's data files on the class path.
 */
public final class Constants {
    public static final String INDEX_PATH = "/bin/index.bin";
    public static final String TILE_MAP_PATH = "/bin/map.bin";
    public static final String OBJECT_PATH = "/bin/object.bin";
    public static final String ANIMATION_PATH = "/bin/ani/animation.bin";
}
