// Stand-in for Minecraft's DifficultyInstance, for running the mod without the game.
package net.minecraft.world;

/** The local difficulty at a place: a base (normal = 2) that grows a little with the level's age, up to one day-cycle step per 20 days. */
public class DifficultyInstance {
    private final float effectiveDifficulty;

    public DifficultyInstance(float baseDifficulty, long levelTime) {
        this.effectiveDifficulty = baseDifficulty + Math.min(1.0F, levelTime / 480000.0F);
    }

    @Override public String toString() { return "DifficultyInstance[" + effectiveDifficulty + "]"; }
}
