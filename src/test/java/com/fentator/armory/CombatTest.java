/*
 * Tests that armed infected troops fire their guns as the server ticks. It covers damage and ammo
 * per shot, holding fire without a valid target, aim angles and error, fire rate times the
 * multiplier, reloads and forced refills, bolt, heat and cooldown handling, dropping lost troops,
 * and cancelling hits between Spore mobs. Each test registers TaCZ guns and places a player near,
 * which troop() needs. It arms an inf_human by the supply cycle or by hand. Shots are counted by
 * the operator's shotsFired and awaited in wall-clock time, because several checks rest on real
 * intervals rather than tick counts.
 */
package com.fentator.armory;

import static com.fentator.config.FentaTorConfig.*;
import static com.tacz.guns.api.item.gun.FireMode.*;
import static com.Harbinger.Spore.core.Sentities.*;
import static org.junit.jupiter.api.Assertions.*;

import com.Harbinger.Spore.Sentities.BaseEntities.Infected;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.gun.GunData;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Job 22 (ArmedTroop, AimUtil) and job 24 (friendly fire), driven by server ticks and real stand-in shots. */
class CombatTest extends ArmoryWorld {

    @Test
    void job22_armedTroopShootsItsVisibleTarget() {
        gun("ak", new GunData(30, 600, AUTO).setDamage(2));
        ServerPlayer steve = player("Steve", 0, 10);
        // With the ak as the only registered gun and a give chance of 1, the proto's supply cycle
        // arms the human with it.
        spawn(PROTO.get(), 6, 0);
        Infected human = spawn(INF_HUMAN.get(), 0, 0);
        host.tick(10); // armed by the proto
        human.setTarget(steve);
        human.setSprinting(true);
        host.tick(1);
        // Damage 2 against 1000 health: exactly one shot lands in the single tick, and the
        // 30-round magazine drops to 29.
        assertEquals(998, steve.getHealth());
        ItemStack s = human.getMainHandItem();
        assertEquals(29, g(s).getCurrentAmmoCount(s));
        assertFalse(human.isSprinting());
        assertSame(steve, human.getLookControl().getLookAtEntity());
    }

    @Test
    void fight_holdsFireWithoutALivingVisibleTargetInRange() {
        // At 1200 rounds a minute a shot takes 50 ms, so each 100 ms idle phase below would show
        // shots if firing were allowed.
        ResourceLocation ak = gun("ak", new GunData(30, 1200, AUTO));
        ServerPlayer steve = player("Steve", 0, 10);
        Infected human = troop(0, 0, ak, 30);
        Mob dead = spawn(EntityType.VILLAGER, 0, 5);
        // The villager is killed first, so the first target is not living.
        dead.hurt(new DamageSource("generic"), 100);
        human.setTarget(dead);
        idle(100);
        human.setTarget(steve);
        // Steve is 10 blocks away, past an 8-block range.
        MAX_SHOOT_RANGE.set(8.0);
        idle(100);
        MAX_SHOOT_RANGE.set(32.0);
        // Stone at eye height at z 5 sits between the troop at z 0 and Steve at z 10, blocking
        // sight while the range is back to 32.
        level.setBlock(new BlockPos(0, 65, 5), Blocks.STONE.defaultBlockState(), 3);
        idle(100);
        assertEquals(0, shots(human));
        level.setBlock(new BlockPos(0, 65, 5), Blocks.AIR.defaultBlockState(), 3);
        awaitShots(human, 1);
    }

    @Test
    void aim_anglesWithTheConfiguredError() {
        Vec3 eye = Vec3.ZERO;
        // From the origin to (10, 10, 0) with no error the result is pitch -45 (looking up) then
        // yaw -90.
        assertArrayEquals(new float[] {-45, -90}, AimUtil.angles(eye, new Vec3(10, 10, 0), 0.0, RandomSource.create(1)), 1e-4F);
        RandomSource noise = RandomSource.create(7);
        double gy = noise.nextGaussian(), gp = noise.nextGaussian();
        // Straight along +Z both angles are 0, so each is just 3 times a Gaussian: the first drawn
        // goes to yaw, the second to pitch.
        assertArrayEquals(new float[] {(float) (3 * gp), (float) (3 * gy)}, AimUtil.angles(eye, new Vec3(0, 0, 10), 3.0, RandomSource.create(7)), 1e-4F);
        float lowest = 0;
        // A target straight overhead gives pitch -90; 45 degrees of noise pushes some of 20 seeds
        // past it, so the lowest staying -90 shows the clamp.
        for (int seed = 0; seed < 20; seed++) lowest = Math.min(lowest, AimUtil.angles(eye, new Vec3(0, 10, 0), 45.0, RandomSource.create(seed))[0]);
        assertEquals(-90.0F, lowest, "straight up, noise clamped at -90");
        ServerPlayer steve = player("Steve", 0, 30);
        Infected human = troop(0, 0, gun("ak", new GunData(30, 1200, AUTO).setDamage(1)), 30);
        AIM_ERROR_DEGREES.set(45.0);
        human.setTarget(steve);
        awaitShots(human, 6);
        // Six 1-damage hits would leave 994, so health above that means at least one shot missed.
        assertTrue(steve.getHealth() > 994, "45 degrees off: most shots miss at 30 blocks");
    }

