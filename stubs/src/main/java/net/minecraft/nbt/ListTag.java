// Stand-in for Minecraft's ListTag, for running the mod without the game.
package net.minecraft.nbt;

import java.util.ArrayList;

/** A list of tags of one kind. */
public class ListTag extends ArrayList<Tag> implements Tag {
    public byte getElementType() { return isEmpty() ? 0 : get(0).getId(); }
    public CompoundTag getCompound(int i) { return i >= 0 && i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag(); }
    @Override public byte getId() { return TAG_LIST; }
    @Override public ListTag copy() { ListTag l = new ListTag(); for (Tag t : this) l.add(t.copy()); return l; }
    @Override public String getAsString() { return toString(); }
}
