/*
 * Drives the server side of mob armament from the post server tick. On every tick while the GUNS
 * module is enabled, each tracked troop runs ArmedTroop.fight and MarkerService.apply. On every
 * SCAN_INTERVAL_TICKS-th tick, mobs around each player are scanned: troops already holding guns
 * are adopted, and giver mobs hand guns to nearby unarmed troops. TROOPS, keyed by mob UUID, is
 * filled by adopt and equip and pruned by tickTroops, while LAST_ANNOUNCE throttles the arming
 * message. A gun-hit handler cancels damage between spore entities, and server stop resets all
 * static state.
 */
package com.fentator.armory;

import com.fentator.FentaTor;
import com.fentator.config.FentaTorConfig;
import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.event.common.EntityHurtByGunEvent;
import com.tacz.guns.api.item.IGun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import ru.velrotor.sporesuite.Module;

/**
 * Серверная логика вооружения мобов: раздача оружия, бой и защита
 * от огня по своим.
 */
public final class ArmoryDirector {

    /**
     * Troops under combat control, keyed by mob UUID so a later scan finds an existing entry
     * instead of adding a second one.
     */
    private static final Map<UUID, ArmedTroop> TROOPS = new HashMap<>();

    /** UUID раздающего → момент последнего сообщения (мс). Ограничено размером. */
    private static final Map<UUID, Long> LAST_ANNOUNCE = new HashMap<>();
    /**
     * Past this many givers the announce map is emptied rather than trimmed.
     */
    private static final int ANNOUNCE_CACHE_LIMIT = 512;

    /**
     * Counts ticks toward the next supply scan and is reset to 0 when a scan runs.
     */
    private static int ticksSinceScan;
    /**
     * Advances only on ticks with at least one troop; MarkerService uses it to stagger markers.
     */
    private static long serverTick;

    private ArmoryDirector() {
    }

    /**
     * Reports tracked troops, which may include dead or unloaded mobs until the next combat tick
     * prunes them.
     */
    public static int armedCount() {
        return TROOPS.size();
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // With the module disabled both combat and scanning pause, but TROOPS keeps its entries.
        if (!Module.isEnabled(Module.GUNS)) {
            return;
        }
        var server = event.getServer();
        if (server == null) {
            return;
        }

        // Wall-clock milliseconds are used because ArmedTroop's cooldowns are in ms, not ticks.
        long now = System.currentTimeMillis();
        tickTroops(now);

        // The pre-increment means an interval of 40 scans on the 40th, 80th and so on tick of this
        // counter.
        if (++ticksSinceScan >= FentaTorConfig.SCAN_INTERVAL_TICKS.get()) {
            ticksSinceScan = 0;
            runSupplyCycle(server);
        }
    }

    // -----------------------------------------------------------------------
    // Бой
    // -----------------------------------------------------------------------

    private static void tickTroops(long now) {
        if (TROOPS.isEmpty()) {
            return;
        }
        long tick = ++serverTick;
        // An explicit iterator lets entries be removed mid-loop without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<UUID, ArmedTroop>> it = TROOPS.entrySet().iterator();
        while (it.hasNext()) {
            ArmedTroop troop = it.next().getValue();
            Mob mob = troop.mob();

            // Dead, removed, unloaded-chunk and disarmed mobs are dropped; one still holding a gun
            // near a player is adopted again by a later scan.
            if (!isStillArmed(mob)) {
                it.remove();
                continue;
            }
            try {
                troop.fight(now);
                MarkerService.apply(mob, tick);
            } catch (Throwable t) {
                // При сбое убираем только этого бойца, остальные продолжают бой.
                FentaTor.LOGGER.error("[Spore Arms] Combat step failed for {}", mob, t);
                // A failing troop is removed, so its error is logged once rather than on every
                // tick.
                it.remove();
            }
        }
    }

