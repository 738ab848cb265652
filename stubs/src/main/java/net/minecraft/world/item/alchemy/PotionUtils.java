// Plain stand-in of Minecraft's PotionUtils: holds only what the mod calls.
package net.minecraft.world.item.alchemy;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class PotionUtils {
    /** Stores the potion's name in the stack's "Potion" tag (the empty potion removes it). */
    public static ItemStack m_43549_(ItemStack stack, Potion potion) {
        ResourceLocation key = ForgeRegistries.POTIONS.getKey(potion);
        if (potion == Potions.f_43598_ || key == null) {
            if (stack.m_41783_() != null) {
                stack.m_41783_().m_128473_("Potion");
            }
        } else {
            stack.m_41784_().m_128359_("Potion", key.toString());
        }
        return stack;
    }
}
