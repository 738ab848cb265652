/*
 * Declares seven wand items for the tzparkour namespace through one deferred register, each a
 * plain Item built with the same m_41487_(1) property, and provides isWand to test a stack against
 * all seven. register hooks ITEMS onto the event bus; until then the RegistryObject fields hold no
 * item, so the .get() calls in isWand and ModCreativeModTabs depend on that registration having
 * happened.
 */
package net.ixsanix.tzparkour.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "tzparkour");

    public static final RegistryObject<Item> PARKOUR_WAND = ITEMS.register("parkour_wand",
            () -> new Item(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> CHECKPOINT_WAND = ITEMS.register("checkpoint_wand",
            () -> new Item(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> MESSAGE_WAND = ITEMS.register("message_wand",
            () -> new Item(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> CHEST_WAND = ITEMS.register("chest_wand",
            () -> new Item(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> TELEPORT_WAND = ITEMS.register("teleport_wand",
            () -> new Item(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> ZONE_WAND = ITEMS.register("zone_wand",
            () -> new Item(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> REMOVER_WAND = ITEMS.register("remover_wand",
            () -> new Item(new Item.Properties().m_41487_(1)));

    public static boolean isWand(ItemStack stack) {
        // A null stack, or one for which m_41619_ is true, returns false before any registry
        // lookup.
        if (stack == null || stack.m_41619_()) return false;
        // A stack matching any one of the seven wands returns true; a new wand declared above must
        // also be added here to count.
        return stack.m_150930_(PARKOUR_WAND.get()) ||
                stack.m_150930_(CHECKPOINT_WAND.get()) ||
                stack.m_150930_(MESSAGE_WAND.get()) ||
                stack.m_150930_(CHEST_WAND.get()) ||
                stack.m_150930_(TELEPORT_WAND.get()) ||
                stack.m_150930_(ZONE_WAND.get()) ||
                stack.m_150930_(REMOVER_WAND.get());
    }

    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}
