/*
 * Two sound ids that SoundPlayer uses both as keys and as the raw resources to load.
 */
package com.game.sound;

import yc.plane.khhpwjzj.R;

/**
 * The game's sounds, as their raw resources.
 */
public final class SoundId {
    public static final int hitSound = R.raw.hit;
    public static final int stormSound = R.raw.storm;
}
