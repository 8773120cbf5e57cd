/*
 * Loads one tile map from the map file, keeps the shared sprite frames in step with it, and
 * manages an optional cache image for drawing. load skips to the chosen map, reads its size and
 * three per-cell byte arrays, then reads the two data sections picked by layerMode and layerMode2,
 * marking every frame id they list in a bitset. It compares that bitset with the static
 * loadedBits: refresh is called on frames no longer needed, newly needed frames are read into
 * ResourceLoader.frames, and the rest are skipped. loadedBits is shared by all maps, so each load
 * replaces the previous map's frame set. ensureBuffer sizes the visible grid and, only when
 * bufferReady is set, the cache image.
 */
package com.game.core;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.game.data.Constants;

/**
 * 二维瓦片地图.
 *
 * <h3>二进制文件格式：</h3>
 * <pre>
 *   byte   n0, int[n0+1]           — 第一段偏移表
 *   byte   n1, int[n1+1]           — 地图偏移表，按 load 参数选取地图
 *   short  width, height
 *   byte   cellWidth, cellHeight
 *   byte   layerMode, layerMode2
 *   byte[] tileIds   [width*height]
 *   byte[] tileFlags [width*height]
 *   byte[] tileExtra [width*height]
 *   ubyte  n2, int[n2+1]           — 数据段偏移表，按 layerMode 选取
 *     byte  countA
 *     short[countA] indexA
 *     countA × (short n, short[n]) tableA
 *     ubyte nA, byte[nA*2] pairsA
 *     ubyte nB, byte[nB*2] pairsB
 *   ubyte  n3, int[n3+1]           — 数据段偏移表，按 layerMode2 选取（结构同上）
 *   int[frameCount+1]              — 帧偏移表
 *   SpriteFrame[frameCount]        — 只读取新需要的帧，其余跳过
 * </pre>
 */
public final class TileMap {
    // ----------------------------------------------------------------
    // Public fields
    // ----------------------------------------------------------------
    public short width, height;
    public byte cellWidth, cellHeight;
    public short pixelWidth, pixelHeight;
    /** 主瓦片 ID 数组 */
    public byte[] tileIds;
    /** 主瓦片标志数组 */
    public byte[] tileFlags;
    /** 主额外标志数组 */
    public byte[] tileExtra;

    // ----------------------------------------------------------------
    // Private / protected fields
    // ----------------------------------------------------------------

    /** 第一个数据段在偏移表中的下标 */
    protected byte layerMode;

    /**
     * Two bytes per entry, read after a count byte; a count of 3 fills six bytes.
     */
    protected byte[] pairsA;
    protected byte[] pairsB;
    protected byte countA;
    /**
     * Frame ids listed by the layerMode section; each one is marked in neededBits, and tableA[i]
     * holds the shorts stored for indexA[i].
     */
    protected short[] indexA;
    protected short[][] tableA;
    /** 第二个数据段在偏移表中的下标 */
    protected byte layerMode2;
    /**
     * Same layout as pairsA, pairsB, indexA and tableA, but read from the layerMode2 section.
     */
    protected byte[] pairsC;
    protected byte[] pairsD;
    protected byte countB;
    protected short[] indexB;
    protected short[][] tableB;

    /**
     * Set by ensureBuffer from the screen size and the cell size.
     */
    private byte columnCount; // 屏幕横向可见格子数 (+1)
    private byte rowCount; // 屏幕纵向可见格子数 (+1)

    /** 当前已加载的帧的位图 */
    protected static long[] loadedBits;

    // ----------------------------------------------------------------
    // Cache/render fields
    // ----------------------------------------------------------------
    private static boolean bufferReady = false;

    /**
     * The cache image and its drawing context, sized bufferWidth by bufferHeight and rebuilt by
     * ensureBuffer when that size changes.
     */
    private static Image bufferImage;
    private static Graphics bufferGraphics;
    private static boolean bufferDirty;
    private static short bufferWidth, bufferHeight;

    // ================================================================
    // Scale helpers: 像素值换算为格子数（格子宽 16 或 32）
    // ================================================================
    private static final int scaleByCellMode(int value, byte cellSize) {
        // Any size other than 16 is treated as 32: a value of 100 gives 6 with cells of 16, and 3
        // with cells of 32.
        return cellSize == 16 ? value >> 4 : value >> 5;
    }

    private static final int scaleByTileMode(int value, byte tileSize) {
        return tileSize == 16 ? value >> 4 : value >> 5;
    }

