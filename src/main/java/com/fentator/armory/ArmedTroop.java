/*
 * Runs one gun-holding mob's combat, called by ArmoryDirector once per server tick with wall-clock
 * milliseconds. fight gates on gun, target, range, sight and cooldown, aims through AimUtil, fires
 * through the TaCZ operator and schedules the next attempt from the ShootResult. State survives
 * between calls in two timestamps: nextShotAt throttles firing, and reloadStartedAt tracks a
 * pending reload. handleAmmo and forceRefill use reloadStartedAt to finish a stalled reload after
 * the configured timeout.
 */
package com.fentator.armory;

import com.fentator.config.FentaTorConfig;
import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.entity.ShootResult;
import com.tacz.guns.api.item.IGun;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/** Серверное состояние одного бойца, держащего оружие. */
public final class ArmedTroop {

    private final Mob mob;
    /**
     * Round count loaded by a forced refill, fixed when the troop is created from the gun's index.
     */
    private final int magazineSize;

    /**
     * Wall-clock ms before which fight returns early; starts at 0, so the first eligible tick may
     * fire.
     */
    private long nextShotAt;
    /**
     * -1 means no reload pending; otherwise it is the ms time at which the first ammo failure
     * started a reload.
     */
    private long reloadStartedAt = -1L;

    public ArmedTroop(Mob mob, int magazineSize) {
        this.mob = mob;
        this.magazineSize = magazineSize;
    }

    public Mob mob() {
        return mob;
    }

    /**
     * Один такт боя: проверка цели, дальности и видимости, затем выстрел
     * и планирование следующего по результату TaCZ.
     */
    public void fight(long now) {
        ItemStack gunStack = mob.getMainHandItem();
        IGun gun = IGun.getIGunOrNull(gunStack);
        if (gun == null) {
            // With no gun held a pending reload is meaningless, so its timer is cleared.
            reloadStartedAt = -1L;
            return;
        }

        LivingEntity target = mob.getTarget();
        if (target == null || target == mob || !target.isAlive() || target.isRemoved()) {
            return;
        }

        double range = FentaTorConfig.MAX_SHOOT_RANGE.get();
        // Squared distances avoid a square root, e.g. range 48 compares against 2304.
        if (mob.distanceToSqr(target) > range * range) {
            return;
        }
        if (!mob.getSensing().hasLineOfSight(target)) {
            return;
        }
        if (now < nextShotAt) {
            return;
        }

        // Стрелять на бегу TaCZ не даёт, поэтому спринт снимается заранее.
        if (mob.isSprinting()) {
            mob.setSprinting(false);
        }

        mob.getLookControl().setLookAt(target, 45.0F, 45.0F);

        IGunOperator operator = IGunOperator.fromLivingEntity(mob);
        Vec3 from = mob.getEyePosition();
        // Aims 0.3 below the target's eye height rather than straight at it.
        Vec3 to = target.getEyePosition().subtract(0.0, 0.3, 0.0);
        float[] angles = AimUtil.angles(from, to,
                FentaTorConfig.AIM_ERROR_DEGREES.get(), mob.getRandom());
        float pitch = angles[0];
        float yaw = angles[1];

        ShootResult result;
        try {
            // The suppliers capture the already computed local angles, so TaCZ reads the same
            // pitch and yaw whenever it calls them.
            result = operator.shoot(() -> pitch, () -> yaw);
        } catch (Throwable t) {
            // A throwing shoot call backs this troop off for 2 seconds instead of retrying every
            // tick.
            nextShotAt = now + 2000L;
            return;
        }

        switch (result) {
            case SUCCESS -> {
                reloadStartedAt = -1L;
                nextShotAt = now + shotInterval(gun, gunStack);
            }
            case COOL_DOWN -> nextShotAt = now + 20L;
            // handleAmmo leaves nextShotAt untouched, so while a reload runs fight re-enters every
            // tick and rechecks the stall timer.
            case NO_AMMO, IS_RELOADING -> handleAmmo(operator, gun, gunStack, now);
            case IS_SPRINTING -> {
                mob.setSprinting(false);
                nextShotAt = now + 50L;
            }
            case NEED_BOLT -> {
                if (!operator.getDataHolder().isBolting) {
                    operator.bolt();
                }
                nextShotAt = now + 120L;
            }
            case NOT_DRAW -> {
                ArmoryDirector.drawGun(mob);
                nextShotAt = now + 250L;
            }
            case OVERHEATED -> {
                // Heat is cleared at once, and the 1.5 s wait stands in for a cooldown.
                gun.setOverheatLocked(gunStack, false);
                gun.setHeatAmount(gunStack, 0.0F);
                nextShotAt = now + 1500L;
            }
            case IS_DRAWING, IS_BOLTING, IS_MELEE -> nextShotAt = now + 50L;
            default -> nextShotAt = now + 500L;
        }
    }

    /**
     * При первом обращении запускает штатную перезарядку TaCZ; если она
     * не завершилась за заданный таймаут, магазин пополняется принудительно.
     */
    private void handleAmmo(IGunOperator operator, IGun gun, ItemStack gunStack, long now) {
        // The first ammo failure records the start time and asks TaCZ to reload; later ones only
        // check for a stall.
        if (reloadStartedAt < 0L) {
            reloadStartedAt = now;
            try {
                operator.reload();
            } catch (Throwable ignored) {
                // Ошибка перезарядки не прерывает бой; сработает путь по таймауту.
            }
            return;
        }
        // With a timeout of 3000, a reload started at 10000 is forced at any now above 13000.
        if (now - reloadStartedAt > FentaTorConfig.RELOAD_STALL_TIMEOUT_MS.get()) {
            forceRefill(operator, gun, gunStack, now);
        }
    }

    /**
     * Принудительно заполняет магазин и патронник, пополняет запас
     * и сбрасывает данные оператора.
     */
    private void forceRefill(IGunOperator operator, IGun gun, ItemStack gunStack, long now) {
        try {
            gun.setCurrentAmmoCount(gunStack, magazineSize);
            gun.setBulletInBarrel(gunStack, true);
            GunFactory.refillReserve(gunStack);
            operator.initialData();
        } catch (Throwable ignored) {
            // Ошибки игнорируются; следующая попытка пойдёт с нуля.
        }
        // Clearing both timers lets the next fight start a fresh cycle half a second later.
        reloadStartedAt = -1L;
        nextShotAt = now + 500L;
    }

    /** Мс на выстрел, вычисленные из скорострельности оружия (выстр./мин), с ограничением снизу. */
    private long shotInterval(IGun gun, ItemStack gunStack) {
        // rpm is floored at 1 to avoid dividing by zero; rpm 600 gives 100 ms, and a multiplier of
        // 1.5 gives 150 ms.
        int rpm = Math.max(1, gun.getRPM(gunStack));
        double baseInterval = 60000.0 / rpm;
        // The 50 ms floor keeps very high rpm or small multipliers from firing every tick, e.g.
        // 3000 rpm × 0.5 gives 10 and becomes 50.
        return Math.max(50L, (long) (baseInterval * FentaTorConfig.SHOT_INTERVAL_MULTIPLIER.get()));
    }
}
