// Plain stand-in of Minecraft's LidBlockEntity: a block entity with a lid (chests).
package net.minecraft.world.level.block.entity;

public interface LidBlockEntity {
}
