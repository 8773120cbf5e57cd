#!/usr/bin/env python3
"""Writes the game's data files beside this script, in the formats the loaders read:
index.bin (ResourceLoader.loadIndex), ani/animation.bin (Animation, SpriteFrame),
map.bin (TileMap.load) and object.bin (ObjectDef.load). Run it again after a change."""
import os, struct

HERE = os.path.dirname(os.path.abspath(__file__))
ANIMATIONS, SPRITES, SECTIONS = 56, 32, 25
# Sprite images by id: the plane, effects, the storm's strips, companions, and 30 as the skill's timer.
SPRITE_NAMES = ['plane'] * 4 + ['effect'] * 2 + ['flash'] * 2 + ['storm'] * 2 + ['companion'] * 20 + ['effect'] * 2
TILE_NAMES = ['tile_a', 'tile_b', 'tile_c', 'tile_a', 'tile_b', 'tile_c']

def b(v): return struct.pack('>b', v)
def h(v): return struct.pack('>h', v)
def i(v): return struct.pack('>i', v)
def utf(s):
    data = s.encode('utf-8')
    return h(len(data)) + data
def shorts(values): return h(len(values)) + b''.join(h(v) for v in values)
def offsets(blocks):
    out, pos = [0], 0
    for block in blocks:
        pos += len(block)
        out.append(pos)
    return b''.join(i(v) for v in out)

def animation(frames, offset, actions):
    """frames: sprite ids; actions: (moveX, moveY, [(frame, ticks), ...]) in action order."""
    out = shorts(frames) + b''.join(h(offset[0]) + h(offset[1]) for _ in frames) + b(len(actions))
    for move_x, move_y, steps in actions:
        out += h(move_x) + h(move_y) + b(len(steps)) + b''.join(b(f) + b(t) for f, t in steps)
    return out

def plane():
    two = lambda a, c: [(a, 2), (c, 2)]
    return animation([0, 1, 2, 3, 1], (-16, -16), [
        (0, 0, [(0, 4)]), (0, -6, two(0, 4)), (0, 6, two(0, 4)), (-6, 0, two(1, 4)), (6, 0, two(2, 3)),
        (-6, -6, [(0, 2), (1, 2), (1, 2)]), (6, -6, [(1, 2), (0, 2), (0, 2)]),
        (-6, 6, [(0, 2), (2, 2), (2, 2)]), (6, 6, [(2, 2), (0, 2), (0, 2)]),
        (0, 0, [(3, 3)] * 4), (0, 0, [(0, 3)] * 3), (0, 2, [(3, 3), (2, 3), (1, 3), (0, 3)])])

def effects(count, used):
    return animation([4, 5, 6, 7], (-12, -12), [used.get(a, (0, 0, [])) for a in range(count)])

def write_animations():
    anims = []
    for n in range(ANIMATIONS):
        if n == 4:
            anims.append(plane())
        elif n == 5:
            anims.append(effects(37, {36: (0, 0, [(0, 2), (1, 2)])}))
        elif n == 6:
            anims.append(effects(21, {1: (0, 0, [(2, 2), (3, 2)]), 20: (0, 0, [(0, 3), (1, 3)])}))
        elif n == 7:
            anims.append(animation([30], (-12, -12), [(0, 0, [(0, 1)])]))
        elif n == 55:
            anims.append(animation([8, 9], (-18, -160), [(0, 0, [(0, 2)]), (0, 0, [(1, 2)])]))
        else:
            anims.append(animation([10 + n % 20], (-8, -8), [(0, 0, [(0, 2)])] * 3))
    sprites = [utf(name) for name in SPRITE_NAMES]
    with open(os.path.join(HERE, 'ani', 'animation.bin'), 'wb') as f:
        f.write(h(ANIMATIONS) + h(SPRITES) + offsets(anims) + b''.join(anims))
        f.write(offsets(sprites) + b''.join(sprites))

def write_index():
    sections = [shorts([k + j for j in range(k % 4 + 1)]) for k in range(SECTIONS)]
    parts = [(10, 20, 1, 3, 0), (30, 40, 0, 4, 1), (50, 60, 1, 6, 1)]
    with open(os.path.join(HERE, 'index.bin'), 'wb') as f:
        f.write(b(SECTIONS) + offsets(sections))
        f.write(h(12) + h(24) + h(0) + h(7) + h(ANIMATIONS) + h(len(TILE_NAMES)) + h(SPRITES))
        f.write(b''.join(sections) + b(len(parts)))
        f.write(b''.join(h(x) + h(y) + b(fl) + b(ty) + b(la) for x, y, fl, ty, la in parts))

def tile_map(rows, mode):
    ids = bytes((r + c) % 2 if (r * 7 + c * 3) % 11 == 0 else 255 for r in range(rows) for c in range(12))
    return h(12) + h(rows) + b(32) + b(32) + b(mode) + b(mode) + ids + bytes(len(ids)) * 2

def section(frames):
    palettes = b''.join(shorts([f]) for f in frames)
    return b(len(frames)) + b''.join(h(f) for f in frames) + palettes + bytes([1, 1, 2]) + bytes([0])

def write_map():
    maps = [tile_map(24, 0), tile_map(30, 1)]
    first, second = [section([0, 1]), section([1, 3])], [section([2]), section([4])]
    frames = [utf(name) for name in TILE_NAMES]
    with open(os.path.join(HERE, 'map.bin'), 'wb') as f:
        f.write(b(1) + i(0) + i(0))
        f.write(b(len(maps)) + offsets(maps) + b''.join(maps))
        f.write(b(len(first)) + offsets(first) + b''.join(first))
        f.write(b(len(second)) + offsets(second) + b''.join(second))
        f.write(offsets(frames) + b''.join(frames))

def write_objects():
    # slot, kind, four texts, then each group's flag and fields; a flag other than 1 leaves the group out.
    records = [
        (0, 1, '僚机', '随机出击', '拾取', 'companion', (1, 30, 2, 100), (1, 10, 1, 50), (1, 4, 20), (1, 200, 50)),
        (1, 2, '护盾', '抵挡伤害', '拾取', 'effect', (0,), (1, 25, 1, 60), (0,), (2,)),
    ]
    out = h(len(records))
    for slot, kind, name, desc, hint, icon, attack, defence, speed, health in records:
        out += b(slot) + b(kind) + utf(name) + utf(desc) + utf(hint) + utf(icon)
        out += b(attack[0]) + (h(attack[1]) + b(attack[2]) + h(attack[3]) if attack[0] == 1 else b'')
        out += b(defence[0]) + (h(defence[1]) + b(defence[2]) + h(defence[3]) if defence[0] == 1 else b'')
        out += b(speed[0]) + (h(speed[1]) + h(speed[2]) if speed[0] == 1 else b'')
        out += b(health[0]) + (h(health[1]) + h(health[2]) if health[0] == 1 else b'')
    with open(os.path.join(HERE, 'object.bin'), 'wb') as f:
        f.write(out)

write_animations()
write_index()
write_map()
write_objects()
