/*
 * Binds at runtime to Spore Mod's mind block entity class and infected entity class, looked up by
 * fully qualified name, and wraps their kill counters, search position and block-breaking flag.
 * init resolves each Method once and sets ready only after every required lookup succeeds. Each
 * accessor checks ready first and turns any reflection failure into a neutral result (0, false or
 * no effect), so callers need no compile-time Spore dependency. init runs on server start and on
 * each config load or reload; once binding has succeeded, later calls return at once.
 */
package ru.velrotor.sporesuite;

import java.lang.reflect.Method;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Мост к классам Spore Mod через reflection: классы ищутся по имени. Если привязка
 * не удалась, ошибка логируется и функции с Разумом выключаются.
 */
public final class SporeApi {

    private static boolean ready;

    private static Class<?> mindClass;
    private static Method mindGetKills;
    private static Method mindSetKills;

    private static Class<?> infectedClass;
    private static Method infectedGetKills;
    private static Method infectedSetSearchPos;
    /** Может отсутствовать в некоторых версиях Spore. */
    private static Method infectedBreaksBlocks;

    private SporeApi() {
    }

    @SuppressWarnings("JavaReflectionMemberAccess")
    public static synchronized void init() {
        // Repeated calls are cheap after success, but a failed binding is retried on the next
        // call.
        if (ready) return;
        try {
            mindClass = Class.forName("com.Harbinger.Spore.SBlockEntities.LivingStructureBlocks");
            mindGetKills = mindClass.getMethod("getKills");
            mindSetKills = mindClass.getMethod("setKills", int.class);

            infectedClass = Class.forName("com.Harbinger.Spore.Sentities.BaseEntities.Infected");
            infectedGetKills = infectedClass.getMethod("getKills");
            infectedSetSearchPos = infectedClass.getMethod("setSearchPos", BlockPos.class);
            // The optional lookup is isolated so its absence does not fail the whole binding; null
            // later makes breaksBlocks return false.
            Method breaks = null;
            try {
                breaks = infectedClass.getMethod("additionalBreakingTriggers");
            } catch (NoSuchMethodException e) {
                // метод есть не во всех версиях Spore
            }
            infectedBreaksBlocks = breaks;

            ready = true;
            SporeSuite.LOGGER.info("Привязка к классам Spore выполнена: {} и {}",
                    mindClass.getSimpleName(), infectedClass.getSimpleName());
        } catch (Throwable error) {
            // A failure partway can leave some fields assigned, but with ready false no accessor
            // reads them.
            ready = false;
            SporeSuite.LOGGER.error("Не удалось привязаться к классам Spore — функции с Разумом будут выключены", error);
        }
    }

    public static boolean isReady() {
        return ready;
    }

    public static boolean isMind(BlockEntity blockEntity) {
        return ready && mindClass.isInstance(blockEntity);
    }

    public static int getKills(BlockEntity mind) {
        if (!ready) return 0;
        try {
            Object value = mindGetKills.invoke(mind);
            // A null or non-Integer result is reported as 0, the same as a failed call.
            return (value instanceof Integer kills) ? kills : 0;
        } catch (Throwable error) {
            return 0;
        }
    }

    /**
     * Добавляет убийства Разуму.
     */
    public static void addKills(BlockEntity mind, int amount) {
        // Zero or negative amounts are ignored, so kills can only grow here.
        if (!ready || amount <= 0) return;
        try {
            // Read-modify-write through getKills, for example 5 existing kills plus 3 writes 8.
            mindSetKills.invoke(mind, getKills(mind) + amount);
        } catch (Throwable ignored) {
        }
    }

    public static boolean isInfected(Entity entity) {
        return ready && infectedClass.isInstance(entity);
    }

    public static int getMobKills(Entity infected) {
        if (!ready) return 0;
        try {
            Object value = infectedGetKills.invoke(infected);
            return (value instanceof Integer kills) ? kills : 0;
        } catch (Throwable error) {
            return 0;
        }
    }

    /** Задаёт заражённому точку поиска. */
    public static void setSearchPos(Entity infected, BlockPos pos) {
        if (!ready) return;
        try {
            // immutable() keeps a caller's reused mutable position from being stored in the
            // entity.
            infectedSetSearchPos.invoke(infected, pos.immutable());
        } catch (Throwable ignored) {
        }
    }

    public static boolean breaksBlocks(Entity entity) {
        // The instance check comes before invoke, so non-infected entities never reach the
        // reflective call.
        if (!ready || infectedBreaksBlocks == null || !isInfected(entity)) return false;
        try {
            Object value = infectedBreaksBlocks.invoke(entity);
            return (value instanceof Boolean breaks) && breaks;
        } catch (Throwable error) {
            return false;
        }
    }
}
