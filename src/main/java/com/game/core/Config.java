/*
 * A single byte of option bits, shared statically.
 */
package com.game.core;

/**
 * Option bits kept in the config record.
 */
public final class Config {
    public static byte flags;
}