    @Test
    void fight_shootsAtGunRateTimesMultiplier() {
        ResourceLocation ak = gun("ak", new GunData(30, 600, AUTO)); // 100 ms a shot
        ServerPlayer steve = player("Steve", 0, 10);
        Infected human = troop(0, 0, ak, 30);
        // 600 rounds a minute is 100 ms a shot; times 5 it is 500 ms.
        SHOT_INTERVAL_MULTIPLIER.set(5.0); // 500 ms a shot
        human.setTarget(steve);
        awaitShots(human, 1);
        // Keep the wall-clock window of the tick that fired the first shot.
        long from = shotFrom, to = shotTo;
        awaitShots(human, 1);
        // Lower bound: from the start of the first shot's tick to the end of the second shot's
        // tick is at least 500 ms.
        assertTrue(shotTo - from >= 500, "not before 500 ms");
        assertTrue(shotFrom - to < 1500, "nor much later");
    }

    @Test
    void job22_emptyMagazineReloadsFromReserve_stalledReloadIsForceRefilled() {
        ResourceLocation smg = gun("smg", new GunData(2, 1200, AUTO));
        ServerPlayer steve = player("Steve", 0, 10);
        Infected human = troop(0, 0, smg, 2);
        SCAN_INTERVAL_TICKS.set(24000); // no top-up of the reserve from here on
        RELOAD_STALL_TIMEOUT_MS.set(1000);
        human.setTarget(steve);
        awaitShots(human, 4); // barrel + 2 rounds, then a reload of 2 from the reserve
        ItemStack s = human.getMainHandItem();
        // The two supply cycles left 512 in reserve; the reload of 2 brings it to 510.
        assertEquals(510, g(s).getDummyAmmoAmount(s));
        // The same id is registered again with a reload of a million ticks, so the next reload can
        // only stall.
        TimelessAPI.registerGun(smg, new CommonGunIndex(new GunData(2, 1200, AUTO).setReloadTicks(1_000_000)));
        awaitShots(human, 1); // the last chambered round; the magazine is empty now
        long start = System.currentTimeMillis();
        awaitShots(human, 1);
        // The shot after the empty magazine only comes once the 1000 ms stall timeout has forced a
        // refill.
        assertTrue(System.currentTimeMillis() - start >= 1000, "only after the stall timeout");
        assertEquals(512, g(s).getDummyAmmoAmount(s), "refilled without the reload, reserve topped up");
    }

    @Test
    void fight_handlesBoltDrawOverheatAndCoolDown() {
        ResourceLocation bolt = gun("bolt", new GunData(5, 1200, SEMI).setBoltAction(true));
        ResourceLocation hot = gun("hot", new GunData(30, 1200, AUTO).setHeat(60, 100));
        // 60 rounds a minute gives 1000 ms between shots.
        ResourceLocation slow = gun("slow", new GunData(30, 60, AUTO));
        ServerPlayer steve = player("Steve", 0, 10);
        Infected human = troop(0, 0, bolt, 5);
        human.setTarget(steve);
        awaitShots(human, 2); // the second shot needs the troop to work the bolt
        ItemStack s = gunStack(hot, 30);
        human.setItemInHand(InteractionHand.MAIN_HAND, s); // not drawn: the troop draws it
        awaitShots(human, 2);
        // Two shots are enough to overheat-lock the hot gun.
        assertTrue(g(s).isOverheatLocked(s));
        idle(100);
        assertFalse(g(s).isOverheatLocked(s));
        assertEquals(0.0F, g(s).getHeatAmount(s));
        human.setItemInHand(InteractionHand.MAIN_HAND, gunStack(slow, 30)); // TaCZ cools down 20 game ticks
        awaitShots(human, 1);
        int fired = shots(human);
        // Sleeping 1050 ms passes the 1000 ms shot interval in wall-clock time.
        sleep(1050);
        host.tick(20); // COOL_DOWN until game time catches up: the troop retries 20 ms later
        sleep(30);
        host.tick(1);
        // Exactly one more shot follows the retry.
        assertEquals(fired + 1, shots(human));
    }

    @Test
    void troopThatLostItsGunOrDiedIsDropped() {
        ResourceLocation ak = gun("ak", new GunData(30, 600, AUTO));
        player("Steve", 0, 10);
        Infected a = troop(0, 0, ak, 30), b = troop(3, 0, ak, 30);
        assertEquals(2, ArmoryDirector.armedCount());
        // One troop loses its gun and the other dies; a single tick later the director counts
        // neither.
        a.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        b.hurt(new DamageSource("generic"), 100);
        host.tick(1);
        assertEquals(0, ArmoryDirector.armedCount());
    }

    @Test
    void job24_gunHitsBetweenSporeMobsAreCancelledWhileSet() {
        ResourceLocation ak = gun("ak", new GunData(30, 1200, AUTO).setDamage(2));
        // Steve stands at x 20, near enough for troop() and off the line to the targets at z 6 and
        // z -6.
        player("Steve", 20, 0);
        Infected shooter = troop(0, 0, ak, 30);
        Infected husk = spawn(INF_HUSK.get(), 0, 6);
        Mob zombie = spawn(EntityType.ZOMBIE, 0, -6);
        shooter.setTarget(husk);
        awaitShots(shooter, 1);
        // The husk keeps full health because the hit between two Spore mobs is cancelled.
        assertEquals(20, husk.getHealth(), "spared");
        shooter.setTarget(zombie);
        awaitShots(shooter, 1);
        // The zombie is not a Spore mob, so it takes the full 2 damage, from 20 down to 18.
        assertEquals(18, zombie.getHealth());
        // With the immunity off, the same hit on the husk goes through.
        FRIENDLY_FIRE_IMMUNE.set(false);
        shooter.setTarget(husk);
        awaitShots(shooter, 1);
        assertEquals(18, husk.getHealth());
    }
}
