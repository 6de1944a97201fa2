/*
 * Calls AbilityEffects.execute directly for each Ability against a Proto, players and infected
 * spawned into the flat test world. Each test then inspects equipment, effects, targets, blocks
 * and chat messages for the ability's work. buy returns execute's result, which the tests compare
 * with the ability's cost when it succeeds and with -1 when it has nothing to act on. Config
 * values are set before the ability is bought, so each assertion reflects them.
 */
package com.selvino.brain;

import static org.junit.jupiter.api.Assertions.*;

import com.Harbinger.Spore.Sentities.BaseEntities.Infected;
import com.Harbinger.Spore.Sentities.BaseEntities.UtilityEntity;
import com.Harbinger.Spore.Sentities.Organoids.Proto;
import com.Harbinger.Spore.core.Sblocks;
import com.Harbinger.Spore.core.Seffects;
import com.Harbinger.Spore.core.Sentities;
import com.Harbinger.Spore.core.Sitems;
import com.selvino.CortexTestBase;
import com.selvino.config.CortexConfig;
import com.selvino.core.CortexData;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** Job 15: each ability, run through AbilityEffects.execute as the brain runs it, does its work in the world. */
class AbilityEffectsTest extends CortexTestBase {

    /**
     * Passes the Proto's own attached CortexData, so any state execute records shows up through
     * data(p) in later asserts.
     */
    private int buy(Ability a, Proto p) {
        return AbilityEffects.execute(a, level, p, data(p));
    }

    @Test
    void armoryDressesTheNearestAllowedInfectedAndEnchantsByChance() {
        // With a cap of two, only the nearest allowed infected are dressed: a at 2 blocks and b at
        // 4. The scamper at 1 block is skipped as not allowed, and c at 6 is left over.
        CortexConfig.ARMORY_MAX_MOBS.set(2);
        // A 100% enchant chance makes every piece enchanted, so the isEnchanted checks cannot fail
        // by chance.
        CortexConfig.ARMORY_ENCHANT_CHANCE.set(100);
        Proto p = proto(0, 64, 0);
        ServerPlayer steve = player("Steve", 0, 64, 8);
        Infected c = spawn(Sentities.INF_HUSK.get(), 6, 64, 0), b = spawn(Sentities.KNIGHT.get(), 4, 64, 0);
        Infected a = spawn(Sentities.INF_HUMAN.get(), 2, 64, 0), scamper = spawn(Sentities.SCAMPER.get(), 1, 64, 0);
        // A successful armory reports its cost of 150.
        assertEquals(150, buy(Ability.ARMORY, p));
        for (Infected m : List.of(a, b)) {
            assertSame(Sitems.INF_UP_HELMET.get(), m.getItemBySlot(EquipmentSlot.HEAD).getItem());
            assertSame(Sitems.INF_UP_CHESTPLATE.get(), m.getItemBySlot(EquipmentSlot.CHEST).getItem());
            for (EquipmentSlot s : List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET)) {
                assertTrue(m.getItemBySlot(s).isEnchanted());
                assertEquals(0.0F, m.getDropChance(s));
            }
            // Amplifier 0 means the dressed mobs also received Resistance I.
            assertEquals(0, amp(m, MobEffects.DAMAGE_RESISTANCE));
        }
        assertTrue(c.getItemBySlot(EquipmentSlot.HEAD).isEmpty());
        assertTrue(scamper.getItemBySlot(EquipmentSlot.HEAD).isEmpty());
        // The armory message's first argument is the number of mobs dressed, here 2.
        assertEquals(2, last(steve, "sporesuite.msg.armory").getArgs()[0]);

