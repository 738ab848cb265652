// Plain stand-in of Minecraft's ItemEntity: holds only what the mod calls.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.eventbus.api.Event;

/** A dropped item stack lying in the level. */
public class ItemEntity extends Entity implements TraceableEntity {
    private ItemStack item = ItemStack.f_41583_;
    private int pickupDelay;
    private UUID thrower;
    private UUID target;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        m_146922_((float) (Math.random() * 360.0));
        m_32045_(stack);
    }

    public ItemStack m_32055_() {
        return item;
    }

    public void m_32045_(ItemStack stack) {
        this.item = stack;
    }

    public void m_32010_(int ticks) {
        this.pickupDelay = ticks;
    }

    public void m_32052_(UUID thrower) {
        this.thrower = thrower;
    }

    /** The player who threw the item, when they are in the same level. */
    @Override
    public Entity m_19749_() {
        if (thrower == null || m_9236_() == null) {
            return null;
        }
        for (Player player : m_9236_().m_6907_()) {
            if (thrower.equals(player.m_20148_())) {
                return player;
            }
        }
        return null;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (pickupDelay > 0 && pickupDelay != 32767) {
            pickupDelay--;
        }
    }

    /**
     * A player touches the item: once the pickup delay is over, Forge's EntityItemPickupEvent
     * may cancel the pickup; otherwise what fits goes into the inventory, and an emptied item
     * entity is removed.
     */
    @Override
    public void m_6123_(Player player) {
        if (m_9236_().m_5776_() || pickupDelay > 0 || (target != null && !target.equals(player.m_20148_()))) {
            return;
        }
        EntityItemPickupEvent event = new EntityItemPickupEvent(player, this);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        if ((event.getResult() == Event.Result.ALLOW || player.m_150109_().m_36054_(item)) && item.m_41619_()) {
            m_146870_();
        }
    }
}
