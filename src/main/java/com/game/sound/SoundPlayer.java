/*
 * A single shared SoundPool player whose constructor loads both sounds, keyed by resource id, into
 * the host activity's pool; play looks up the pool's sample id and plays it.
 */
package com.game.sound;

import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.yc.framework.core.JoyYiCaiLibActivity;

/**
 * Plays the game's sounds through a SoundPool, loaded when the player is made.
 */
public final class SoundPlayer {
    public static final SoundPlayer instance = new SoundPlayer();

    /**
     * Up to 4 sounds at once, on the music stream.
     */
    public final SoundPool pool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
    private final SparseIntArray loaded = new SparseIntArray();

    private SoundPlayer() {
        // SoundPool loads asynchronously, so a sound played right after creation may not be ready
        // yet.
        loaded.put(SoundId.hitSound, pool.load(JoyYiCaiLibActivity.hostActivity, SoundId.hitSound, 1));
        loaded.put(SoundId.stormSound, pool.load(JoyYiCaiLibActivity.hostActivity, SoundId.stormSound, 1));
    }

    public void play(int soundId) {
        // An id never loaded maps to sample 0, which plays nothing; otherwise full volume,
        // priority 1, no loop, normal rate.
        pool.play(loaded.get(soundId), 1f, 1f, 1, 0, 1f);
    }
}
