// Plain stand-in of Minecraft's TraceableEntity: holds only what the mod calls.
package net.minecraft.world.entity;

/** An entity that knows who made it (the thrower of an item, the shooter of a projectile). */
public interface TraceableEntity {
    Entity m_19749_();
}