    private static boolean isStillArmed(Mob mob) {
        return mob != null
                && !mob.isRemoved()
                && mob.isAlive()
                && mob.level().hasChunkAt(mob.blockPosition())
                && mob.getMainHandItem().getItem() instanceof IGun;
    }

    // -----------------------------------------------------------------------
    // Цикл раздачи
    // -----------------------------------------------------------------------

    private static void runSupplyCycle(MinecraftServer server) {
        // The same radius sizes the scan box around the player and the giver's reach in equip.
        double radius = FentaTorConfig.GIVE_RADIUS.get();
        for (ServerLevel level : server.getAllLevels()) {
            for (ServerPlayer player : level.players()) {
                // A mob within range of two players is seen in both scans, so adopt and equip can
                // run more than once per cycle for it.
                AABB box = player.getBoundingBox().inflate(radius);
                List<Mob> nearby = level.getEntitiesOfClass(Mob.class, box);
                if (nearby.isEmpty()) {
                    continue;
                }

                // Givers are tested first, so a mob that matches both rules counts only as a giver
                // and is never armed.
                List<Mob> givers = new ArrayList<>();
                List<Mob> troops = new ArrayList<>();
                for (Mob mob : nearby) {
                    if (TroopRules.isGiver(mob)) {
                        givers.add(mob);
                    } else if (TroopRules.isTroop(mob)) {
                        troops.add(mob);
                    }
                }

                // Бойцы, уже держащие оружие, берутся под управление
                // или получают пополнение запаса.
                for (Mob troop : troops) {
                    if (troop.getMainHandItem().getItem() instanceof IGun) {
                        adopt(troop);
                    }
                }

                RegistryAccess access = level.registryAccess();
                for (Mob giver : givers) {
                    equip(giver, troops, radius, access);
                }
            }
        }
    }

    private static void adopt(Mob mob) {
        ItemStack stack = mob.getMainHandItem();
        // Repeated scans of a tracked troop only top up its dummy-ammo reserve.
        if (TROOPS.containsKey(mob.getUUID())) {
            // Уже под управлением — только пополняем запас.
            GunFactory.refillReserve(stack);
            return;
        }
        TROOPS.put(mob.getUUID(), new ArmedTroop(mob, GunFactory.magazineSizeOf(stack)));
        // A newly adopted gun is drawn so TaCZ does not answer NOT_DRAW on the first shot.
        drawGun(mob);
    }

    private static void equip(Mob giver, List<Mob> troops, double radius, HolderLookup.Provider registries) {
        int limit = FentaTorConfig.MAX_ARMED_PER_GIVER.get();
        // A limit of 0 or less turns off arming by givers entirely.
        if (limit <= 0) {
            return;
        }
        double radiusSqr = radius * radius;

        // За один проход считаем вооружённых в радиусе и собираем безоружных кандидатов.
        List<Mob> candidates = new ArrayList<>();
        int armed = 0;
        for (Mob mob : troops) {
            // Troops came from the player's box, so a candidate must be within radius of both the
            // player and this giver.
            if (mob.distanceToSqr(giver) > radiusSqr) {
                continue;
            }
            if (mob.getMainHandItem().getItem() instanceof IGun) {
                armed++;
            } else {
                candidates.add(mob);
            }
        }
        // Armed troops within the giver's radius count toward its limit, e.g. a limit of 3 with 3
        // already armed arms no one.
        if (armed >= limit || candidates.isEmpty()) {
            return;
        }

        double chance = FentaTorConfig.GIVE_CHANCE.get();
        boolean equippedAny = false;
        for (Mob candidate : candidates) {
            if (armed >= limit) {
                break;
            }
            // Each candidate is armed with probability GIVE_CHANCE; at 0.25 about three in four
            // are skipped on a given cycle.
            if (candidate.getRandom().nextDouble() > chance) {
                continue;
            }
            ItemStack gun = GunFactory.createRandomGun(candidate.getRandom(), registries);
            // If no valid gun can be built, this candidate is skipped and the giver's quota is not
            // used.
            if (gun.isEmpty()) {
                continue;
            }
            candidate.setItemInHand(InteractionHand.MAIN_HAND, gun);
            // Tracking starts right away, so the new troop fights from the next tick instead of
            // waiting for adoption.
            TROOPS.put(candidate.getUUID(), new ArmedTroop(candidate, GunFactory.magazineSizeOf(gun)));
            drawGun(candidate);
            armed++;
            equippedAny = true;
        }

        if (equippedAny) {
            // The announce happens at most once per giver per call, however many troops were
            // armed.
            announce(giver);
        }
    }

