// Plain stand-in of Minecraft's FluidState: the fluid held in one block.
package net.minecraft.world.level.material;

public final class FluidState {
    private final Fluid fluid;

    public FluidState(Fluid fluid) {
        this.fluid = fluid;
    }

    /** getType. */
    public Fluid m_76152_() {
        return fluid;
    }

    /** isEmpty. */
    public boolean m_76178_() {
        return fluid.m_6759_();
    }

    /** isSource. */
    public boolean m_76170_() {
        return fluid.m_7444_(this);
    }

    @Override
    public String toString() {
        return "FluidState{" + fluid.getClass().getSimpleName() + "}";
    }
}
