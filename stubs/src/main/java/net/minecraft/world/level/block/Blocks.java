// Stand-in for Minecraft's Blocks, for running the mod without the game.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

/** The vanilla blocks the mod and the flat default world name, registered under minecraft:<name>, and their tags. */
public final class Blocks {
    public static final Block AIR = register("air", Properties.of().air().noCollission().replaceable());
    public static final Block STONE = register("stone", Properties.of().strength(1.5F, 6.0F).requiresCorrectToolForDrops());
    public static final Block GRANITE = register("granite", Properties.of().strength(1.5F, 6.0F).requiresCorrectToolForDrops());
    public static final Block DIORITE = register("diorite", Properties.of().strength(1.5F, 6.0F).requiresCorrectToolForDrops());
    public static final Block ANDESITE = register("andesite", Properties.of().strength(1.5F, 6.0F).requiresCorrectToolForDrops());
    public static final Block TUFF = register("tuff", Properties.of().strength(1.5F, 6.0F).requiresCorrectToolForDrops());
    public static final Block DEEPSLATE = register("deepslate", Properties.of().strength(3.0F, 6.0F).requiresCorrectToolForDrops().sound(SoundType.DEEPSLATE));
    public static final Block COBBLED_DEEPSLATE = register("cobbled_deepslate", Properties.of().strength(3.5F, 6.0F).requiresCorrectToolForDrops().sound(SoundType.DEEPSLATE));
    public static final Block COBBLESTONE = register("cobblestone", Properties.of().strength(2.0F, 6.0F).requiresCorrectToolForDrops());
    public static final Block STONE_BRICKS = register("stone_bricks", Properties.of().strength(1.5F, 6.0F).requiresCorrectToolForDrops());
    public static final Block BRICKS = register("bricks", Properties.of().strength(2.0F, 6.0F).requiresCorrectToolForDrops());
    public static final Block BEDROCK = register("bedrock", Properties.of().strength(-1.0F, 3600000.0F));
    public static final Block OBSIDIAN = register("obsidian", Properties.of().strength(50.0F, 1200.0F).requiresCorrectToolForDrops());
    public static final Block DIRT = register("dirt", Properties.of().strength(0.5F).sound(SoundType.GRAVEL));
    public static final Block COARSE_DIRT = register("coarse_dirt", Properties.of().strength(0.5F).sound(SoundType.GRAVEL));
    /**
     * A plain block here, so it never spreads or gets the snowy property it has in the game.
     */
    public static final Block GRASS_BLOCK = register("grass_block", Properties.of().strength(0.6F).sound(SoundType.GRASS));
    public static final Block PODZOL = register("podzol", Properties.of().strength(0.5F).sound(SoundType.GRAVEL));
    public static final Block MYCELIUM = register("mycelium", Properties.of().strength(0.6F).sound(SoundType.GRASS));
    /**
     * A plain block here, while the game's sand, red sand and gravel fall.
     */
    public static final Block SAND = register("sand", Properties.of().strength(0.5F).sound(SoundType.SAND));
    public static final Block RED_SAND = register("red_sand", Properties.of().strength(0.5F).sound(SoundType.SAND));
    public static final Block GRAVEL = register("gravel", Properties.of().strength(0.6F).sound(SoundType.GRAVEL));
    public static final Block CLAY = register("clay", Properties.of().strength(0.6F).sound(SoundType.GRAVEL));
    public static final Block NETHERRACK = register("netherrack", Properties.of().strength(0.4F).requiresCorrectToolForDrops().sound(SoundType.NETHERRACK));
    public static final Block SOUL_SAND = register("soul_sand", Properties.of().strength(0.5F).sound(SoundType.SOUL_SAND));
    public static final Block END_STONE = register("end_stone", Properties.of().strength(3.0F, 9.0F).requiresCorrectToolForDrops());
    public static final Block OAK_PLANKS = register("oak_planks", Properties.of().strength(2.0F, 3.0F).sound(SoundType.WOOD));
    /**
     * No axis property, unlike the game's oak log.
     */
    public static final Block OAK_LOG = register("oak_log", Properties.of().strength(2.0F).sound(SoundType.WOOD));
    public static final Block SHORT_GRASS = register("short_grass", Properties.of().noCollission().replaceable().instabreak().sound(SoundType.GRASS));
    /**
     * A plain block without the level property the game's water has.
     */
    public static final Block WATER = register("water", Properties.of().noCollission().replaceable().liquid().strength(100.0F));

    static {
        // Tags are set here at class load, while the game loads them from data packs, and its dirt
        // tag holds more blocks.
        BuiltInRegistries.BLOCK.addToTag(BlockTags.DIRT, DIRT, COARSE_DIRT, GRASS_BLOCK, PODZOL, MYCELIUM);
        BuiltInRegistries.BLOCK.addToTag(BlockTags.BASE_STONE_OVERWORLD, STONE, GRANITE, DIORITE, ANDESITE, TUFF, DEEPSLATE);
    }

    private Blocks() {}

    private static Block register(String name, Properties properties) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(name), new Block(properties));
    }
}