    /**
     * Сбрасывает данные оператора TaCZ и доставает оружие из главной руки,
     * чтобы боец мог стрелять.
     */
    static void drawGun(Mob mob) {
        // ArmedTroop also calls this on NOT_DRAW; initialData resets any operator state left over
        // before the draw.
        try {
            IGunOperator operator = IGunOperator.fromLivingEntity(mob);
            operator.initialData();
            operator.draw(mob::getMainHandItem);
        } catch (Throwable t) {
            FentaTor.LOGGER.warn("[Spore Arms] Could not prepare a weapon for {}", mob, t);
        }
    }

    private static void announce(Mob giver) {
        if (!FentaTorConfig.ANNOUNCE_ARMING.get()) {
            return;
        }
        long now = System.currentTimeMillis();
        Long last = LAST_ANNOUNCE.get(giver.getUUID());
        // The cooldown is set in ticks and converted at 50 ms per tick, e.g. 600 ticks gives 30000
        // ms.
        if (last != null && now - last < FentaTorConfig.ANNOUNCE_COOLDOWN_TICKS.get() * 50L) {
            return;
        }
        LAST_ANNOUNCE.put(giver.getUUID(), now);
        // При переполнении кэш сбрасывается целиком.
        if (LAST_ANNOUNCE.size() > ANNOUNCE_CACHE_LIMIT) {
            // Because the clear runs after the insert, it also forgets this giver's entry, so
            // every cooldown restarts.
            LAST_ANNOUNCE.clear();
        }

        if (!(giver.level() instanceof ServerLevel level)) {
            return;
        }
        level.playSound(null, giver.blockPosition(), SoundEvents.EVOKER_PREPARE_SUMMON,
                SoundSource.HOSTILE, 3.0F, 0.6F);

        Component message = Component.translatable("message.sporesuite.arming");
        for (ServerPlayer player : level.players()) {
            // Only players within 96 blocks receive the message, compared squared against 9216.
            if (player.distanceToSqr(giver) <= 96.0 * 96.0) {
                player.sendSystemMessage(message);
            }
        }
    }

    // -----------------------------------------------------------------------
    // Правила урона
    // -----------------------------------------------------------------------

    /** Отменяет попадания из оружия, если и стрелок, и цель — спорные существа. */
    @SubscribeEvent
    public static void onEntityHurtByGun(EntityHurtByGunEvent.Pre event) {
        // Hits are let through unchanged when the module is off or friendly-fire immunity is
        // disabled.
        if (!Module.isEnabled(Module.GUNS) || !FentaTorConfig.FRIENDLY_FIRE_IMMUNE.get()) {
            return;
        }
        var hurt = event.getHurtEntity();
        var attacker = event.getAttacker();
        if (hurt == null || attacker == null) {
            return;
        }
        if (TroopRules.isSporeEntity(attacker) && TroopRules.isSporeEntity(hurt)) {
            // Cancelling the Pre event stops the hit before TaCZ applies damage.
            event.setCanceled(true);
        }
    }

    // -----------------------------------------------------------------------
    // Жизненный цикл
    // -----------------------------------------------------------------------

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Resetting on stop keeps Mob references and counters from carrying into the next server
        // started in the same JVM.
        TROOPS.clear();
        LAST_ANNOUNCE.clear();
        ticksSinceScan = 0;
        serverTick = 0L;
    }
}
