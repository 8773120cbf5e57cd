/*
 * Holds a slot's title, text, category, score and fifteen level bytes, which the constructor sets
 * to -1.
 */
package com.game.core;

public final class SlotInfo {
    public byte[] levels = new byte[15];
    public String title;
    public String text;
    public byte category;
    public short score = 0;

   public static short count;
   public static SlotInfo[] table;
   public SlotInfo() {
      int i = 0;
      while (i < this.levels.length) {
         this.levels[i] = -1;
         ++i;
      }
   }

}