    /**
     * Reads map number mapNumber and swaps the shared frame table to the frames this map needs.
     * Returns null only if the file cannot be opened; after a later read error the partly filled
     * map is still returned.
     */
    public static TileMap load(byte mapNumber) {
        DataInputStream input = null;
        TileMap tm = null;
        try {
            input = ResourceLoader.openStream(Constants.TILE_MAP_PATH);
            tm = new TileMap();
            // Sized once from ResourceLoader.frameCount, so loadIndex must run first; 130 frames
            // give 130 / 64 + 1 = 3 longs.
            if (loadedBits == null) {
                loadedBits = new long[ResourceLoader.frameCount / 64 + 1];
            }
            long[] neededBits = new long[loadedBits.length];
            long[] unloadBits = new long[loadedBits.length];
            long[] loadBits = new long[loadedBits.length];
            int i = 0;
            // Read only to move the stream past the first offset table.
            int[] offs = new int[input.readByte() + 1];
            for (i = 0; i < offs.length; i++) {
                offs[i] = input.readInt();
            }

            byte mapCount = input.readByte();
            int[] mapOffsets = new int[mapCount + 1];
            for (i = 0; i < mapOffsets.length; i++) {
                mapOffsets[i] = input.readInt();
            }
            // Offsets count from the end of this table, so map k starts mapOffsets[k] bytes
            // further on.
            input.skip(mapOffsets[mapNumber]);

            tm.width = input.readShort();
            tm.height = input.readShort();
            tm.cellWidth = input.readByte();
            tm.cellHeight = input.readByte();
            // Example: 40 cells of 16 pixels give 640; the product is cast to short.
            tm.pixelWidth = (short) (tm.width * tm.cellWidth);
            tm.pixelHeight = (short) (tm.height * tm.cellHeight);
            tm.layerMode = input.readByte();
            tm.layerMode2 = input.readByte();
            // All three arrays hold one byte per cell, width * height bytes in total.
            tm.tileIds = new byte[tm.width * tm.height];
            input.read(tm.tileIds);
            tm.tileFlags = new byte[tm.width * tm.height];
            input.read(tm.tileFlags);
            tm.tileExtra = new byte[tm.width * tm.height];
            input.read(tm.tileExtra);

            // After reading exactly one map the stream sits at mapOffsets[mapNumber + 1]; this
            // skip moves it to the end of the last map.
            input.skip(mapOffsets[mapCount] - mapOffsets[mapNumber + 1]);

            // Masked with 0xFF, so counts up to 255 do not turn negative.
            int dataAreas = input.readByte() & 0xFF;
            int[] dataOffsets = new int[dataAreas + 1];
            for (i = 0; i < dataOffsets.length; i++) {
                dataOffsets[i] = input.readInt();
            }
            // Section offsets count from the end of their own table, as the map offsets do.
            input.skip(dataOffsets[tm.layerMode]);

            tm.countA = input.readByte();
            tm.indexA = new short[tm.countA];
            tm.tableA = new short[tm.countA][];
            for (i = 0; i < tm.countA; i++) {
                tm.indexA[i] = input.readShort();
                short idx = tm.indexA[i];
                // idx / 64 picks the long and idx % 64 picks the bit, so frame 70 is bit 6 of
                // neededBits[1].
                neededBits[idx / 64] |= 1L << idx % 64;
            }

            for (i = 0; i < tm.countA; i++) {
                short palCount = input.readShort();
                tm.tableA[i] = new short[palCount];
                for (int j = 0; j < palCount; j++)
                    tm.tableA[i][j] = input.readShort();
            }

            // A stored count of 3 gives an array of 6 bytes; with the mask, counts reach 255,
            // which is 510 bytes.
            tm.pairsA = new byte[(input.readByte() & 0xFF) << 1];
            input.read(tm.pairsA);
            tm.pairsB = new byte[(input.readByte() & 0xFF) << 1];
            input.read(tm.pairsB);

            // Moves past the remaining sections to the next offset table, whichever section was
            // chosen.
            input.skip(dataOffsets[dataAreas] - dataOffsets[tm.layerMode + 1]);

            int mapDataAreas = input.readByte() & 0xFF;
            int[] mapDataOffsets = new int[mapDataAreas + 1];
            for (i = 0; i < mapDataOffsets.length; i++) {
                mapDataOffsets[i] = input.readInt();
            }
            input.skip(mapDataOffsets[tm.layerMode2]);

            // Has the same layout as the first section; its frames join the same neededBits, so a
            // frame listed in both sections is loaded once.
            tm.countB = input.readByte();
            tm.indexB = new short[tm.countB];
            tm.tableB = new short[tm.countB][];
            for (i = 0; i < tm.countB; i++) {
                tm.indexB[i] = input.readShort();
                short idx = tm.indexB[i];
                neededBits[idx / 64] |= 1L << idx % 64;
            }

            for (i = 0; i < tm.countB; i++) {
                short palCount = input.readShort();
                tm.tableB[i] = new short[palCount];
                for (int j = 0; j < palCount; j++)
                    tm.tableB[i][j] = input.readShort();
            }

            tm.pairsC = new byte[(input.readByte() & 0xFF) << 1];
            input.read(tm.pairsC);
            tm.pairsD = new byte[(input.readByte() & 0xFF) << 1];
            input.read(tm.pairsD);

            // Leaves the stream at the frame offset table.
            input.skip(mapDataOffsets[mapDataAreas] - mapDataOffsets[tm.layerMode2 + 1]);

            // frameCount + 1 entries, so frame i is frameOffsets[i + 1] - frameOffsets[i] bytes
            // long.
            int[] frameOffsets = new int[ResourceLoader.frameCount + 1];
            for (i = 0; i < frameOffsets.length; i++) {
                frameOffsets[i] = input.readInt();
            }

            // 求出不再需要的帧与新需要的帧，并更新已加载位图
            for (i = 0; i < loadedBits.length; i++) {
                // unload = loaded but not needed, load = needed but not loaded. Example: loaded
                // 0110, needed 0011 gives unload 0100, load 0001 and loaded 0011; afterwards
                // loadedBits equals neededBits.
                unloadBits[i] = (loadedBits[i] ^ neededBits[i]) & loadedBits[i];
                loadBits[i] = (loadedBits[i] ^ neededBits[i]) & neededBits[i];
                loadedBits[i] |= loadBits[i];
                loadedBits[i] &= ~unloadBits[i];
            }

            // Frames that drop out are refreshed before any new frame is read.
            for (i = 0; i < ResourceLoader.frameCount; i++) {
                if ((unloadBits[i / 64] & (1l << (i % 64))) != 0) {
                    ResourceLoader.frames[i].refresh();
                }
            }

            // Each frame is either read or skipped in file order, which keeps the stream at the
            // start of the next frame; frames already loaded and still needed are skipped, not
            // read again.
            for (i = 0; i < ResourceLoader.frameCount; i++) {
                if ((loadBits[i / 64] & (1l << (i % 64))) != 0) {
                    ResourceLoader.frames[i] = SpriteFrame.load(input);
                } else {
                    input.skip(frameOffsets[i + 1] - frameOffsets[i]);
                }
            }

            input.close();
        } catch (Exception e) {
            // After an error here, loadedBits may already hold the new set even if some of its
            // frames were not read.
            e.printStackTrace();
        }
        return tm;
    }

