// Plain stand-in of Minecraft's FlowingFluid: a fluid that has a source form (flowing is not simulated).
package net.minecraft.world.level.material;

public abstract class FlowingFluid extends Fluid {
}
