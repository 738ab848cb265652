// Plain stand-in of Minecraft's PlayerModel: the player's model, slim (Alex) or wide (Steve) arms.
package net.minecraft.client.model;

import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends EntityModel<T> {
    public PlayerModel(boolean slim) {
    }
}
