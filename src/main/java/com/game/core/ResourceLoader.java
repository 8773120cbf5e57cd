/*
 * Reads the resource index and loads animations and sprite frames on demand from the animation
 * file. loadIndex fills the map size, the section offsets and the part tables, sizes the
 * animation, frame and sprite arrays, then calls AnimData.init. The animation file is read front
 * to back: readHeader handles the animation offset table, the animation entries follow, then
 * readSpriteOffsets handles the sprite offset table, then the sprite entries. Both offset tables
 * are read once into static arrays, and later calls only skip the same number of bytes, so every
 * load must pass through them in this order.
 */
package com.game.core;

import java.io.DataInputStream;

import com.game.data.Constants;

/**
 * 资源索引读取，以及动画与精灵帧的按需加载.
 */
public final class ResourceLoader {
    /** 地图尺寸与原点 */
    public static short mapWidth = -1, mapHeight = -1, mapOriginX = -1, mapOriginY = -1;

    public static byte layerCount;           // 索引文件中的数据段数
    public static short animationCount;      // 动画数目
    public static short frameCount;          // 帧数目
    public static int[] offsets;             // 数据段的字节偏移 (layerCount+1)
    private static int[] animationOffsets;   // 各动画在 animation.bin 中的偏移
    public static short[][] partIndex;       // 每个数据段的编号列表
    /**
     * Parallel arrays indexed by part number, all sized by partCount in loadIndex.
     */
    public static short[] partX;
    public static short[] partY;
    public static byte[] partFlags;
    public static byte[] partType;
    public static byte[] partLayer;
    public static short partCount;

    public static SpriteFrame[] frames;      // 帧表
    public static Animation[] animations;    // 已加载的动画

    /**
     * Created in readHeader and filled in readSpriteOffsets; the difference between two entries
     * gives the skip distance from one sprite to another.
     */
    private static int[] spriteOffsets;
    /**
     * Bytes taken by the sprite offset table once it is read; zero means readSpriteOffsets has not
     * read it yet.
     */
    private static short spriteOffsetsLength;

    /**
     * Bytes of the animation header read on the first pass; zero means readHeader has not read it
     * yet.
     */
    private static short headerLength;

    public static short spriteCount;
    /**
     * Holds each sprite frame once it is loaded; a null entry marks a frame not yet read.
     */
    public static SpriteFrame[] sprites;
    public static SpriteFrame[] spriteTable;
    public static Animation[] animationTable;

    public static final DataInputStream openStream(final String path) throws Exception {
        return new DataInputStream(ShortArrayIO.open(path));
    }

