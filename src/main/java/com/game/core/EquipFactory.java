/*
 * Makes an equipment piece from its id and sets nothing else.
 */
package com.game.core;

public final class EquipFactory {
    public static EquipItem create(short id) {
        EquipItem item = new EquipItem();
        item.id = id;
        return item;
    }
}
