/*
 * A plain holder for one equipment id.
 */
package com.game.core;

/**
 * A piece of equipment; its id is its row in GameData.statTable.
 */
public final class EquipItem {
    public short id;
}
