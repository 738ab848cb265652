// Plain stand-in of Minecraft's Fluids: the vanilla fluids, registered under their minecraft: names.
package net.minecraft.world.level.material;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Fluids {
    /** EMPTY. */
    public static final Fluid f_76191_ = register("empty", new EmptyFluid());
    /** WATER. */
    public static final FlowingFluid f_76193_ = register("water", new WaterFluid.Source());
    /** LAVA. */
    public static final FlowingFluid f_76195_ = register("lava", new LavaFluid.Source());

    private static <T extends Fluid> T register(String name, T fluid) {
        ForgeRegistries.FLUIDS.register(new ResourceLocation("minecraft", name), fluid);
        return fluid;
    }
}
