/*
 * Player state and behaviour for one actor: binary load/save, per-frame update, damage and
 * healing, item use and drawing. load reads the fields in the exact order save writes them, then
 * builds the equipment and mount and calls refreshStats, which adds item bonuses to the base stats
 * and rebuilds the weapon companion. update turns the key state into animState, moves the actor,
 * counts down timers and then branches on mode; takeDamage moves it into mode 1, enterStage into
 * mode 5, and a charged skill into mode 4. Item counts, item timers, the helper companion and the
 * storm effect are static, so every Player shares them.
 */
package com.game.core;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.game.sound.SoundId;
import com.game.sound.SoundPlayer;

import yc.plane.khhpwjzj.Billing;

public final class Player extends Actor {
    public short typeId;
    /**
     * Slots may hold null; load turns a stored id of -1 into null and refreshStats skips null
     * slots.
     */
    public EquipItem[] equipment = null;
    /**
     * updateStatusEffects acts only on phase 2 and phase 4, and sets phase back to 0 only after it
     * has lowered a value.
     */
    public byte phase;
    public static boolean speedActive = false;
    public static boolean rageActive = false;
    public static boolean flashActive = false;
    /**
     * Set with shieldRight when a storm starts, and cleared by renderFlash once the storm has
     * spread past both screen edges.
     */
    public static boolean shieldVisible = false;
    public static boolean shieldRight = false;
    /**
     * Read from frame 0 of an animation in enterStage, and given to setHitTimer after a skill
     * lands.
     */
    public static short skillHitTimer = 0;

    /**
     * Values 0 to 11 come from the key mapping in update; values below 9 are used directly as
     * animId.
     */
    public short animState;
    public short prevAnimState;
    public boolean active = false;

    /**
     * When true and auxCompanion exists, update drives auxCompanion instead of weapon.
     */
    public boolean useSecondary;
    public Companion weapon = null;
    /**
     * initialize fills every slot except index 2; slots SLOT_FIRE and SLOT_ICE update only while
     * their item timers run.
     */
    public Companion[] companions = new Companion[5];
    public Mount mount = null;
    public boolean hasMount = false;

    /**
     * Shared helper companion; effectTimer counts it down in updateCompanions and releases it at
     * zero.
     */
    public static Companion auxCompanion = null;
    public static int effectTimer = 0;

    public int hitWidth;
    public int hitHeight;

    /**
     * setHitTimer can only raise this value; update lowers it by one each frame.
     */
    public short hitTimer;
    /**
     * While true, update ignores input and counts stunTimer down to zero.
     */
    public static boolean stunned = false;
    public static int stunTimer = 0;

    public int experience;
    public int level;
    public static int maxRage = 5;
    /**
     * Wraps to 0 after 30000 in render, so it stays well inside int range.
     */
    public static int frameCounter = 0;
    /**
     * Two-byte frame state passed to draw; setHitTimer zeroes it so the hit effect restarts from
     * its first frame.
     */
    private byte[] hitEffectFrames = new byte[2];
    private byte[] pickupEffectFrames = new byte[2];
    public static Image[] images = null;
    public static int lastCombo = 0;

    public static int stormSpeed = 0;
    public static int stormMode = -1;
    public static short stormX = 0;
    public static short stormY = 0;
    public static int stormRange = 0;
    /**
     * One frame-state pair for each of the four storm sprites drawn by renderFlash.
     */
    public static byte[][] stormFrames = {new byte[2], new byte[2], new byte[2], new byte[2]};
    /**
     * Cleared after a draw leaves both frame bytes at 0, meaning the effect has run its course.
     */
    private static boolean pickupEffectOn = false;
    public static boolean healing = false;
    public static int skillCharge = 100;
    public static boolean screenEffectOn = false;
    private byte[] shieldEffectFrames = new byte[2];
    /**
     * Indexed by item id; this code uses ids 4, 6 and 8.
     */
    public static int[] itemCounts = new int[36];
    public static boolean[] itemUsed = new boolean[36];
    public static int[] itemTimers = new int[36];
    public static int activeTimer = 0;
    public static int STATE_IDLE = 0;
    public static int STATE_MOVE = 1;
    /**
     * SLOT_FIRE and SLOT_ICE index into companions and GameFlow.companionBase.
     */
    public static int SLOT_FIRE = 3;
    public static int SLOT_ICE = 4;

