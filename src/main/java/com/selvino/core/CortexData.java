/*
 * Holds a Proto's brain state as plain fields and two maps, and round-trips all of it through a
 * CompoundTag. Every path that writes points clamps them at zero. totalEarned only grows by
 * positive amounts, so spending lowers points but never the lifetime total. Timers are absolute
 * game-time values that are compared against the tick the caller passes in. For the jam and the
 * subscription end, 0 means inactive, because game time has already passed it. recordPurchase both
 * counts an upgrade and charges for it through addPoints.
 */
package com.selvino.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.neoforged.neoforge.common.util.INBTSerializable;

/**
 * All of the Proto's persisted brain state.
 *
 * <p>The point counter, the pacing of both decision loops, the temporary jam,
 * the subscription timers, the purchase counts, and the grief cooldowns.
 */
public class CortexData implements INBTSerializable<CompoundTag> {

    /** Spendable points. Never negative. */
    private int points;

    /** Lifetime total of points earned. */
    private int totalEarned;

    /** Whether the brain state has been initialized. */
    private boolean initialized;

    /** Game-time at which the next big decision may fire. */
    private long nextDecisionTick;

    /** Game-time at which the next passive trickle is awarded. */
    private long nextPassiveTick;

    /** Game-time until which the core is jammed. 0 = working normally. */
    private long jamUntilTick;

    /** Game-time at which the active subscription runs out. 0 = inactive. */
    private long subscriptionEndTick;

    /** Game-time at which the next upkeep charge is due. */
    private long subscriptionUpkeepTick;

    /** Game-time at which the subscription was started. */
    private long subscriptionStartedTick;

    /** Running tally of blocks eaten by grief. */
    private int griefBlocksEaten;

    /** Purchase count per upgrade id. */
    private final Map<String, Integer> purchases = new LinkedHashMap<>();

    /** Grief cooldowns: mob id -> game-time it next becomes available. */
    private final Map<String, Long> griefCooldowns = new LinkedHashMap<>();

