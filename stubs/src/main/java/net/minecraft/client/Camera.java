// Plain stand-in of Minecraft's Camera: where the view is.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.f_82478_;

    /** setup: puts the camera at the entity's eyes (first person only here). */
    public void m_90575_(BlockGetter level, Entity entity, boolean detached, boolean thirdPersonReverse,
            float partialTick) {
        this.position = entity.m_146892_();
    }

    /** getPosition */
    public Vec3 m_90583_() {
        return position;
    }
}
