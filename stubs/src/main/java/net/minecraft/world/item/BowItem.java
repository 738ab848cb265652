// Plain stand-in of Minecraft's BowItem: holds only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

/** A bow. In the game it is drawn while held and shoots on release; here use shoots at once, fully drawn. */
public class BowItem extends Item {
    public BowItem(Item.Properties properties) {
        super(properties);
    }

    /** use: an arrow from the inventory (a creative player needs none) flies off at 3 blocks a tick; FAIL with no arrow. */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        Inventory inventory = player.m_150109_();
        int slot = 0;
        while (slot < inventory.m_6643_() && !inventory.m_8020_(slot).m_150930_(Items.f_42412_)) {
            slot++;
        }
        if (slot == inventory.m_6643_() && !player.m_7500_()) {
            return InteractionResult.FAIL;
        }
        Arrow arrow = new Arrow(EntityType.f_20548_, level);
        arrow.f_36705_ = player.m_7500_() ? AbstractArrow.Pickup.CREATIVE_ONLY : AbstractArrow.Pickup.ALLOWED;
        arrow.shootFrom(player, 3.0F);
        level.m_7967_(arrow);
        if (!player.m_7500_()) {
            inventory.m_8020_(slot).m_41774_(1);
        }
        return InteractionResult.CONSUME;
    }
}
