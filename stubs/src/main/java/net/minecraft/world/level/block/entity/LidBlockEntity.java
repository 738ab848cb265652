// Plain stand-in of Minecraft's LidBlockEntity: a block entity with a lid (chests).
package net.minecraft.world.level.block.entity;

public interface LidBlockEntity {
    /** getOpenNess: how far the lid is open, 0 (shut) to 1. */
    float m_6683_(float partialTicks);
}