    // ================================================================
    // Cache image 管理
    // ================================================================

    public static void markDirty() {
        bufferDirty = true;
    }

    public static void releaseBuffer() {
        // bufferWidth and bufferHeight are kept, and ensureBuffer builds a new image only when the
        // computed size differs from them.
        bufferGraphics = null;
        bufferImage = null;
    }

    /**
     * 计算屏幕可见格子数；启用缓存时按屏幕大小（不超过地图尺寸）创建缓存图像，
     * 宽高比屏幕多出格子余量。
     */
    public final void ensureBuffer() {
        // 屏幕所需列/行数（+1 余量）
        columnCount = (byte) (scaleByCellMode(384 + cellWidth - 1, cellWidth) + 1);
        rowCount = (byte) (scaleByTileMode(640 + cellHeight - 1, cellHeight) + 1);

        // Without bufferReady, only the counts are updated and no image is made.
        if (!bufferReady)
            return;
        bufferDirty = true;
        // A map narrower than 384 pixels uses its own width; otherwise one extra cell is added, so
        // cells of 16 give 400 and cells of 32 give 416.
        short w = 384 > pixelWidth ? pixelWidth
                : 384 % cellWidth == 0 ? (short) (384 + cellWidth)
                        : (short) ((scaleByCellMode(384, cellWidth) + 2) * cellWidth);
        // Height adds two cells instead of one: cells of 32 give 640 + 64 = 704, and a map shorter
        // than 640 uses its own height.
        short h = 640 > pixelHeight ? pixelHeight
                : 640 % cellHeight == 0 ? (short) (640 + cellHeight * 2)
                        : (short) ((scaleByTileMode(640, cellHeight) + 2) * cellHeight);

        // A call with an unchanged size keeps the existing image and context.
        if (w != bufferWidth || h != bufferHeight) {
            bufferWidth = w;
            bufferHeight = h;
            bufferImage = null;
            // Width times height ints; a 400 by 672 buffer needs 268,800 ints.
            int[] img = new int[bufferWidth * bufferHeight];
            bufferImage = Image.createRGBImage(img, bufferWidth, bufferHeight, true);
            bufferGraphics = bufferImage.getGraphics();
        }
    }

    public final void clearArrays() {
        // width, height and the pixel sizes are left as they were, but tile lookups on this map
        // then meet null arrays; System.gc only requests a collection.
        this.tileIds = null;
        this.tileFlags = null;
        this.tileExtra = null;
        this.pairsA = null;
        this.pairsB = null;
        this.indexA = null;
        this.tableA = null;
        this.pairsC = null;
        this.pairsD = null;
        this.indexB = null;
        this.tableB = null;
        System.gc();
    }
}
