// Stand-in for Minecraft's ItemStack, for running the mod without the game.
package net.minecraft.world.item;

import java.util.*;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.enchantment.Enchantment;

/** An item, a count, a data tag (where the TaCZ stand-in keeps its gun fields) and enchantments. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    private final Item item;
    private int count;
    private CompoundTag tag;
    private final Map<Holder<Enchantment>, Integer> enchantments = new LinkedHashMap<>();

    public ItemStack(Item item) { this(item, 1); }
    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() { return this == EMPTY || item == null || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public boolean is(Item other) { return getItem() == other; }
    public int getCount() { return isEmpty() ? 0 : count; }

    /** Stand-in for the stack's custom data: the tag, made on first use. */
    public CompoundTag getOrCreateTag() { if (this == EMPTY) return new CompoundTag(); if (tag == null) tag = new CompoundTag(); return tag; }

    /** Adds the enchantment at {@code level}; a level it has already is raised, never lowered. */
    public void enchant(Holder<Enchantment> enchantment, int level) { if (this != EMPTY) enchantments.merge(enchantment, level, Math::max); }
    /** Stand-in: the enchantments and their levels, readable. */
    public Map<Holder<Enchantment>, Integer> getEnchantments() { return Collections.unmodifiableMap(enchantments); }
    public boolean isEnchanted() { return !enchantments.isEmpty(); }

    /** Writes id, count, custom data and enchantments. */
    public CompoundTag save(HolderLookup.Provider registries) {
        CompoundTag out = new CompoundTag();
        out.putString("id", String.valueOf(BuiltInRegistries.ITEM.getKey(getItem())));
        out.putInt("count", getCount());
        if (tag != null) out.put("custom_data", tag.copy());
        if (!enchantments.isEmpty()) {
            CompoundTag ench = new CompoundTag();
            enchantments.forEach((e, lvl) -> { ResourceLocation id = BuiltInRegistries.ENCHANTMENT.getKey(e.value()); if (id != null) ench.putInt(id.toString(), lvl); });
            out.put("enchantments", ench);
        }
        return out;
    }

    /** Reads what {@link #save} wrote; an unknown item gives EMPTY. */
    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag in) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(in.getString("id")));
        if (item == null || item == Items.AIR || in.getInt("count") <= 0) return EMPTY;
        ItemStack stack = new ItemStack(item, in.getInt("count"));
        if (in.contains("custom_data")) stack.tag = in.getCompound("custom_data").copy();
        CompoundTag ench = in.getCompound("enchantments");
        for (String key : ench.getAllKeys()) {
            Enchantment e = BuiltInRegistries.ENCHANTMENT.get(ResourceLocation.tryParse(key));
            if (e != null) stack.enchantments.put(Holder.direct(e), ench.getInt(key));
        }
        return stack;
    }

    @Override public String toString() { return getCount() + " " + getItem(); }
}