    // ---------------------------------------------------------------------
    // Points
    // ---------------------------------------------------------------------

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        // Negative input is stored as 0, so setPoints(-5) leaves points at 0.
        this.points = Math.max(0, points);
    }

    public void addPoints(int amount) {
        // Negative amounts act as spends and are clamped: with points at 3, addPoints(-10) gives
        // 0, not -7.
        this.points = Math.max(0, this.points + amount);
        // Only gains count toward the lifetime total, so a spend or a clamped loss never lowers
        // totalEarned.
        if (amount > 0) {
            this.totalEarned += amount;
        }
    }

    public int getTotalEarned() {
        return totalEarned;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    // ---------------------------------------------------------------------
    // Timers
    // ---------------------------------------------------------------------

    public long getNextDecisionTick() {
        return nextDecisionTick;
    }

    public void setNextDecisionTick(long tick) {
        this.nextDecisionTick = tick;
    }

    public long getNextPassiveTick() {
        return nextPassiveTick;
    }

    public void setNextPassiveTick(long tick) {
        this.nextPassiveTick = tick;
    }

    public long getJamUntilTick() {
        return jamUntilTick;
    }

    public void setJamUntilTick(long tick) {
        this.jamUntilTick = tick;
    }

    public boolean isJammed(long gameTime) {
        // The comparison is strict, so the jam ends on the tick equal to jamUntilTick; the default
        // of 0 never reports a jam for non-negative game time.
        return gameTime < jamUntilTick;
    }

    // ---------------------------------------------------------------------
    // Subscription
    // ---------------------------------------------------------------------

    public boolean isSubscriptionActive(long gameTime) {
        // The end tick is exclusive. With end 25000, tick 24999 is active and tick 25000 is not.
        return subscriptionEndTick > gameTime;
    }

    public long getSubscriptionEndTick() {
        return subscriptionEndTick;
    }

    public long getSubscriptionUpkeepTick() {
        return subscriptionUpkeepTick;
    }

    public long getSubscriptionStartedTick() {
        return subscriptionStartedTick;
    }

    /**
     * Example: gameTime 1000, duration 24000 and upkeep 1200 give end 25000 and the first upkeep
     * at 2200.
     */
    public void startSubscription(long gameTime, int durationTicks, int upkeepIntervalTicks) {
        this.subscriptionStartedTick = gameTime;
        this.subscriptionEndTick = gameTime + durationTicks;
        this.subscriptionUpkeepTick = gameTime + upkeepIntervalTicks;
    }

    public void setSubscriptionUpkeepTick(long tick) {
        this.subscriptionUpkeepTick = tick;
    }

    /**
     * Only the end and upkeep ticks are zeroed; the start tick keeps its last value.
     */
    public void stopSubscription() {
        this.subscriptionEndTick = 0;
        this.subscriptionUpkeepTick = 0;
    }

    // ---------------------------------------------------------------------
    // Grief state
    // ---------------------------------------------------------------------

    public int getGriefBlocksEaten() {
        return griefBlocksEaten;
    }

    public void addGriefBlocksEaten(int n) {
        this.griefBlocksEaten += n;
    }

    /**
     * An id with no recorded cooldown counts as ready. A recorded one becomes ready on the tick
     * equal to readyAt.
     */
    public boolean isGriefReady(String mobId, long gameTime) {
        Long readyAt = griefCooldowns.get(mobId);
        return readyAt == null || gameTime >= readyAt;
    }

    public void setGriefCooldown(String mobId, long readyAtTick) {
        // Defensive cap: wipe the map if it ever grows too large.
        if (griefCooldowns.size() > 1024) {
            griefCooldowns.clear();
        }
        griefCooldowns.put(mobId, readyAtTick);
    }

    /** Forget every grief cooldown. */
    public void clearGriefCooldowns() {
        griefCooldowns.clear();
    }

    // ---------------------------------------------------------------------
    // Purchases
    // ---------------------------------------------------------------------

    public int getPurchaseCount(String upgradeId) {
        return purchases.getOrDefault(upgradeId, 0);
    }

    /**
     * This returns the live map, so changes a caller makes to it change the state that gets
     * persisted.
     */
    public Map<String, Integer> getPurchases() {
        return purchases;
    }

    public void recordPurchase(String upgradeId, int cost) {
        // The first purchase of an id stores 1, and each later purchase adds 1.
        purchases.merge(upgradeId, 1, Integer::sum);
        // Affordability is not checked here. A cost above the balance leaves points at 0, and
        // totalEarned is unchanged.
        addPoints(-cost);
    }

    // ---------------------------------------------------------------------
    // Persistence
    // ---------------------------------------------------------------------

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        // These key strings are the saved format. Renaming one makes existing saves load that
        // field as 0 or false.
        tag.putInt("Points", points);
        tag.putInt("TotalEarned", totalEarned);
        tag.putBoolean("Initialized", initialized);
        tag.putLong("NextDecision", nextDecisionTick);
        tag.putLong("NextPassive", nextPassiveTick);
        tag.putLong("JamUntil", jamUntilTick);
        tag.putLong("SubEnd", subscriptionEndTick);
        tag.putLong("SubUpkeep", subscriptionUpkeepTick);
        tag.putLong("SubStart", subscriptionStartedTick);
        tag.putInt("GriefEaten", griefBlocksEaten);

        CompoundTag purchaseTag = new CompoundTag();
        // Upgrade ids become the tag's keys as they are.
        purchases.forEach(purchaseTag::putInt);
        tag.put("Purchases", purchaseTag);

        CompoundTag cooldownTag = new CompoundTag();
        griefCooldowns.forEach(cooldownTag::putLong);
        tag.put("GriefCooldowns", cooldownTag);
        return tag;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider registries, CompoundTag tag) {
        // CompoundTag getters return 0 or false for absent keys, so a tag written before a field
        // existed still loads.
        points = tag.getInt("Points");
        totalEarned = tag.getInt("TotalEarned");
        initialized = tag.getBoolean("Initialized");
        nextDecisionTick = tag.getLong("NextDecision");
        nextPassiveTick = tag.getLong("NextPassive");
        jamUntilTick = tag.getLong("JamUntil");
        subscriptionEndTick = tag.getLong("SubEnd");
        subscriptionUpkeepTick = tag.getLong("SubUpkeep");
        subscriptionStartedTick = tag.getLong("SubStart");
        griefBlocksEaten = tag.getInt("GriefEaten");

        // Both maps are cleared before they are refilled, so entries missing from the tag do not
        // survive a reload.
        purchases.clear();
        // getCompound yields an empty compound when the key is missing, which leaves the purchase
        // map empty.
        CompoundTag purchaseTag = tag.getCompound("Purchases");
        for (String key : purchaseTag.getAllKeys()) {
            purchases.put(key, purchaseTag.getInt(key));
        }

        griefCooldowns.clear();
        CompoundTag cooldownTag = tag.getCompound("GriefCooldowns");
        for (String key : cooldownTag.getAllKeys()) {
            griefCooldowns.put(key, cooldownTag.getLong(key));
        }
    }
}
