// Plain stand-in of Minecraft's LivingEntityRenderer: a renderer with a model (draws nothing).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> {
    protected M model;

    protected LivingEntityRenderer(M model) {
        this.model = model;
    }

    /** getModel */
    public M m_7200_() {
        return model;
    }
}