    /**
     * Reads are in the same order and widths as the writes in save, read for read, so any field
     * added to one must be added to the other at the same place.
     */
    public static final Player load(DataInputStream in) throws Exception {
        Player p = new Player();
        p.typeId = in.readShort();
        p.phase = in.readByte();
        p.experience = in.readInt();
        p.hp = in.readShort();
        p.spriteIndex = in.readShort();
        p.power = in.readShort();
        p.defense = in.readShort();
        p.frameX = in.readShort();
        p.frameY = in.readShort();
        p.range = in.readShort();
        p.power = in.readShort();
        p.speed = in.readShort();
        p.stats = ShortArrayIO.readShorts(in);
        // The slot count is a signed byte, which matches the one-byte length that save writes.
        byte count = in.readByte();
        p.equipment = new EquipItem[count];
        byte i = 0;
        while (i < count) {
            short id = in.readShort();
            // An id of -1 marks an empty slot.
            p.equipment[i] = id == -1 ? null : EquipFactory.create(id);
            i++;
        }
        // The mount is created after the equipment so that refreshStats sees a complete Player.
        p.mount = new Mount(p);
        p.mount.setPose(in.readShort());
        p.mount.setLevel(in.readShort());
        p.mount.frameIndex = in.readShort();
        // Recomputes stats[1] to stats[4] over the values that were read, and creates the weapon
        // companion from stats[2].
        p.refreshStats();
        return p;
    }

    public static final void save(Player p, DataOutputStream out)
            throws Exception {
        out.writeShort(p.typeId);
        out.writeByte(p.phase);
        out.writeInt(p.experience);
        out.writeShort(p.hp);
        out.writeShort(p.spriteIndex);
        out.writeShort(p.power);
        out.writeShort(p.defense);
        out.writeShort(p.frameX);
        out.writeShort(p.frameY);
        out.writeShort(p.range);
        out.writeShort(p.power);
        out.writeShort(p.speed);
        ShortArrayIO.writeShorts(out, p.stats);
        // The length goes out as one byte and load reads it back as a signed byte, so the round
        // trip holds for up to 127 slots.
        out.writeByte(p.equipment.length);
        byte j = 0;
        while (j < p.equipment.length) {
            if (p.equipment[j] == null)
                out.writeShort(-1);
            else
                out.writeShort(p.equipment[j].id);
            j++;
        }
        // The mount's animId is read back by load and passed to setPose.
        out.writeShort(p.mount.animId);
        out.writeShort(p.mount.level);
        out.writeShort(p.mount.frameIndex);
    }

    /**
     * Keeps the position 15 units inside the left and right bounds and 25 inside the top and
     * bottom ones; for example, with bounds[0] at 0, posX cannot go below 15. Nothing is clamped
     * while GameWorld.falling is set.
     */
    private void clampToBounds() {
        if (!GameWorld.falling) {
            short leftLimit = (short) (GameWorld.bounds[0] + 15);
            short rightLimit = (short) (GameWorld.bounds[2] - 15);
            short topLimit = (short) (GameWorld.bounds[1] + 25);
            short bottomLimit = (short) (GameWorld.bounds[3] - 25);
            if (posX < leftLimit)
                posX = leftLimit;
            else if (posX > rightLimit)
                posX = rightLimit;
            if (posY < topLimit)
                posY = topLimit;
            else if (posY > bottomLimit)
                posY = bottomLimit;
        }
    }

    /**
     * Phase 2 lowers equipment[0].id by one and recomputes stats. Phase 4 lowers the mount level,
     * resets its frame index and resizes frameStates from row animId*3+16+level of
     * AnimData.frameTable; with animId 1 and the new level 1, that is row 20. If nothing was
     * lowered, the phase is left as it was.
     */
    private void updateStatusEffects() {
        boolean shouldReset = true;
        switch (phase) {
            case 2:
                EquipItem eq = equipment[0];
                if (eq != null && eq.id > 0)
                    eq.id--;
                else
                    shouldReset = false;
                if (shouldReset) {
                    refreshStats();
                    phase = 0;
                }
                break;
            case 4:
                Mount m = mount;
                if (m.level > 0) {
                    m.level--;
                    m.frameIndex = -1;
                    m.frameStates = new short[AnimData.frameTable[m.animId * 3 + 16
                            + m.level].length];
                } else
                    shouldReset = false;
                if (shouldReset)
                    phase = 0;
                break;
            default:
                break;
        }
    }

