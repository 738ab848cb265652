// Plain stand-in of Minecraft's EquipmentSlot: holds only what the mod calls.
package net.minecraft.world.entity;

/** Where a living entity holds or wears an item; armor index 0 is the feet. */
public enum EquipmentSlot {
    MAINHAND(EquipmentSlot.Type.HAND, 0),
    OFFHAND(EquipmentSlot.Type.HAND, 1),
    FEET(EquipmentSlot.Type.ARMOR, 0),
    LEGS(EquipmentSlot.Type.ARMOR, 1),
    CHEST(EquipmentSlot.Type.ARMOR, 2),
    HEAD(EquipmentSlot.Type.ARMOR, 3);

    private final int index;

    EquipmentSlot(EquipmentSlot.Type type, int index) {
        this.index = index;
    }

    public int m_20749_() {
        return index;
    }

    public enum Type {
        HAND,
        ARMOR
    }
}
