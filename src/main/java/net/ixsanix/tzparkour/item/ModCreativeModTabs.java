/*
 * Registers one creative tab, tzparkour_tab, under the tzparkour namespace, with a PARKOUR_WAND
 * stack as its icon, a title from the creativetab.tzparkour_tab translation key, and the seven
 * wands from ModItems as its contents. The builder runs inside a supplier, so the ModItems lookups
 * happen only when the registry fires. register must be called with the event bus for the tab to
 * be registered at all.
 */
package net.ixsanix.tzparkour.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModCreativeModTabs {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.f_279569_, "tzparkour");

    public static final RegistryObject<CreativeModeTab> TZPARKOUR_TAB = CREATIVE_MODE_TABS.register("tzparkour_tab",
            () -> CreativeModeTab.builder()
                    .m_257737_(() -> new ItemStack(ModItems.PARKOUR_WAND.get()))
                    .m_257941_(Component.m_237115_("creativetab.tzparkour_tab"))
                    .m_257501_((p, o) -> {
                        o.m_246326_(ModItems.PARKOUR_WAND.get());
                        o.m_246326_(ModItems.CHECKPOINT_WAND.get());
                        o.m_246326_(ModItems.MESSAGE_WAND.get());
                        o.m_246326_(ModItems.CHEST_WAND.get());
                        o.m_246326_(ModItems.TELEPORT_WAND.get());
                        o.m_246326_(ModItems.ZONE_WAND.get());
                        o.m_246326_(ModItems.REMOVER_WAND.get());
                    })
                    .m_257652_());

    public static void register(IEventBus eventBus) {
        CREATIVE_MODE_TABS.register(eventBus);
    }
}
