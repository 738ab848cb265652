// Plain stand-in of Minecraft's Explosion: where it is, how big, and which blocks it will destroy.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

public class Explosion {
    private final List<BlockPos> toBlow;

    public Explosion(Level level, Entity source, double x, double y, double z, float radius, List<BlockPos> toBlow) {
        this.toBlow = new ArrayList<>(toBlow);
    }

    /** getToBlow: the blocks to destroy (a live list that event listeners may change). */
    public List<BlockPos> m_46081_() {
        return toBlow;
    }
}