    public static void reset() {
    }

    /**
     * A negative amount is damage and a positive one is healing. Damage applies only when demoMode
     * is nonzero or billing is ready, and only while hitTimer is not running. Each hit runs both
     * status passes, first phase 2 and then phase 4. It adds the damage to the score, because
     * subtracting a negative amount adds. Healing is capped at stats[1]. notifyChanged runs in
     * every case.
     */
    @Override
    public final void takeDamage(int amount) {
        if (amount < 0) {
            if ((GameWorld.demoMode != 0 || GameFlow.billingReady) && hitTimer <= 0) {
                GameWorld.triggerEffect(new int[] { 6, 6, 6 });
                stats[0] += amount;
                GameWorld.score -= amount;
                phase = 2;
                updateStatusEffects();
                phase = 4;
                updateStatusEffects();
                // For example, with 50 hp a hit of -70 leaves -20. On most stages this is set to 0
                // and mode 1 begins; on stages 8 and 9 the player keeps 1 hp.
                if (stats[0] <= 0) {
                    if (GameWorld.stage != 8 && GameWorld.stage != 9) {
                        stats[0] = 0;
                        setMode((byte) 1);
                    } else
                        stats[0] = 1;
                }
            }
        } else {
            stats[0] += amount;
            if (stats[0] > stats[1])
                stats[0] = stats[1];
        }
        GameFlow.notifyChanged(this, (byte) 0);
    }

    /**
     * The pickup effect is drawn before the body, so it appears beneath it. In mode 1 only the
     * body is drawn. The mount is drawn at its own world position minus the camera offset, not at
     * px and py.
     */
    @Override
    public final void render(Graphics g, int px, int py) {
        if (ResourceLoader.animations[5] != null && pickupEffectOn) {
            ResourceLoader.animations[5].draw(g, (short) 36,
                    pickupEffectFrames, px, py, false);
            if (pickupEffectFrames[0] == 0 && pickupEffectFrames[1] == 0)
                pickupEffectOn = false;
        }
        // The counter advances once for each render call, not once for each update.
        if (++frameCounter > 30000)
            frameCounter = 0;
        super.render(g, px, py);
        if (mode != 1) {
            if (healing) {
                ResourceLoader.animations[6].draw(g, (short) 20,
                        shieldEffectFrames, px, py, false);
                if (shieldEffectFrames[0] == 0 && shieldEffectFrames[1] == 0)
                    healing = false;
            }
            if (hasMount) {
                Mount m = mount;
                ResourceLoader.animations[m.spriteIndex].draw(g, m.animId,
                        m.frameOffsets[0], m.posX - GameWorld.cameraX, m.posY
                                - GameWorld.cameraY, false);
            }
            if (hitTimer > 0)
                ResourceLoader.animations[6].draw(g, (short) 1,
                        hitEffectFrames, px, py, false);
            // The HUD is drawn only when the player is grounded and the stage is 3.
            if (isGrounded() && GameWorld.stage == 3)
                drawHud();
        }
    }

    /**
     * A shorter timer never cuts a running one short. A longer one replaces it and restarts the
     * hit effect.
     */
    public final void setHitTimer(short timer) {
        if (hitTimer < timer) {
            hitTimer = timer;
            hitEffectFrames[0] = 0;
            hitEffectFrames[1] = 0;
        }
    }

    /**
     * Slot 0 swaps the weapon companion: an unchanged level keeps the current one, otherwise the
     * old one is released before the new one is created and its animation loaded. Slot 1 only
     * writes stats[3].
     */
    public final void setEquipSlot(short value, byte slot) {
        switch (slot) {
        case 0:
            if (weapon != null) {
                if (weapon.level == value)
                    break;
                weapon.release();
                weapon = null;
            }
            weapon = Companion.create(value, this);
            ResourceLoader.loadAnimation(weapon.typeId);
            break;
        case 1:
            stats[3] = value;
            break;
        }
    }

