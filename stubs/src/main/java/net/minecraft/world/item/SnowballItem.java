// Plain stand-in of Minecraft's SnowballItem: holds only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.level.Level;

/** A snowball: use throws it. */
public class SnowballItem extends Item {
    public SnowballItem(Item.Properties properties) {
        super(properties);
    }

    /** use: one is thrown (see ThrowableItemProjectile.throwFrom). */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return new Snowball(EntityType.f_20477_, level).throwFrom(player, hand);
    }
}
