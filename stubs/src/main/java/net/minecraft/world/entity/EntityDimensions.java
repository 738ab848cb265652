// Plain stand-in of Minecraft's EntityDimensions: holds only what the mod calls.
package net.minecraft.world.entity;

/** An entity's hitbox size in blocks. */
public class EntityDimensions {
    public final float f_20377_;
    public final float f_20378_;

    public EntityDimensions(float width, float height, boolean fixed) {
        this.f_20377_ = width;
        this.f_20378_ = height;
    }

    public static EntityDimensions m_20395_(float width, float height) {
        return new EntityDimensions(width, height, false);
    }
}