    @Override
    public final boolean update() {
        // Warns at 30% hp or less while pickup slot 0 is empty; for example, 300 out of 1000 gives
        // 30 and triggers it. The percentage divides by stats[1].
        if (stats[0] * 100 / stats[1] <= 30 && GameWorld.pickups[0] == null)
            GameWorld.triggerEffect(new int[] { 6, 6, 6 });
        // Map the held or pressed direction and action keys to an animation state
        if (!stunned)
            animState = !InputState.held(32) && !InputState.pressed(32)
                    && (!InputState.held(1) || !InputState.held(4))
                    && (!InputState.pressed(1) || !InputState.pressed(4)) ? (!InputState
                    .held(64) && !InputState.pressed(64))
                    && (!InputState.held(1) || !InputState.held(8))
                    && (!InputState.pressed(1) || !InputState.pressed(8)) ? (!InputState
                    .held(256) && !InputState.pressed(256))
                    && (!InputState.held(2) || !InputState.held(4))
                    && (!InputState.pressed(2) || !InputState.pressed(4)) ? (!InputState
                    .held(512) && !InputState.pressed(512))
                    && (!InputState.held(2) || !InputState.held(8))
                    && (!InputState.pressed(2) || !InputState.pressed(8)) ? (!InputState
                    .held(1) && !InputState.pressed(1)) ? (!InputState
                    .held(2) && !InputState.pressed(2)) ? (!InputState
                    .held(4) && !InputState.pressed(4)) ? (!InputState
                    .held(8) && !InputState.pressed(8)) ? InputState.held(128) ? (short) 9
                    : (InputState.held(2048) ? (short) 10
                            : (InputState.held(1024) ? (short) 11
                                    : (short) 0))
                    : (short) 4
                    : (short) 3
                    : (short) 2
                    : (short) 1
                    : (short) 8
                    : (short) 7
                    : (short) 6
                    : (short) 5;
        else if (stunTimer > 0)
            stunTimer--;
        else {
            // Once the stun has run out, the combo count is cleared as well.
            stunTimer = 0;
            stunned = false;
            lastCombo = 0;
        }
        // Animation state 9, which uses a skill charge, is turned off on stage 9.
        if (animState == 9 && GameWorld.stage == 9)
            animState = 0;
        // Movement is applied before the mode logic, so the clamping below acts on this frame's
        // new position.
        applyGravity();
        // deadTimer stops at 32767, the largest value a short can hold.
        if (deadTimer < 32767)
            deadTimer++;
        if (hitTimer > 0)
            hitTimer--;
        // Runs before the mode switch, so an expired helper is gone before anyone reads
        // useSecondary below.
        updateCompanions();
        switch (mode) {
        case 1:
            clampToBounds();
            checkDeath();
            break;
        case 2:
            clampToBounds();
            if (animState != prevAnimState)
                updateAnimation();
            break;
        case 3:
            InputState.held(16);
            if (hasMount)
                mount.updateMount();
            clampToBounds();
            if (useSecondary && auxCompanion != null)
                auxCompanion.update();
            else
                weapon.update();
            // Companions 0 and 1 follow their purchase count at level base + count - 1; for
            // example, base 10 and count 3 give level 12. A count of 0 skips the slot.
            int i = 0;
            while (i < 2) {
                if (GameFlow.companionCount[i] > 0) {
                    if (companions[i].level != GameFlow.companionBase[i]
                            + GameFlow.companionCount[i] - 1)
                        companions[i].level = (short) (GameFlow.companionBase[i]
                                + GameFlow.companionCount[i] - 1);
                    companions[i].update();
                }
                i++;
            }
            // While item 4's timer runs, the fire companion is held at base + 2 and updated; after
            // 70 frames it stops.
            if (itemUsed[4] && itemTimers[4] > 0) {
                itemTimers[4]--;
                if (companions[SLOT_FIRE].level != GameFlow.companionBase[SLOT_FIRE]
                        + 2)
                    companions[SLOT_FIRE].level = (short) (GameFlow.companionBase[SLOT_FIRE] + 2);
                companions[SLOT_FIRE].update();
            }
            if (itemUsed[6] && itemTimers[6] > 0) {
                itemTimers[6]--;
                if (companions[SLOT_ICE].level != GameFlow.companionBase[SLOT_ICE]
                        + 2)
                    companions[SLOT_ICE].level = (short) (GameFlow.companionBase[SLOT_ICE] + 2);
                companions[SLOT_ICE].update();
            }
            // State 9 spends a skill charge only when stats[5] is positive: it clears the stage,
            // starts the hit timer and enters mode 4.
            switch (animState) {
                case 9:
                    if (stats[5] > 0) {
                        GameWorld.clearStage();
                        setHitTimer(skillHitTimer);
                        setMode((byte) 4);
                    }
                    break;
                case 10:
                case 11:
                    break;
            default:
                // States 5 to 8 also serve as transition animations: 5 after 3 and 7 after 4 leave
                // the animation running instead of restarting it.
                if (animState == 5 && prevAnimState == 3
                        || animState == 7 && prevAnimState == 4)
                    break;
                // Releasing the keys from state 3 plays state 6, and from state 4 plays state 8,
                // before the actor returns to idle.
                if (animState == 0
                        && (prevAnimState == 3 || prevAnimState == 4)) {
                    if (prevAnimState == 3)
                        animState = 6;
                    else
                        animState = 8;
                    updateAnimation();
                } else if (animState == 5 && isAnimDone()) {
                    animState = 3;
                    updateAnimation();
                } else if (animState == 7 && isAnimDone()) {
                    animState = 4;
                    updateAnimation();
                } else if ((animState == 6 || animState == 8) && isAnimDone()) {
                    animState = 0;
                    updateAnimation();
                } else if (animState != prevAnimState)
                    updateAnimation();
            }
            break;
        case 4:
            clampToBounds();
            updateLanding();
            break;
        // Mode 5, set by enterStage, waits for the entry animation and then hands over to mode 3.
        case 5:
            if (isAnimDone())
                setMode((byte) 3);
            break;
        }
        // Stored so that the next frame can tell whether animState changed.
        prevAnimState = animState;
        return true;
    }

