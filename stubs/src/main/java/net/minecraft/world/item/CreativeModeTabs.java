// Plain stand-in of Minecraft's CreativeModeTabs: holds only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.GameData;

public class CreativeModeTabs {
    /** The "Tools & Utilities" tab. */
    public static final ResourceKey<CreativeModeTab> f_256869_ = createKey("tools_and_utilities");

    static {
        GameData.getRegistry(Registries.f_279569_).register(f_256869_.m_135782_(), CreativeModeTab.builder()
                .m_257941_(Component.m_237115_("itemGroup.tools"))
                .m_257737_(() -> new ItemStack(Items.f_42522_))
                .m_257501_((parameters, output) -> {
                    // This stub lists only these two items, unlike the game's tab, which lists
                    // many more.
                    output.m_246326_(Items.f_42522_);
                    output.m_246326_(Items.f_42688_);
                })
                .m_257652_());
    }

    private static ResourceKey<CreativeModeTab> createKey(String name) {
        return ResourceKey.m_135785_(Registries.f_279569_, new ResourceLocation("minecraft", name));
    }
}
