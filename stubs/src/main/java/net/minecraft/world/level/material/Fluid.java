// Plain stand-in of Minecraft's Fluid: a fluid kind with its default fluid state.
package net.minecraft.world.level.material;

public abstract class Fluid {
    private final FluidState defaultFluidState;

    protected Fluid() {
        this.defaultFluidState = new FluidState(this);
    }

    /** defaultFluidState. */
    public final FluidState m_76145_() {
        return defaultFluidState;
    }

    /** isSource(state). */
    public abstract boolean m_7444_(FluidState state);

    /** isEmpty. */
    protected boolean m_6759_() {
        return false;
    }
}