    @Override
    public final void updateAnimation() {
        if (animState < 9) {
            animId = animState;
            animOffsets[0] = animOffsets[1] = 0;
            weapon.phase = (byte) animState;
            performAction(actionTable[mode][animState]);
            frameX = ResourceLoader.animations[spriteIndex].frameOffsetX(animId);
            frameY = ResourceLoader.animations[spriteIndex].frameOffsetY(animId);
        } else
            performAction(actionTable[mode][0]);
    }

    /**
     * Action codes come from actionTable. The item and pickup actions also unlock a GameFlow entry
     * the first time they run outside demo mode, and each action unlocks a different index.
     */
    public final void performAction(int action) {
        switch (action) {
        case 8:
            pickupEffectOn = true;
            itemCounts[8]++;
            if (!GameFlow.unlocked[3] && GameWorld.demoMode == 0) {
                GameFlow.unlocked[3] = true;
                GameFlow.unlock(3);
            }
            break;
        case 4:
            pickupEffectOn = true;
            itemCounts[4]++;
            if (!GameFlow.unlocked[2] && GameWorld.demoMode == 0) {
                GameFlow.unlocked[2] = true;
                GameFlow.unlock(2);
            }
            break;
        // Works like useItem(6), except that it does not first check that the count is positive.
        case 6:
            SoundPlayer.instance.play(SoundId.hitSound);
            rageActive = true;
            itemUsed[6] = true;
            itemCounts[6]--;
            itemTimers[6] = 70;
            activeTimer = itemTimers[6];
            skillCharge = activeTimer;
            if (!GameFlow.unlocked[4] && GameWorld.demoMode == 0) {
                GameFlow.unlocked[4] = true;
                GameFlow.unlock(4);
            }
            break;
        // Cancels the helper flag. The weapon level rises to at most 2; after that, each further
        // pickup adds 100 to the partner's level.
        case 10:
            useSecondary = false;
            pickupEffectOn = true;
            if (weapon.level < 2)
                weapon.level++;
            else
                GameWorld.partner.level += 100;
            if (!GameFlow.unlocked[0] && GameWorld.demoMode == 0) {
                GameFlow.unlocked[0] = true;
                GameFlow.unlock(0);
            }
            break;
        // Sets hp to full, then calls refillHealth.
        case 12:
            pickupEffectOn = true;
            stats[0] = stats[1];
            refillHealth();
            if (!GameFlow.unlocked[5] && GameWorld.demoMode == 0) {
                GameFlow.unlocked[5] = true;
                GameFlow.unlock(5);
            }
            break;
        // Actions 14, 16 and 18 set the mount pose to 0, 1 and 2.
        case 14:
            mount.setPose((short) 0);
            break;
        case 16:
            mount.setPose((short) 1);
            break;
        case 18:
            mount.setPose((short) 2);
            break;
        // Creates helper type 25, or raises an existing helper's level by one up to 27. It then
        // starts the 150-frame timer and makes update drive the helper instead of the weapon.
        case 20:
            if (auxCompanion == null) {
                auxCompanion = Companion.create(25, this);
                ResourceLoader.loadAnimation(auxCompanion.typeId);
            } else if (auxCompanion.level < 27)
                auxCompanion.level++;
            effectTimer = 150;
            useSecondary = true;
            if (!GameFlow.unlocked[1] && GameWorld.demoMode == 0) {
                GameFlow.unlocked[1] = true;
                GameFlow.unlock(1);
            }
            break;
        // Actions 22 and 24 create or set helper level 26 or 27 and start the timer, but they
        // leave useSecondary unchanged.
        case 22:
            if (auxCompanion == null) {
                auxCompanion = Companion.create(26, this);
                ResourceLoader.loadAnimation(auxCompanion.typeId);
            } else
                auxCompanion.level = 26;
            effectTimer = 150;
            break;
        case 24:
            if (auxCompanion == null) {
                auxCompanion = Companion.create(27, this);
                ResourceLoader.loadAnimation(auxCompanion.typeId);
            } else
                auxCompanion.level = 27;
            effectTimer = 150;
            break;
        }
    }

