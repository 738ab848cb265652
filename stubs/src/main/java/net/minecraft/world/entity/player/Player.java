// Plain stand-in of Minecraft's Player: holds only what the mod calls.
package net.minecraft.world.entity.player;

import java.util.ArrayList;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;

/** A player (server or client side): profile, inventory and menus, hunger and operator level. */
public abstract class Player extends LivingEntity {
    private Inventory inventory;
    public InventoryMenu f_36095_;
    public AbstractContainerMenu f_36096_;
    protected FoodData f_36097_ = new FoodData();
    private final GameProfile gameProfile;
    /** The player's operator level (0-4), set by the host; {@code m_20310_} compares against it. */
    public int permissionLevel;

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(EntityType.f_20532_, level);
        m_20084_(gameProfile.getId());
        this.gameProfile = gameProfile;
        setInventory(new Inventory(this));
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, 0.0F);
    }

    public abstract boolean m_5833_();

    public abstract boolean m_7500_();

    public GameProfile m_36316_() {
        return gameProfile;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    /**
     * Host: gives the player an inventory (so a client player and its server player can share
     * one) and rebuilds the inventory menu over it.
     */
    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
        this.f_36095_ = new InventoryMenu(inventory, !m_9236_().m_5776_(), this);
        this.f_36096_ = f_36095_;
    }

    public FoodData m_36324_() {
        return f_36097_;
    }

    @Override
    protected int m_8088_() {
        return permissionLevel;
    }

    @Override
    public String m_6302_() {
        return gameProfile.getName();
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(gameProfile.getName());
    }

    /** Creative and spectator players take no damage. */
    @Override
    public boolean m_6673_(DamageSource source) {
        return super.m_6673_(source) || m_7500_() || m_5833_();
    }

    @Override
    public float m_20192_() {
        return 1.62F;
    }

    @Override
    public SoundSource m_5720_() {
        return SoundSource.PLAYERS;
    }

    @Override
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        m_9236_().m_6263_(this, m_20185_(), m_20186_(), m_20189_(), sound, m_5720_(), volume, pitch);
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.m_20749_());
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.m_6836_(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.m_20749_(), stack);
        }
    }

    /** One tick: hunger, and on the server touching what the player walks into (picking up items). */
    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        if (!m_9236_().m_5776_()) {
            f_36097_.m_38710_(this);
            if (!m_5833_() && m_6084_()) {
                for (Entity entity : m_9236_().m_6443_(Entity.class, m_20191_().m_82377_(1.0, 0.5, 1.0), e -> e != this)) {
                    entity.m_6123_(this);
                }
            }
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    /**
     * Throws a stack from the player (Forge: posts ItemTossEvent; a cancelled toss answers null).
     * On the server the item entity enters the level.
     */
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        captureDrops(new ArrayList<>());
        ItemEntity entity = m_7197_(stack, false, includeThrowerName);
        captureDrops(null);
        if (entity == null) {
            return null;
        }
        ItemTossEvent event = new ItemTossEvent(entity, this);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return null;
        }
        if (!m_9236_().m_5776_()) {
            m_9236_().m_7967_(event.getEntity());
        }
        return event.getEntity();
    }

    /** Makes the item entity for a dropped stack at eye height, moving the way the player looks. */
    public ItemEntity m_7197_(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        if (stack.m_41619_()) {
            return null;
        }
        ItemEntity entity = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        entity.m_32010_(40);
        if (includeThrowerName) {
            entity.m_32052_(m_20148_());
        }
        if (!dropAround) {
            entity.m_20256_(m_20252_(1.0F).m_82490_(0.3));
        }
        return entity;
    }

    @Override
    protected void m_5907_() {
        inventory.m_36071_();
    }
}
