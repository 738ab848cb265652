// Plain stand-in of Minecraft's WaterFluid: water (only its source form exists here).
package net.minecraft.world.level.material;

public abstract class WaterFluid extends FlowingFluid {
    public static class Source extends WaterFluid {
        @Override
        public boolean m_7444_(FluidState state) {
            return true;
        }
    }
}
