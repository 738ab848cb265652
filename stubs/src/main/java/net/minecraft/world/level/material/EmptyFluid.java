// Plain stand-in of Minecraft's EmptyFluid: no fluid.
package net.minecraft.world.level.material;

public class EmptyFluid extends Fluid {
    @Override
    public boolean m_7444_(FluidState state) {
        return false;
    }

    @Override
    protected boolean m_6759_() {
        return true;
    }
}
