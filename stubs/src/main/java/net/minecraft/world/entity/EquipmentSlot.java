// Stand-in for Minecraft's EquipmentSlot, for running the mod without the game.
package net.minecraft.world.entity;

public enum EquipmentSlot { MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD }
