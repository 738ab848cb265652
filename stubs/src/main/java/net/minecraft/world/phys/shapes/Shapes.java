// Plain stand-in of Minecraft's Shapes: makers of VoxelShapes.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0.0, 0.0, 0.0, 1.0, 1.0, 1.0)));
    private static final VoxelShape EMPTY = new VoxelShape(List.of());

    /** block: the unit cube. */
    public static VoxelShape m_83144_() {
        return BLOCK;
    }

    /** empty. */
    public static VoxelShape m_83040_() {
        return EMPTY;
    }

    /** box(minX, minY, minZ, maxX, maxY, maxZ) in block units; a flat or inverted box is empty. */
    public static VoxelShape m_83048_(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        if (minX >= maxX || minY >= maxY || minZ >= maxZ) {
            return EMPTY;
        }
        return new VoxelShape(List.of(new AABB(minX, minY, minZ, maxX, maxY, maxZ)));
    }
}
