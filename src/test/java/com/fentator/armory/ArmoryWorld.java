package com.fentator.armory;

import static com.fentator.config.FentaTorConfig.*;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.Harbinger.Spore.Sentities.BaseEntities.Infected;
import com.Harbinger.Spore.core.Sentities;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.builder.GunItemBuilder;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.gun.GunData;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.*;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.*;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.*;
import testutil.HostTestBase;

/** A host with TaCZ, a supply cycle every 10 ticks, sure giving, exact aim and a 1x shot interval. */
abstract class ArmoryWorld extends HostTestBase {
    ServerLevel level;

    @BeforeEach
    void boot() {
        start();
        level = overworld();
        SCAN_INTERVAL_TICKS.set(10);
        GIVE_CHANCE.set(1.0);
        AIM_ERROR_DEGREES.set(0.0);
        SHOT_INTERVAL_MULTIPLIER.set(1.0);
    }

    /** The host is stopped after this (ServerStoppedEvent: ArmoryDirector forgets troops, cooldowns and counters). */
    @AfterEach
    void clearGuns() {
        TimelessAPI.clearGuns();
    }

    static ResourceLocation gun(String name, GunData data) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("tacz", name);
        TimelessAPI.registerGun(id, new CommonGunIndex(data));
        return id;
    }

    static ItemStack gunStack(ResourceLocation id, int ammo) {
        return GunItemBuilder.create().setId(id).setAmmoCount(ammo).setAmmoInBarrel(true).build(RegistryAccess.BUILTIN);
    }

    static IGun g(ItemStack stack) { return IGun.getIGunOrNull(stack); }

    <T extends Mob> T spawn(EntityType<T> type, double x, double z) {
        return spawn(type, level, x, 64, z);
    }

    /** A player with 1000 health at (x, 64, z). */
    ServerPlayer player(String name, double x, double z) {
        ServerPlayer p = join(level, name, x, 64, z);
        p.setMaxHealth(1000);
        p.setHealth(1000);
        return p;
    }

    /** An inf_human given a gun by hand and left two supply cycles (adopted, then topped up). Needs a player near. */
    Infected troop(double x, double z, ResourceLocation gun, int ammo) {
        Infected mob = spawn(Sentities.INF_HUMAN.get(), x, z);
        mob.setItemInHand(InteractionHand.MAIN_HAND, gunStack(gun, ammo));
        host.tick(20);
        return mob;
    }

    static int shots(Mob mob) { return IGunOperator.fromLivingEntity(mob).getDataHolder().shotsFired; }

    /** Wall-clock ms before and after the tick that fired the last awaited shot. */
    long shotFrom, shotTo;

    /** Ticks about every 10 ms until the mob has fired n more shots; fails after 4 s. */
    void awaitShots(Mob mob, int n) {
        int goal = shots(mob) + n;
        long end = System.currentTimeMillis() + 4000;
        while (shots(mob) < goal) {
            assertTrue(System.currentTimeMillis() < end, "no shot in time");
            shotFrom = System.currentTimeMillis();
            host.tick(1);
            shotTo = System.currentTimeMillis();
            sleep(10);
        }
    }

    /** Ticks about every 10 ms for ms milliseconds. */
    void idle(long ms) {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; sleep(10)) host.tick(1);
    }

    static void sleep(long ms) {
        try { Thread.sleep(ms); } catch (InterruptedException e) { throw new IllegalStateException(e); }
    }
}
