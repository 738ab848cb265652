// Plain stand-in of Minecraft's EggItem: holds only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownEgg;
import net.minecraft.world.level.Level;

/** An egg: use throws it. */
public class EggItem extends Item {
    public EggItem(Item.Properties properties) {
        super(properties);
    }

    /** use: one is thrown (see ThrowableItemProjectile.throwFrom). */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return new ThrownEgg(EntityType.f_20483_, level).throwFrom(player, hand);
    }
}
