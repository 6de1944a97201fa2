// Stand-in for Minecraft's CompoundTag, for running the mod without the game.
package net.minecraft.nbt;

import java.util.*;

/** Named values. Primitives and strings are kept boxed; nested compounds as tags. Missing keys read as 0/false/""/empty. */
public class CompoundTag implements Tag {
    /**
     * Keys keep their insertion order here, so getAllKeys and toString list them as written; the
     * game's CompoundTag keeps them in a hash map with no set order.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putInt(String k, int v) { values.put(k, v); }
    public void putLong(String k, long v) { values.put(k, v); }
    public void putBoolean(String k, boolean v) { values.put(k, (byte) (v ? 1 : 0)); }
    public void putFloat(String k, float v) { values.put(k, v); }
    public void putDouble(String k, double v) { values.put(k, v); }
    public void putString(String k, String v) { values.put(k, Objects.requireNonNull(v)); }
    public void putUUID(String k, UUID u) { values.put(k, new long[]{u.getMostSignificantBits(), u.getLeastSignificantBits()}); }
    public Tag put(String k, Tag t) { Object old = values.put(k, Objects.requireNonNull(t)); return old instanceof Tag o ? o : null; }

    private Number num(String k) { return values.get(k) instanceof Number n ? n : 0; }
    public int getInt(String k) { return num(k).intValue(); }
    public long getLong(String k) { return num(k).longValue(); }
    public byte getByte(String k) { return num(k).byteValue(); }
    public float getFloat(String k) { return num(k).floatValue(); }
    public double getDouble(String k) { return num(k).doubleValue(); }
    public boolean getBoolean(String k) { return getByte(k) != 0; }
    public String getString(String k) { return values.get(k) instanceof String s ? s : ""; }
    public boolean hasUUID(String k) { return values.get(k) instanceof long[]; }
    public UUID getUUID(String k) { long[] a = (long[]) values.get(k); return new UUID(a[0], a[1]); }
    public CompoundTag getCompound(String k) { return values.get(k) instanceof CompoundTag c ? c : new CompoundTag(); }
    public Tag get(String k) { return values.get(k) instanceof Tag t ? t : null; }

    public boolean contains(String k) { return values.containsKey(k); }
    public void remove(String k) { values.remove(k); }
    public Set<String> getAllKeys() { return values.keySet(); }
    public boolean isEmpty() { return values.isEmpty(); }
    /**
     * Merging replaces any existing entry, nested compounds included; the game's merge instead
     * merges an incoming compound into a compound already stored under the same key.
     */
    public CompoundTag merge(CompoundTag o) { o.values.forEach((k, v) -> values.put(k, copyOf(v))); return this; }

    private static Object copyOf(Object v) { return v instanceof Tag t ? t.copy() : v instanceof long[] a ? a.clone() : v; }

    @Override public CompoundTag copy() { CompoundTag c = new CompoundTag(); values.forEach((k, v) -> c.values.put(k, copyOf(v))); return c; }
    @Override public boolean equals(Object o) {
        if (!(o instanceof CompoundTag c) || !c.values.keySet().equals(values.keySet())) return false;
        for (var e : values.entrySet()) if (!Objects.deepEquals(e.getValue(), c.values.get(e.getKey()))) return false;
        return true;
    }
    @Override public int hashCode() { return values.keySet().hashCode(); }
    @Override public String toString() {
        StringJoiner j = new StringJoiner(",", "{", "}");
        values.forEach((k, v) -> j.add(k + ":" + (v instanceof String s ? '"' + s + '"' : v instanceof long[] a ? new UUID(a[0], a[1]).toString() : v + suffix(v))));
        return j.toString();
    }
    static String suffix(Object v) { return v instanceof Byte ? "b" : v instanceof Short ? "s" : v instanceof Long ? "L" : v instanceof Float ? "f" : v instanceof Double ? "d" : ""; }
}