    /**
     * When deadTimer is 0 it sets flag 64. Once the death animation has finished, it resets the
     * weapon level, shows the revive dialog and moves the engine to state 16.
     */
    @Override
    public final void checkDeath() {
        updateStandState();
        if (deadTimer == 0)
            triggerFlag(64);
        else if (deadTimer > 0 && isAnimDone()) {
            weapon.level = 0;
            GameFlow.showDialog("你已死亡，怎能在这里倒下!爆发吧!世界需要你来拯救！是否复活？仅需8元");
            GameEngine.setState((byte) 16);
        }
    }

    /**
     * speed selects a row of GameData.equipTable; columns 3, 5 and 7 hold the ids for slots 0 to
     * 2, and a negative id leaves the slot empty.
     */
    @Override
    public final void initialize() {
        byte baseId = (byte) speed;
        EquipItem[] items = new EquipItem[3];
        byte slot = 0;
        while (slot < 3) {
            if (GameData.equipTable[baseId][slot * 2 + 3] >= 0)
                items[slot] = EquipFactory
                        .create(GameData.equipTable[baseId][slot * 2 + 3]);
            slot++;
        }
        equipment = items;
        stats = buildStats(range, speed);
        refreshStats();
        // This overrides the maximum that refreshStats computed, setting it to 1000. The
        // takeDamage call then heals 1000, which is capped back to 1000, and sends the change
        // notice.
        stats[0] = stats[1] = 1000;
        takeDamage(stats[1]);
        int ci = 0;
        while (ci < companions.length) {
            // Each companion slot except 2 gets level base + count - 1, or base when the count is
            // 0.
            if (companions[ci] == null && ci != 2) {
                byte idx = GameFlow.companionCount[ci] > 0 ? (byte) (GameFlow.companionCount[ci] - 1)
                        : 0;
                companions[ci] = Companion.create(GameFlow.companionBase[ci]
                        + idx, this);
            }
            ci++;
        }
        effectTimer = 0;
    }

