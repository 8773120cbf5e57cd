/*
 * Holds a float x and y together with a short array.
 */
package com.game.core;

public final class FloatPoint {
   public short[] data;
   float x;
   float y;
}
