// Plain stand-in of Minecraft's ThrowableItemProjectile: holds only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A thrown projectile that shows an item; it keeps the stack it was thrown from. */
public abstract class ThrowableItemProjectile extends ThrowableProjectile {
    private ItemStack item = ItemStack.f_41583_;

    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    protected abstract Item m_7881_();

    public ItemStack m_7846_() {
        return item.m_41619_() ? new ItemStack(m_7881_()) : item;
    }

    /**
     * What a throwing item's use does on the server: this, keeping one of the held stack (its tag
     * too), flies off from the player's eyes along the look at 1.5 blocks a tick and joins the
     * level; the player has one less unless creative.
     */
    public InteractionResult throwFrom(Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        this.item = held.m_41777_();
        this.item.m_41764_(1);
        shootFrom(player, 1.5F);
        m_9236_().m_7967_(this);
        if (!player.m_7500_()) {
            held.m_41774_(1);
        }
        return InteractionResult.CONSUME;
    }
}