    public static void loadIndex() {
        try {
        int i = 0;
        DataInputStream stream = openStream(Constants.INDEX_PATH);
            layerCount = stream.readByte();
            // One entry more than layerCount, so each section ends where the next entry begins.
            offsets = new int[layerCount + 1];
            for (i = 0; i < offsets.length; i++) {
                offsets[i] = stream.readInt();
            }
        mapWidth = stream.readShort();
        mapHeight = stream.readShort();
        mapOriginX = stream.readShort();
        mapOriginY = stream.readShort();
        animationCount = stream.readShort();
        animations = new Animation[animationCount];
        animationTable = new Animation[animationCount];
        frameCount = stream.readShort();
        frames = new SpriteFrame[frameCount];
        spriteCount = stream.readShort();
        sprites = new SpriteFrame[spriteCount];
        spriteTable = new SpriteFrame[spriteCount];
        partIndex = new short[layerCount][];
        for (i = 0; i < layerCount; i++) {
            partIndex[i] = new short[stream.readShort()];
            for (int j = 0; j < partIndex[i].length; j++) {
                partIndex[i][j] = stream.readShort();
            }
        }
        // Read as a single byte, unlike the short counts above.
        partCount = stream.readByte();
        partX = new short[partCount];
        partY = new short[partCount];
        partFlags = new byte[partCount];
        partType = new byte[partCount];
        partLayer = new byte[partCount];
        for (i = 0; i < partCount; i++) {
            partX[i] = stream.readShort();
            partY[i] = stream.readShort();
            partFlags[i] = stream.readByte();
            partType[i] = stream.readByte();
            partLayer[i] = stream.readByte();
        }
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnimData.init();
    }

    /**
     * 读取 animation.bin 头部：动画偏移表，并创建精灵偏移表。
     * 已读过时只跳过头部的 headerLength 字节。
     */
    public static final void readHeader(DataInputStream stream) throws Exception {
        int i = 0;
        // Example: 3 animations give 4 offsets, so headerLength ends at 2 + 2 + 16 = 20 bytes.
        if (headerLength != 0) {
            stream.skip(headerLength);
        } else {
            int animationTotal = stream.readShort();
            animationOffsets = new int[animationTotal + 1];
            headerLength += 2;
            // The second short is the sprite count; the table gets one extra entry and is filled
            // later by readSpriteOffsets.
            spriteOffsets = new int[stream.readShort() + 1];
            headerLength += 2;
            for (i = 0; i < animationOffsets.length; i++) {
                animationOffsets[i] = stream.readInt();
                headerLength += 4;
            }
        }
    }

    /**
     * 读取精灵偏移表；已读过时只跳过这些字节。
     */
    public static final void readSpriteOffsets(DataInputStream stream) throws Exception {
        int i = 0;
        // Needs readHeader to have created spriteOffsets first. Example: 10 sprites give 11 ints,
        // which is 44 bytes.
        if (spriteOffsetsLength != 0) {
            stream.skip(spriteOffsetsLength);
        } else {
            for (i = 0; i < spriteOffsets.length; i++) {
                spriteOffsets[i] = stream.readInt();
                spriteOffsetsLength += 4;
            }
        }
    }

    /**
     * 返回 partType[index] 是否包含 flag 的全部位。
     */
    public static final boolean hasFlag(int index, int flag) {
        // Example: partType 6 with flag 2 gives true, and with flag 3 gives false; flag 0 always
        // gives true.
        return (partType[index] & flag) == flag;
    }

    /**
     * 加载 mask 中标记且尚未加载的动画，并以 clearMask 激活，最后跳到动画段末尾。
     */
    public static void loadAnimations(DataInputStream in, long[] mask, final long[] clearMask) throws Exception {
        // last is the index of the last animation read, so the stream stands at
        // animationOffsets[last + 1]; -1 means it stands at the first entry, right after the
        // header.
        int last = -1;
        int j = 0;
        while (j < animationCount) {
            // j / 64 picks the long and j % 64 picks the bit, so animation 70 is bit 6 of mask[1].
            if (animations[j] == null && (mask[j / 64] & (1L << (j % 64))) != 0) {
                // Example: wanting 3 and then 5 skips offsets[3] - offsets[0], reads 3, then skips
                // offsets[5] - offsets[4]. The skips assume Animation.load reads exactly one
                // entry.
                in.skip(animationOffsets[j] - animationOffsets[++last]);
                DataInputStream ycpos = null;
                if (Animation.useYcPos) {
                    // With useYcPos set, each animation also opens a stream of its own, named by
                    // its index.
                    ycpos = ResourceLoader.openStream("/bin/ycpos/" + j);
                }
                animations[j] = Animation.load(in, ycpos);
                animations[j].activate(clearMask);
                last = j;
            }
            ++j;
        }
        // Leaves the stream at the start of the sprite offset table, ready for readSpriteOffsets;
        // when nothing was loaded, this skips the whole animation block.
        in.skip(animationOffsets[animationCount] - animationOffsets[++last]);
    }

    /**
     * 加载 mask 中标记且尚未加载的精灵帧。
     */
    public static void loadSprites(DataInputStream in, long[] mask) throws Exception {
        // Uses the same skip scheme as loadAnimations over spriteOffsets. The stream must stand
        // right after the sprite offset table, and nothing is skipped after the last sprite read.
        int last = -1;
        int j = 0;
        while (j < spriteCount) {
            if (sprites[j] == null && (mask[j / 64] & (1L << (j % 64))) != 0) {
                in.skip(spriteOffsets[j] - spriteOffsets[++last]);
                sprites[j] = SpriteFrame.load(in);
                last = j;
            }
            ++j;
        }
    }

    /**
     * 加载编号为 id 的动画及其引用的尚未加载的精灵帧。
     */
    public static void loadAnimation(short id) {
        int last;
        int i;
        short[] ids;
        // A negative id, or an animation already loaded, returns without opening the file.
        if (id < 0 || animations[id] != null) return;

        try {
            DataInputStream in = ResourceLoader.openStream(Constants.ANIMATION_PATH);
            ResourceLoader.readHeader(in);
            // animationOffsets[0] is where the stream stands after the header.
            in.skip(animationOffsets[id] - animationOffsets[0]);
            DataInputStream ycpos = null;
            if (Animation.useYcPos) {
                ycpos = ResourceLoader.openStream("/bin/ycpos/" + id);
            }
            animations[id] = Animation.load(in, ycpos);
            // Moves to the end of the animation block so that readSpriteOffsets starts at the
            // right byte.
            in.skip(animationOffsets[animationCount] - animationOffsets[id + 1]);

            // 读取该动画引用的精灵帧
            ids = new short[animations[id].frameIds.length];
            // A copy, so ShortArrayIO.sort cannot change the animation's own frame list.
            System.arraycopy(animations[id].frameIds, 0, ids, 0, ids.length);
            // Ascending order keeps every skip moving forward; a repeated id finds its sprite
            // already loaded and is passed over.
            ShortArrayIO.sort(ids);
            ResourceLoader.readSpriteOffsets(in);
            last = -1;
            i = 0;
            while (i < ids.length) {
                if (sprites[ids[i]] == null) {
                    // Example: with ids 2 and 7 both missing, this skips spriteOffsets[2] -
                    // spriteOffsets[0], then spriteOffsets[7] - spriteOffsets[3].
                    in.skip(spriteOffsets[ids[i]] - spriteOffsets[++last]);
                    last = ids[i];
                    sprites[last] = SpriteFrame.load(in);
                }
                i = i + 1;
            }

            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
