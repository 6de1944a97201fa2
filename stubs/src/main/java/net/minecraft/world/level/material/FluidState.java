// Stand-in for Minecraft's FluidState, for running the mod without the game.
package net.minecraft.world.level.material;

import net.minecraft.resources.ResourceLocation;

/** The fluid a block holds: none (EMPTY) or a named fluid (water, lava). */
public final class FluidState {
    public static final FluidState EMPTY = new FluidState(null);
    private final ResourceLocation fluid;

    public FluidState(ResourceLocation fluid) { this.fluid = fluid; }

    public boolean isEmpty() { return fluid == null; }
    @Override public boolean equals(Object o) { return o instanceof FluidState f && java.util.Objects.equals(f.fluid, fluid); }
    @Override public int hashCode() { return java.util.Objects.hashCode(fluid); }
    @Override public String toString() { return fluid == null ? "FluidState[empty]" : "FluidState[" + fluid + "]"; }
}
