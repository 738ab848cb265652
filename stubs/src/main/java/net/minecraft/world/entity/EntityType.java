// Plain stand-in of Minecraft's EntityType: holds only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.entity.projectile.ThrownEgg;
import net.minecraft.world.entity.projectile.ThrownEnderpearl;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/** A kind of entity: how to make one and its hitbox size; registered in ForgeRegistries.ENTITY_TYPES. */
public class EntityType<T extends Entity> {
    public static final EntityType<Arrow> f_20548_ = register("arrow", Arrow::new, 0.5F, 0.5F);
    public static final EntityType<ThrownEgg> f_20483_ = register("egg", ThrownEgg::new, 0.25F, 0.25F);
    public static final EntityType<ThrownEnderpearl> f_20484_ = register("ender_pearl", ThrownEnderpearl::new, 0.25F, 0.25F);
    public static final EntityType<FireworkRocketEntity> f_20451_ = register("firework_rocket", FireworkRocketEntity::new, 0.25F, 0.25F);
    public static final EntityType<ItemEntity> f_20461_ = register("item", ItemEntity::new, 0.25F, 0.25F);
    public static final EntityType<Snowball> f_20477_ = register("snowball", Snowball::new, 0.25F, 0.25F);
    /** Players are made by the server when they log in, never by the type. */
    public static final EntityType<Player> f_20532_ = register("player", null, 0.6F, 1.8F);

    private final EntityDimensions dimensions;

    public EntityType(EntityType.EntityFactory<T> factory, EntityDimensions dimensions) {
        // The factory argument is ignored and never stored, so this stub cannot build entities
        // from a type, unlike Minecraft, whose EntityType keeps its factory and creates entities
        // with it.
        this.dimensions = dimensions;
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityType.EntityFactory<T> factory, float width, float height) {
        EntityType<T> type = new EntityType<>(factory, EntityDimensions.m_20395_(width, height));
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", name), type);
        return type;
    }

    public EntityDimensions m_20680_() {
        return dimensions;
    }

    @Override
    public String toString() {
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(this);
        return key == null ? super.toString() : key.toString();
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }
}
