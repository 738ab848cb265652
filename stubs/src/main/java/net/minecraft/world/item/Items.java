// Plain stand-in of Minecraft's Items: holds only what the mod calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.entity.projectile.ThrownEgg;
import net.minecraft.world.entity.projectile.ThrownEnderpearl;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Vanilla items under their minecraft: names in ForgeRegistries.ITEMS: those the mod names, a
 * few foods, buckets, and a block item for every vanilla block that has one in the game.
 */
public class Items {
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    public static final Item f_41905_ = registerBlock(Blocks.f_50069_);
    public static final Item f_42127_ = registerBlock(Blocks.f_50375_);
    public static final Item f_42410_ = register("apple", new Item(new Item.Properties()
            .m_41489_(new FoodProperties.Builder().m_38760_(4).m_38758_(0.3F).m_38767_())));
    public static final Item f_42411_ = register("bow", new BowItem(new Item.Properties().m_41503_(384)));
    public static final Item f_42412_ = register("arrow", new Item(new Item.Properties()));
    public static final Item f_42406_ = register("bread", new Item(new Item.Properties()
            .m_41489_(new FoodProperties.Builder().m_38760_(5).m_38758_(0.6F).m_38767_())));
    public static final Item f_42446_ = register("bucket", new BucketItem(Fluids.f_76191_, new Item.Properties().m_41487_(16)));
    public static final Item f_42447_ = register("water_bucket", new BucketItem(Fluids.f_76193_, new Item.Properties().m_41487_(1)));
    public static final Item f_42452_ = register("snowball", thrower(level -> new Snowball(EntityType.f_20477_, level)));
    public static final Item f_42521_ = register("egg", thrower(level -> new ThrownEgg(EntityType.f_20483_, level)));
    public static final Item f_42522_ = register("compass", new Item(new Item.Properties()));
    public static final Item f_42584_ = register("ender_pearl", thrower(level -> new ThrownEnderpearl(EntityType.f_20484_, level)));
    /**
     * The potion, splash potion and lingering potion are plain Items in this stub, while the game
     * gives them PotionItem, SplashPotionItem and LingeringPotionItem.
     */
    public static final Item f_42589_ = register("potion", new Item(new Item.Properties().m_41487_(1)));
    public static final Item f_42688_ = register("firework_rocket", new Item(new Item.Properties()));
    /**
     * The crossbow is a plain Item with only durability here, while the game's crossbow is a
     * CrossbowItem that loads and fires.
     */
    public static final Item f_42717_ = register("crossbow", new Item(new Item.Properties().m_41503_(465)));
    public static final Item f_42736_ = register("splash_potion", new Item(new Item.Properties().m_41487_(1)));
    public static final Item f_42737_ = register("spectral_arrow", new Item(new Item.Properties()));
    public static final Item f_42739_ = register("lingering_potion", new Item(new Item.Properties().m_41487_(1)));
    /**
     * The elytra is a plain Item here, not the game's ElytraItem.
     */
    public static final Item f_42741_ = register("elytra", new Item(new Item.Properties().m_41503_(432)));

    /** Blocks that have no item of their own in the game. */
    private static final Set<String> BLOCKS_WITHOUT_ITEM = Set.of("air", "water", "lava", "fire", "piston_head", "moving_piston");
    /** Blocks whose item has another name. */
    private static final Map<String, String> BLOCK_ITEM_NAMES = Map.of("redstone_wire", "redstone", "tripwire", "string");

    static {
        List<Block> blocks = new ArrayList<>();
        for (Block block : ForgeRegistries.BLOCKS) {
            blocks.add(block);
        }
        // Each minecraft block gets a plain BlockItem here unless it is one of the six names above
        // or already has an item. The game, by contrast, gives some blocks no item and others
        // another item class, such as PlaceOnWaterBlockItem.
        for (Block block : blocks) {
            ResourceLocation key = ForgeRegistries.BLOCKS.getKey(block);
            if (key.m_135827_().equals("minecraft") && !BLOCKS_WITHOUT_ITEM.contains(key.m_135815_())
                    && !Item.f_41373_.containsKey(block)) {
                String name = BLOCK_ITEM_NAMES.getOrDefault(key.m_135815_(), key.m_135815_());
                register(name, new BlockItem(block, new Item.Properties()));
            }
        }
    }

    private static Item registerBlock(Block block) {
        return register(ForgeRegistries.BLOCKS.getKey(block).m_135815_(), new BlockItem(block, new Item.Properties()));
    }

    /** A snowball, egg or ender pearl (16 to a stack): use throws one of what PROJECTILE makes. */
    private static Item thrower(Function<Level, ThrowableItemProjectile> projectile) {
        return new Item(new Item.Properties().m_41487_(16)) {
            @Override
            public InteractionResult use(Level level, Player player, InteractionHand hand) {
                return projectile.apply(level).throwFrom(player, hand);
            }
        };
    }

    private static Item register(String name, Item item) {
        if (item instanceof BlockItem blockItem) {
            Item.f_41373_.put(blockItem.m_40614_(), item);
        }
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", name), item);
        return item;
    }
}