        CortexConfig.ARMORY_ENCHANT_CHANCE.set(0);
        // The second purchase switches to the plated set with no enchanting, and mob a's earlier
        // helmet is replaced by a plated one.
        CortexConfig.ARMORY_TIER.set("plated");
        buy(Ability.ARMORY, p);
        assertSame(Sitems.PLATED_HELMET.get(), a.getItemBySlot(EquipmentSlot.HEAD).getItem());
        assertFalse(a.getItemBySlot(EquipmentSlot.HEAD).isEnchanted());
    }

    @Test
    void reconTargetsThePlayerAndTheAwarenessNetworkInformsInfectedNearThem() {
        Proto p = proto(0, 64, 0);
        ServerPlayer steve = player("Steve", 30, 64, 0);
        // near is 10 blocks from Steve and far is 220 blocks away; only near is expected to join
        // the awareness network.
        Infected near = spawn(Sentities.LEAPER.get(), 40, 64, 0), far = spawn(Sentities.LEAPER.get(), 250, 64, 0);
        UtilityEntity vigil = spawn(Sentities.VIGIL.get(), 35, 64, 5);
        assertEquals(80, buy(Ability.RECON, p));
        assertSame(steve, p.getTarget());
        assertEquals(steve.blockPosition(), near.getSearchPos());
        // The networked leaper gets Steve's position as its search target, a link and Speed II
        // (amplifier 1), and the vigil also targets Steve.
        assertTrue(near.isLinked() && amp(near, MobEffects.MOVEMENT_SPEED) == 1 && vigil.getTarget() == steve);
        // The distant leaper is left untouched while Steve still gets the marker effect.
        assertTrue(far.getSearchPos() == null && !far.isLinked() && steve.hasEffect(Seffects.MARKER));
        // The recon message carries Steve's block coordinates 30, 64, 0 as its three arguments.
        assertEquals(List.of(30, 64, 0), List.of(last(steve, "sporesuite.msg.recon").getArgs()));
        assertNotNull(last(steve, "sporesuite.msg.recon_network"));
    }

    @Test
    void hordeSpawnsAroundThePlayerAndTeleportPullsThePlayerToTheProto() {
        CortexConfig.HORDE_SIZE.set(3);
        Proto p = proto(0, 64, 0);
        ServerPlayer steve = player("Steve", 60, 64, 0);
        assertEquals(200, buy(Ability.HORDE, p));
        // A box of 11 blocks around Steve, 60 blocks from the Proto, holds only the infected the
        // horde spawned there.
        List<Infected> horde = level.getEntitiesOfClass(Infected.class, new AABB(steve.blockPosition()).inflate(11), e -> true);
        assertEquals(3, horde.size());
        for (Infected m : horde) {
            assertSame(steve, m.getTarget());
            assertEquals(MobSpawnType.EVENT, m.getSpawnType());
        }
        assertNotNull(last(steve, "sporesuite.msg.horde"));

        assertEquals(300, buy(Ability.TELEPORT, p));
        // The bound of 64 + 25 = 89 squared blocks puts Steve within about 9.4 blocks of the
        // Proto.
        assertTrue(steve.distanceToSqr(p) < 8 * 8 + 25, "pulled to " + steve.position());
        assertTrue(steve.hasEffect(MobEffects.CONFUSION) && steve.hasEffect(Seffects.UNEASY));
        assertNotNull(last(steve, "sporesuite.msg.teleport"));
    }

    @Test
    void madnessReinforceEvolveBiomassAndGriefSubscriptionWorkAroundTheProto() {
        Proto p = proto(0, 64, 0);
        ServerPlayer steve = player("Steve", 10, 64, 0);
        Infected m = spawn(Sentities.BRUTE.get(), 3, 64, 0);
        // The brute starts at 10 of 40 health so the later heal is measurable.
        m.setMaxHealth(40);
        m.setHealth(10);
        assertEquals(100, buy(Ability.MADNESS, p));
        // Madness lasts 400 ticks on the player.
        assertEquals(400, steve.getEffect(Seffects.MADNESS).getDuration());

        assertEquals(120, buy(Ability.REINFORCE, p));
        // Reinforce raises the brute from 10 to 30 health.
        assertEquals(30.0F, m.getHealth());
        // The amplifiers read as Regeneration II and Strength, Speed and Resistance at level I.
        assertEquals(List.of(1, 0, 0, 0), List.of(amp(m, MobEffects.REGENERATION), amp(m, MobEffects.DAMAGE_BOOST),
                amp(m, MobEffects.MOVEMENT_SPEED), amp(m, MobEffects.DAMAGE_RESISTANCE)));

        assertEquals(250, buy(Ability.EVOLVE, p));
        // Evolve gives the brute 3 evolution points and one kill.
        assertTrue(m.getEvoPoints() == 3 && m.getKills() == 1);
        assertEquals(60, buy(Ability.BIOMASS_SURGE, p));
        // The biomass surge adds 25 biomass to the Proto, which started at 0.
        assertEquals(25, p.getBiomass());

        // With game time at 1000, the subscription's end tick of 2200 means a 1200-tick run.
        level.setGameTime(1000);
        CortexData d = data(p);
        assertEquals(500, buy(Ability.GRIEF_SUBSCRIPTION, p));
        assertTrue(d.isSubscriptionActive(1000));
        assertEquals(2200, d.getSubscriptionEndTick());
        for (String key : List.of("madness", "reinforce", "evolve", "biomass", "subscription_started"))
            assertNotNull(last(steve, "sporesuite.msg." + key), key);
    }

    @Test
    void nexusShellGoesOnlyIntoAirOrReplaceableBlocks() {
        Proto p = proto(0, 64, 0);
        ServerPlayer steve = player("Steve", 20, 64, 0);
        level.setBlock(new BlockPos(0, 70, 0), Blocks.OBSIDIAN.defaultBlockState(), 3); // in the shell band
        level.setBlock(new BlockPos(0, 66, 0), Blocks.SHORT_GRASS.defaultBlockState(), 3); // in the brain column
        assertEquals(800, buy(Ability.NEXUS, p));
        // The brain column at y 66–68 is filled with brain remnants even where grass stood, while
        // the obsidian in the shell band is kept.
        for (int y = 66; y <= 68; y++) assertSame(Sblocks.BRAIN_REMNANTS.get(), level.getBlockState(new BlockPos(0, y, 0)).getBlock());
        assertSame(Blocks.OBSIDIAN, level.getBlockState(new BlockPos(0, 70, 0)).getBlock());
        int shell = 0;
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-6, 58, -6), new BlockPos(6, 70, 6))) {
            BlockState s = level.getBlockState(pos);
            // Nothing at y 63 or below may differ from the world's default, so the nexus builds
            // only above ground.
            if (pos.getY() <= 63) assertSame(level.defaultStateAt(pos), s, "ground changed at " + pos);
            else if (s.is(Sblocks.ROOTED_BIOMASS.get()) || s.is(Sblocks.MEMBRANE_BLOCK.get())) shell++;
        }
        // More than 50 rooted biomass or membrane blocks must form the shell.
        assertTrue(shell > 50, "shell blocks: " + shell);
        assertTrue(level.sentParticles.stream().anyMatch(sp -> sp.type() == ParticleTypes.CRIMSON_SPORE));
        assertNotNull(last(steve, "sporesuite.msg.nexus"));
    }

    @Test
    void areaAbilitiesUseTheRemotePlayerOnlyWithFallbackAndNeedTargets() {
        Proto p = proto(0, 64, 0);
        // With no player in the world, these four abilities have no target and fail with -1.
        for (Ability a : List.of(Ability.RECON, Ability.HORDE, Ability.TELEPORT, Ability.ARMORY)) assertEquals(-1, buy(a, p), a.id());
        // Steve and the infected are placed far from the Proto, so reinforce and madness can reach
        // them only through the remote fallback.
        ServerPlayer steve = player("Steve", 500, 64, 0);
        Infected m = spawn(Sentities.INF_HUMAN.get(), 503, 64, 0);
        // With the fallback off, both abilities fail and apply nothing; turning it on lets them
        // succeed at their usual costs.
        CortexConfig.REMOTE_FALLBACK.set(false);
        assertEquals(-1, buy(Ability.REINFORCE, p));
        assertEquals(-1, buy(Ability.MADNESS, p));
        assertFalse(m.hasEffect(MobEffects.REGENERATION) || steve.hasEffect(Seffects.MADNESS));
        CortexConfig.REMOTE_FALLBACK.set(true);
        assertEquals(120, buy(Ability.REINFORCE, p));
        assertEquals(100, buy(Ability.MADNESS, p));
        assertTrue(m.hasEffect(MobEffects.REGENERATION) && steve.hasEffect(Seffects.MADNESS));
    }
}