    /**
     * Unpauses the game and starts mode 5. It reads frame offsets only if the sprite is already
     * loaded, allocates the offset and bounds arrays if they are missing, and syncs the bounds a
     * second time after that allocation.
     */
    public final void enterStage() {
        GameWorld.paused = false;
        setMode((byte) 5);
        syncBounds();
        if (ResourceLoader.animations[spriteIndex] != null) {
            frameX = ResourceLoader.animations[spriteIndex].frameOffsetX(animId);
            frameY = ResourceLoader.animations[spriteIndex].frameOffsetY(animId);
        }
        if (animOffsets == null)
            animOffsets = new byte[2];
        if (boundsRect == null)
            boundsRect = new short[4];
        syncBounds();
        skillHitTimer = (short) ResourceLoader.animations[ResourceLoader.mapOriginY].frameAt(0);
    }

    /**
     * Any mode other than 1 or 5 switches to mode 2 and then falls through to reset the weapon
     * ticks. Modes 1 and 5 only reset the ticks.
     */
    public final void stopMoving() {
        switch (mode) {
        default:
            setMode((byte) 2);
        case 1:
        case 5:
            weapon.ticks = 0;
        }
    }

    public final void onLanded() {
        if (mode == 2)
            setMode((byte) 3);
    }

    /**
     * Moves by the current frame offsets plus the world scroll. While falling, the actor rises 16
     * per frame until it is more than 50 above cameraY; then falling ends and a transition starts.
     */
    public final void applyGravity() {
        posX += frameX;
        posY += frameY + GameWorld.scrollDelta;
        if (GameWorld.falling)
            posY -= 16;
        if (posY < GameWorld.cameraY - 50) {
            GameWorld.falling = false;
            GameFlow.transition(4, 4);
        }
        syncBounds();
    }

    /**
     * Holds the weapon still during the skill. When the animation ends, it spends one charge from
     * stats[5], returns to mode 3 and starts the hit timer.
     */
    public final void updateLanding() {
        weapon.ticks = 0;
        if (isAnimDone()) {
            stats[5]--;
            setMode((byte) 3);
            setHitTimer(skillHitTimer);
        }
        updateStandState();
        if (!GameWorld.paused) {
            // Adding one here cancels the decrement in update, so the hit timer holds during an
            // unpaused skill.
            hitTimer++;
            switch (animState) {
            case 9:
            case 10:
            case 11:
                break;
            default:
                if (animState != prevAnimState) {
                    // The offsets are saved and restored around updateAnimation, so a change of
                    // direction keeps the current frame instead of restarting the animation.
                    byte saved1 = animOffsets[1];
                    byte saved0 = animOffsets[0];
                    updateAnimation();
                    animOffsets[1] = saved1;
                    animOffsets[0] = saved0;
                }
            }
        }
    }

    /** A helper leaves when its effectTimer runs out, and the weapon fires again. */
    public final void updateCompanions() {
        // The timer is lowered only while it is positive, so the release happens once, on the
        // frame it reaches 0.
        if (effectTimer > 0 && --effectTimer == 0) {
            useSecondary = false;
            auxCompanion.release();
            auxCompanion = null;
        }
    }

    public final boolean isActive() {
        return mode != 1;
    }

    /**
     * Copies stats[1] to stats[4] from buildStats, adds the matching statTable row for each item
     * that is present, then rebuilds the weapon from stats[2]. On stage 11 with a partner, the
     * weapon takes the partner's weapon level instead.
     */
    public final void refreshStats() {
        short[] ranked = buildStats(range, speed);
        System.arraycopy(ranked, 1, stats, 1, 4);
        byte ei = 0;
        while (ei < equipment.length) {
            EquipItem eq = equipment[ei];
            if (eq == null) {
                ei++;
                continue;
            }
            short[] mod = GameData.statTable[eq.id];
            stats[1] += mod[1];
            stats[2] += mod[2];
            stats[3] += mod[3];
            stats[4] += mod[4];
            ei++;
        }
        if (GameWorld.stage == 11 && GameWorld.partner != null) {
            setEquipSlot(GameWorld.partner.weapon.level, (byte) 0);
            setEquipSlot(stats[3], (byte) 1);
        } else {
            setEquipSlot(stats[2], (byte) 0);
            setEquipSlot(stats[3], (byte) 1);
        }
    }

