/*
 * Holds the resource index's id lists for lookups; init must run after ResourceLoader has read the
 * index, and it keeps the empty table when the index is missing.
 */
package com.game.core;

/**
 * Tables built from the resource index.
 */
public final class AnimData {
    /** The index's id lists, one a section; empty when the index could not be read. */
    public static short[][] frameTable = new short[0][];

    public static void init() {
        if (ResourceLoader.partIndex != null) {
            frameTable = ResourceLoader.partIndex;
        }
    }
}
