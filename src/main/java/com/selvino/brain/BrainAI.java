package com.selvino.brain;

import com.Harbinger.Spore.Sentities.Organoids.Proto;
import com.selvino.config.CortexConfig;
import com.selvino.core.CortexAttachments;
import com.selvino.core.CortexData;
import com.selvino.util.CortexUtils;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;

/**
 * The auto-pilot. When {@code cheatMode} is on, a Proto watches the world and its own pool and, once
 * per decision interval, buys an affordable ability (weighted random over whatever is affordable).
 * The cheap guards are checked before anything world-heavy.
 */
public final class BrainAI {
    /** Check passive accrual once per minute (20 ticks * 60). */
    private static final long PASSIVE_INTERVAL_TICKS = 1200L;
    /** When a purchase can't fire, try again sooner than a full interval. */
    private static final long FAILED_RETRY_TICKS = 100L; // 5 seconds

    private BrainAI() {
    }

    public static void tick(ServerLevel level, Proto proto) {
        long now = level.getGameTime();
        // Cheap guard: only do anything every 5 ticks.
        if (now % 5L != 0L) return;

        CortexData data = proto.getData(CortexAttachments.CORTEX_DATA.get());

        // --- one-time init ---
        if (!data.isInitialized()) {
            data.setInitialized(true);
            data.addPoints(CortexConfig.STARTING_POINTS.get());
            data.setNextDecisionTick(now + CortexConfig.DECISION_INTERVAL_TICKS.get());
            data.setNextPassiveTick(now + PASSIVE_INTERVAL_TICKS);
        }

        // --- passive accrual, whether or not cheat mode is on ---
        int passive = CortexConfig.PASSIVE_POINTS_PER_MINUTE.get();
        // The next accrual is scheduled from now, not from the old deadline, so missed minutes are
        // not paid back. While accrual is disabled the deadline stays put, so re-enabling pays at
        // once if it is overdue.
        if (passive > 0 && now >= data.getNextPassiveTick()) {
            data.addPoints(passive);
            data.setNextPassiveTick(now + PASSIVE_INTERVAL_TICKS);
        }

        // --- tick an active Grief Subscription ---
        GriefSubscription.tick(level, proto, data, now);

        if (!CortexConfig.CHEAT_MODE.get()) return;
        if (data.isJammed(now)) return;
        if (now < data.getNextDecisionTick()) return;

        // No player within the activity radius = nothing to watch, so don't wake up.
        int activityRadius = CortexConfig.ACTIVITY_RADIUS.get();
        // Returning before the deadline moves leaves the decision overdue. It fires as soon as a
        // player enters the activity radius. A radius of 0 or less turns this check off.
        if (activityRadius > 0 && level.getNearestPlayer(proto, activityRadius) == null) return;

        // The deadline is advanced before deciding, so an empty affordable set also waits a full
        // interval. decide() shortens it only on failure.
        data.setNextDecisionTick(now + CortexConfig.DECISION_INTERVAL_TICKS.get());
        decide(level, proto, data, now);
    }

    private static void decide(ServerLevel level, Proto proto, CortexData data, long now) {
        // Gather the affordable, eligible set (GRIEF_SUBSCRIPTION is skipped while one is running).
        List<Ability> affordable = new ArrayList<>();
        // Declaration order of Ability matters: pick() falls back to the last entry in this list.
        for (Ability ability : Ability.values()) {
            if (ability.cost() > data.getPoints()) continue;
            if (ability == Ability.GRIEF_SUBSCRIPTION && data.isSubscriptionActive(now)) continue;
            affordable.add(ability);
        }
        if (affordable.isEmpty()) return; // save up for the big one

        Ability chosen = pick(level.getRandom(), affordable);
        int cost = AbilityEffects.execute(chosen, level, proto, data);
        if (cost < 0) {
            // Purchase failed mid-execution: charge nothing, try again in 5s.
            data.setNextDecisionTick(now + FAILED_RETRY_TICKS);
            return;
        }
        // The charge is what execute() returned, which for SURGE can differ from cost().
        data.recordPurchase(chosen.id(), cost);
        if (CortexConfig.ANNOUNCE_PURCHASES.get()) {
            CortexUtils.broadcast(level, proto.blockPosition(),
                    Component.translatable("sporesuite.msg.purchase", cost, Component.translatable(chosen.nameKey())));
        }
    }

    /** Weighted random pick: each ability's odds are proportional to its {@link Ability#weight()}. */
    private static Ability pick(RandomSource rand, List<Ability> affordable) {
        int total = 0;
        for (Ability a : affordable) total += a.weight();
        // Weights 3, 1 and 6 give a total of 10. Rolls 0–2 pick the first, 3 the second, and 4–9
        // the third. max(1, …) keeps nextInt from being handed 0, which throws.
        int roll = rand.nextInt(Math.max(1, total));
        for (Ability a : affordable) {
            roll -= a.weight();
            if (roll < 0) return a;
        }
        // Fallback when the weights don't cover the roll (e.g. all zero): the last affordable ability.
        return affordable.get(affordable.size() - 1);
    }
}
