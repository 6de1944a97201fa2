// Stand-in for FML's IConfigSpec, for running the mod without the game.
package net.neoforged.fml.config;

/** What ModContainer.registerConfig accepts and ModConfig.getSpec returns; ModConfigSpec implements it. */
public interface IConfigSpec {
}
