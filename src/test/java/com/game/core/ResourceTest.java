/*
 * Checks the resource loader against the packaged data. Reading the index fills the count tables
 * and part arrays. Single animations, and bit-masked batches of them, load just the sprites they
 * use. A second map load frees frames the new map drops and keeps the ones it shares. Object
 * definitions parse from a byte stream, including one built in memory.
 */
package com.game.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.game.data.Constants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import yc.plane.khhpwjzj.Game;
import yc.plane.khhpwjzj.GameRunner;

/** The index, animations and sprites, maps, and object definitions. */
@RunWith(GameRunner.class)
public class ResourceTest {

    @Before
    public void readIndex() {
        // loadedBits is static and outlives a test, so it is cleared before each index read rather
        // than left from an earlier test's map loads.
        TileMap.loadedBits = null;
        ResourceLoader.loadIndex();
    }

    @Test
    public void indexFillsTheTables() {
        assertEquals(56, ResourceLoader.animationCount);
        assertEquals(6, ResourceLoader.frameCount);
        assertEquals(32, ResourceLoader.spriteCount);
        assertEquals(7, ResourceLoader.mapOriginY);
        assertEquals(25, ResourceLoader.partIndex.length);
        assertArrayEquals(new short[] { 3, 4, 5, 6 }, ResourceLoader.partIndex[3]);
        // assertSame shows that frameTable is the same array object as partIndex, so a write
        // through either is seen through the other.
        assertSame(ResourceLoader.partIndex, AnimData.frameTable);
        assertEquals(3, ResourceLoader.partCount);
        assertEquals(50, ResourceLoader.partX[2]);
        assertTrue(ResourceLoader.hasFlag(2, 6));
        assertFalse(ResourceLoader.hasFlag(1, 6));
    }

    @Test
    public void oneAnimationLoadsItsSpritesAndARepeatedOneOnce() {
        ResourceLoader.loadAnimation((short) 4);
        assertArrayEquals(new short[] { 0, 1, 2, 3, 1 }, ResourceLoader.animations[4].frameIds);
        assertEquals("plane", ResourceLoader.sprites[3].name);
        assertNull(ResourceLoader.sprites[4]);
        // Holding this reference lets the assertSame below prove that a later animation load
        // leaves an already loaded sprite object in place instead of loading it again.
        SpriteFrame first = ResourceLoader.sprites[1];
        ResourceLoader.loadAnimation((short) 6);
        assertSame(first, ResourceLoader.sprites[1]);
        assertEquals("effect", ResourceLoader.sprites[5].name);
        assertEquals("flash", ResourceLoader.sprites[6].name);
        assertEquals(-6, ResourceLoader.animations[4].frameOffsetX((short) 3));
    }

    @Test
    public void masksLoadJustTheMarkedAnimationsAndSprites() throws Exception {
        // Bits 5 and 55 mark animations 5 and 55. The sprite mask starts empty, and loadAnimations
        // sets one bit for each sprite those animations use.
        long[] animations = { 1L << 5 | 1L << 55 };
        long[] sprites = new long[1];
        DataInputStream in = ResourceLoader.openStream(Constants.ANIMATION_PATH);
        // Each call reads on from where the previous one stopped in the same stream, so the order
        // header, animations, sprite offsets, sprites is fixed.
        ResourceLoader.readHeader(in);
        ResourceLoader.loadAnimations(in, animations, sprites);
        ResourceLoader.readSpriteOffsets(in);
        ResourceLoader.loadSprites(in, sprites);
        assertNotNull(ResourceLoader.animations[55]);
        assertNull(ResourceLoader.animations[6]);
        // 0x3F0 is bits 4 to 9, so sprites 4 through 9 are marked and loaded. Sprite 3 is unmarked
        // and stays null.
        assertEquals(0x3F0L, sprites[0]);
        assertEquals("storm", ResourceLoader.sprites[9].name);
        assertNull(ResourceLoader.sprites[3]);
    }

    @Test
    public void nextMapRefreshesFramesItNoLongerNeedsAndLoadsOnlyNewOnes() {
        TileMap first = TileMap.load((byte) 0);
        assertEquals(768, first.pixelHeight);
        // Frame 0 belongs only to map 0, so loading map 1 clears its image. Frame 1 is shared, so
        // the same object and its image survive.
        SpriteFrame dropped = ResourceLoader.frames[0];
        SpriteFrame kept = ResourceLoader.frames[1];
        assertNull(ResourceLoader.frames[3]);
        TileMap second = TileMap.load((byte) 1);
        assertEquals(30, second.height);
        assertNull(dropped.image);
        assertSame(kept, ResourceLoader.frames[1]);
        assertNotNull(kept.image);
        assertEquals("tile_a", ResourceLoader.frames[3].name);
        assertNotNull(ResourceLoader.frames[4].image);
        assertNull(ResourceLoader.frames[5]);
    }

    @Test
    public void objectDefinitionsLoadAtStartAndAbsentGroupsKeepTheirMarker() {
        Game.start();
        ObjectDef shield = ObjectDef.registry[1];
        // -32768 is Short.MIN_VALUE, the value a group gets when the record leaves it out.
        // Registry 0, which has the group, reads 200.
        assertEquals(-32768, shield.attackBonus);
        assertEquals(25, shield.defenceBonus);
        assertEquals(-32768, shield.healthBonus);
        assertEquals(200, ObjectDef.registry[0].healthBonus);
    }

    @Test
    public void aDefinitionInSlot127LoadsAndSoDoesTheNextRecord() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Two records in the layout load reads: a short count, then for each record a slot byte, a
        // type byte, four UTF strings and four bytes.
        out.writeShort(2);
        // 127 is the largest value a signed byte holds. The record after it must still land in
        // slot 3, so the reader must keep its place past that slot.
        for (int slot : new int[] { 127, 3 }) {
            out.writeByte(slot);
            out.writeByte(9);
            for (int i = 0; i < 4; i++) {
                out.writeUTF("");
            }
            out.write(new byte[4]);
        }
        ObjectDef.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals(9, ObjectDef.registry[127].type);
        assertEquals(9, ObjectDef.registry[3].type);
    }
}
