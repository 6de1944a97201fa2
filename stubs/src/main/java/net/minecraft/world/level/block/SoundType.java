// Stand-in for Minecraft's SoundType, for running the mod without the game.
package net.minecraft.world.level.block;

/** The sound set of a block, by name. */
public class SoundType {
    public static final SoundType STONE = new SoundType("stone"), WOOD = new SoundType("wood"),
            GRAVEL = new SoundType("gravel"), GRASS = new SoundType("grass"), SAND = new SoundType("sand"),
            NETHERRACK = new SoundType("netherrack"), SOUL_SAND = new SoundType("soul_sand"), DEEPSLATE = new SoundType("deepslate"),
            SCULK = new SoundType("sculk"), SLIME_BLOCK = new SoundType("slime_block");

    private final String name;

    public SoundType(String name) { this.name = name; }

    @Override public String toString() { return "SoundType[" + name + "]"; }
}
