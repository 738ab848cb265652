// Plain stand-in of Minecraft's EnderpearlItem: holds only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownEnderpearl;
import net.minecraft.world.level.Level;

/** An ender pearl: use throws it. */
public class EnderpearlItem extends Item {
    public EnderpearlItem(Item.Properties properties) {
        super(properties);
    }

    /** use: one is thrown (see ThrowableItemProjectile.throwFrom). */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return new ThrownEnderpearl(EntityType.f_20484_, level).throwFrom(player, hand);
    }
}
