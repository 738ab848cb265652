// Plain stand-in of Minecraft's LavaFluid: lava (only its source form exists here).
package net.minecraft.world.level.material;

public abstract class LavaFluid extends FlowingFluid {
    public static class Source extends LavaFluid {
        @Override
        public boolean m_7444_(FluidState state) {
            return true;
        }
    }
}
