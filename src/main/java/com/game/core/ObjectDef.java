/*
 * Reads object definitions from a stream into the static registry, keyed by a slot byte taken from
 * the data. load reads a count and then, for each entry, the slot, a type byte, four UTF strings
 * and four optional stat blocks for attack, defence, speed and health, each guarded by a marker
 * byte. Bonus fields start at -32768, and an absent block leaves that value in place.
 */
package com.game.core;

import java.io.DataInputStream;

public final class ObjectDef {
   /**
    * Fixed table of 128 entries indexed by the slot byte read in load, 0 to 127; a negative slot
    * throws.
    */
   public static ObjectDef[] registry = new ObjectDef[128];
   public short id;
    public byte type = -1;
    public String name;
    public String description;
    public String hint;
    public String icon;
    public short attackBonus = -32768;
    public byte attackType;
    public short attackRange;
    public short defenceBonus = -32768;
    public byte defenceType;
    public short defenceRange;
    public short speedBonus = -32768;
    public short speedRange;
    public short healthBonus = -32768;
    public short healthRange;

   public static void load(DataInputStream stream) throws Exception {

        // A count of zero or less reads nothing more and leaves registry unchanged.
        short count = stream.readShort();

        int i;
        for (i = 0; i < count; i = i + 1)
        {
            byte slot = stream.readByte();
            byte kind = stream.readByte();

            ObjectDef def = new ObjectDef();
            // Entries are not cleared between loads, so a slot keeps its earlier definition unless
            // the data writes it again; a slot repeated in one stream keeps only the last
            // definition.
            registry[slot] = def;

            def.type = kind;
            def.name = stream.readUTF();
            def.description = stream.readUTF();
            def.hint = stream.readUTF();
            def.icon = stream.readUTF();

            // Any marker other than 1 means the block is absent and none of its bytes follow; a
            // marker of 1 is followed by a short, a byte and a short.
            if (stream.readByte() == 1)
            {
                def.attackBonus = stream.readShort();
                def.attackType = stream.readByte();
                def.attackRange = stream.readShort();
            }

            if (stream.readByte() == 1)
            {
                def.defenceBonus = stream.readShort();
                def.defenceType = stream.readByte();
                def.defenceRange = stream.readShort();
            }

            // Speed and health blocks hold only two shorts, with no type byte.
            if (stream.readByte() == 1)
            {
                def.speedBonus = stream.readShort();
                def.speedRange = stream.readShort();
            }

            if (stream.readByte() == 1)
            {
                def.healthBonus = stream.readShort();
                def.healthRange = stream.readShort();
            }
        }

    }
}