    public static void renderFlash(Graphics g) {
        switch (stormMode) {
        case 0:
            // Both edges are off the 384-wide screen once stormRange reaches 242 with stormX
            // 192. Growing by 8 per frame, that takes about 31 frames. Only the flags clear;
            // drawing continues.
            if (stormX - stormRange + 50 <= 0
                    && stormX + stormRange - 50 >= 384) {
                shieldVisible = false;
                shieldRight = false;
                screenEffectOn = false;
            }
            ResourceLoader.animations[55].draw(g, (short) 0, stormFrames[0],
                    stormX - stormRange - 18, 160, false);
            ResourceLoader.animations[55].draw(g, (short) 1, stormFrames[1],
                    stormX - stormRange - 18, 480, false);
            ResourceLoader.animations[55].draw(g, (short) 0, stormFrames[2],
                    stormX + stormRange + 18, 160, true);
            ResourceLoader.animations[55].draw(g, (short) 1, stormFrames[3],
                    stormX + stormRange + 18, 480, true);
        }
        // These lines run in every storm mode: the centre follows the scroll, the range grows, and
        // the clip is reset to the full 384 by 640 screen.
        stormY += GameWorld.scrollDelta;
        stormRange += stormSpeed;
        g.setClip(0, 0, 384, 640);
    }

    public static boolean isInRange(int x, int y) {
        // Mode 0 tests a vertical band around stormX and mode 1 a horizontal band around stormY.
        // Any other mode, including the initial -1, reports false.
        switch (stormMode) {
        case 0:
            if (Math.abs(x - stormX) <= stormRange)
                return true;
            break;
        case 1:
            if (Math.abs(y - stormY) <= stormRange)
                return true;
            break;
        }
        return false;
    }

    /**
     * Items 4 and 6 start a 70-frame timer that update reads. With no item 4 left, billing
     * readiness decides between sending a purchase SMS and ending the round, or showing a message;
     * item 6 has no purchase path.
     */
    public static void useItem(int itemId) {
        switch (itemId) {
        case 4:
            if (itemCounts[4] > 0) {
                SoundPlayer.instance.play(SoundId.hitSound);
                itemUsed[4] = true;
                itemCounts[4]--;
                itemTimers[4] = 70;
                activeTimer = itemTimers[4];
            } else {
                if (itemCounts[6] < 0)
                    itemCounts[6] = 0;
                if (GameFlow.billingReady) {
                    GameFlow.billingTarget = 1;
                    Billing.sendSMS(Billing.billing_LS1);
                    GameWorld.endRound();
                } else
                    GameEngine.showMessage("棱镜射线数量为零，不可释放，游戏激活后可购买！");
            }
            break;
        case 6:
            if (itemCounts[6] > 0) {
                SoundPlayer.instance.play(SoundId.hitSound);
                rageActive = true;
                itemUsed[6] = true;
                itemCounts[6]--;
                itemTimers[6] = 70;
                activeTimer = itemTimers[6];
                skillCharge = activeTimer;
            } else if (itemCounts[6] < 0)
                itemCounts[6] = 0;
            break;
        case 8:
            if (itemCounts[8] > 0) {
                SoundPlayer.instance.play(SoundId.stormSound);
                itemCounts[8]--;
                screenEffectOn = true;
                GameWorld.prepareScreen();
                // Converts screen row 320 into world coordinates using the camera offset.
                short centerY = (short) (320 - GameWorld.cameraY);
                stormSpeed = 8;
                stormMode = 0;
                stormRange = 0;
                shieldVisible = true;
                shieldRight = true;
                stormX = 192;
                stormY = centerY;
                int f = 0;
                // Clears every frame pair so that all four storm sprites start from their first
                // frame.
                while (f < stormFrames.length) {
                    int fi = 0;
                    while (fi < stormFrames[0].length) {
                        stormFrames[f][fi] = 0;
                        fi++;
                    }
                    f++;
                }
            } else {
                if (itemCounts[8] < 0)
                    itemCounts[8] = 0;
                if (GameFlow.billingReady) {
                    GameFlow.billingTarget = 0;
                    Billing.sendSMS(Billing.billing_GS1);
                    GameWorld.endRound();
                } else
                    GameEngine.showMessage("闪电风暴数量为零，不可释放，游戏激活后可购买！");
            }
            break;
        }
    }
}
