/*
 * Drives the armory through the ArmoryWorld harness. Each test registers guns, places players,
 * givers and Spore mobs, and advances host ticks. It then checks held gun stacks,
 * ArmoryDirector.armedCount, player messages and played sounds. Config values are changed inside
 * the tests to switch recipient mode, cap, chance, skipping and announcing between cycles.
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
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.*;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** Job 21: the supply cycle, the troop rules, the gun factory, adoption and the arming announcement. */
class ArmingTest extends ArmoryWorld {
    /**
     * Resolved to text once so it can be compared with the strings of the messages players
     * receive.
     */
    static final String ARMING = Component.translatable("message.sporesuite.arming").getString();

    @Test
    void job21_giverArmsEligibleSporeMobsNearAPlayer() {
        ResourceLocation ak = gun("ak", new GunData(30, 600, BURST, AUTO));
        ServerPlayer steve = player("Steve", 0, 0);
        ServerPlayer far = player("Far", 110, 0);
        Mob proto = spawn(PROTO.get(), 5, 5);
        Infected human = spawn(INF_HUMAN.get(), 3, 0), knight = spawn(KNIGHT.get(), -3, 0);
        Mob zombie = spawn(EntityType.ZOMBIE, 0, 3);
        // Nine ticks must leave everyone bare; the tenth runs the first supply cycle.
        host.tick(9);
        assertTrue(human.getMainHandItem().isEmpty(), "no cycle before the interval");
        host.tick(1);
        for (Infected m : List.of(human, knight)) {
            ItemStack s = m.getMainHandItem();
            // BURST, the first listed mode, is the one chosen. The magazine holds all 30 rounds
            // with one in the barrel, and the dummy reserve is 512 of 512.
            assertEquals(List.of(ak, BURST, 30, true, 512, 512), List.of(g(s).getGunId(s), g(s).getFireMode(s),
                    g(s).getCurrentAmmoCount(s), g(s).hasBulletInBarrel(s), g(s).getDummyAmmoAmount(s), g(s).getMaxDummyAmmoAmount(s)));
        }
        assertTrue(proto.getMainHandItem().isEmpty() && zombie.getMainHandItem().isEmpty());
        assertEquals(2, ArmoryDirector.armedCount());
        assertEquals(List.of(ARMING), steve.messages.stream().map(Component::getString).toList());
        // Far stands 110 blocks away, beyond the 96-block announcement range that Steve is inside.
        assertTrue(far.messages.isEmpty(), "beyond 96 blocks");
        assertEquals(SoundEvents.EVOKER_PREPARE_SUMMON, level.playedSounds.get(0).sound());
    }

    @Test
    void troopRules_modeListsAndGivers() {
        List<Entity> all = Stream.of(INF_HUMAN, KNIGHT, OGRE, INF_CONTRUCT, SCENT, PROTO)
                .map(t -> (Entity) t.get().create(level)).toList();
        Entity zombie = EntityType.ZOMBIE.create(level);
        // Each mode widens the set: infected only, then evolved mobs such as knight, then all
        // Spore mobs, which adds ogre and scent. inf_contruct and proto stay out in every mode.
        RECIPIENT_MODE.set(RecipientMode.INFECTED_ONLY);
        assertEquals(List.of("inf_human"), troops(all, zombie));
        RECIPIENT_MODE.set(RecipientMode.INFECTED_AND_EVOLVED);
        assertEquals(List.of("inf_human", "knight"), troops(all, zombie));
        RECIPIENT_MODE.set(RecipientMode.ALL_SPORE_MOBS);
        assertEquals(List.of("inf_human", "knight", "ogre", "scent"), troops(all, zombie));
        RECIPIENT_MODE.set(RecipientMode.INFECTED_ONLY);
        EXTRA_RECIPIENTS.set(List.of("spore:ogre", "spore:inf_contruct"));
        assertEquals(List.of("inf_human", "ogre"), troops(all, zombie), "extra beats the mode, excluded beats extra");
        // After this, inf_human is a giver and drops out, while ogre stays in through the extra
        // list.
        GIVERS.set(List.of("spore:proto", "spore:inf_human"));
        assertEquals(List.of("ogre"), troops(all, zombie), "givers are never troops");
        assertTrue(TroopRules.isSporeEntity(all.get(0)) && !TroopRules.isSporeEntity(zombie));
    }

    static List<String> troops(List<Entity> all, Entity zombie) {
        // Checked on every call, so the zombie is confirmed as a non-troop under each setting
        // tried.
        assertFalse(TroopRules.isTroop(zombie));
        return all.stream().filter(TroopRules::isTroop).map(e -> EntityType.getKey(e.getType()).getPath()).toList();
    }

    @Test
    void equip_capCountsArmedTroopsInGiverRadius_andChanceRolls() {
        ResourceLocation ak = gun("ak", new GunData(30, 600, AUTO));
        player("Steve", 0, 0);
        spawn(PROTO.get(), -20, 0);
        // The giver sits at x = −20. The held troop, 2 blocks from it, already carries a gun and
        // counts toward the cap of 3.
        MAX_ARMED_PER_GIVER.set(3);
        Infected held = spawn(INF_HUMAN.get(), -18, 0);
        held.setItemInHand(InteractionHand.MAIN_HAND, gunStack(ak, 30));
        Infected outside = spawn(INF_HUMAN.get(), 20, 0); // 40 blocks from the giver, first in line
        List<Infected> bare = Stream.generate(() -> spawn(INF_HUMAN.get(), -15, 2)).limit(4).toList();
        GIVE_CHANCE.set(0.0);
        host.tick(10);
        assertEquals(0, bare.stream().filter(m -> !m.getMainHandItem().isEmpty()).count(), "chance 0");
        GIVE_CHANCE.set(1.0);
        host.tick(10);
        // The cap leaves 3 − 1 = 2 free slots, so two of the four bare mobs stay unarmed.
        assertEquals(2, bare.stream().filter(m -> !m.getMainHandItem().isEmpty()).count(), "cap 3, one already armed");
        assertTrue(outside.getMainHandItem().isEmpty());
        assertEquals(3, ArmoryDirector.armedCount());
    }

    @Test
    void gunFactory_skipsBrokenAndInventoryFedGuns() {
        // Both an entry with no index and one whose index has no data must be skipped without
        // breaking the cycle.
        TimelessAPI.registerGun(ResourceLocation.fromNamespaceAndPath("tacz", "broken"), null);
        TimelessAPI.registerGun(ResourceLocation.fromNamespaceAndPath("tacz", "nodata"), new CommonGunIndex(null));
        ResourceLocation belt = gun("belt", new GunData(0, 600).setInventoryAmmo(true));
        ServerPlayer steve = player("Steve", 0, 0);
        spawn(PROTO.get(), 5, 5);
        Infected human = spawn(INF_HUMAN.get(), 3, 0);
        // belt is the only usable gun but feeds from inventory, so the default skip leaves the mob
        // bare.
        host.tick(10);
        assertTrue(human.getMainHandItem().isEmpty());
        assertTrue(steve.messages.isEmpty() && level.playedSounds.isEmpty(), "no announcement when nothing was given");
        SKIP_INVENTORY_FEED_GUNS.set(false);
        host.tick(10);
        ItemStack s = human.getMainHandItem();
        assertEquals(List.of(belt, SEMI, 1), List.of(g(s).getGunId(s), g(s).getFireMode(s), g(s).getCurrentAmmoCount(s)),
                "SEMI when no fire mode is listed, a magazine of at least 1");
    }

    @Test
    void job21_troopHoldingAGunIsAdoptedAndToppedUp() {
        ResourceLocation ak = gun("ak", new GunData(30, 600, AUTO));
        player("Steve", 0, 0);
        Infected human = spawn(INF_HUMAN.get(), 3, 0);
        ItemStack s = gunStack(ak, 30);
        // A reserve of 3 sets the stack below full, so the top-up can be seen.
        g(s).setDummyAmmoAmount(s, 3);
        human.setItemInHand(InteractionHand.MAIN_HAND, s);
        host.tick(10);
        assertEquals(1, ArmoryDirector.armedCount());
        host.tick(10);
        // assertSame shows the existing stack is refilled in place rather than replaced.
        assertSame(s, human.getMainHandItem());
        assertEquals(List.of(512, 512), List.of(g(s).getDummyAmmoAmount(s), g(s).getMaxDummyAmmoAmount(s)));
    }

    @Test
    void announce_cooldownPerGiver_andSwitch() {
        gun("ak", new GunData(30, 600, AUTO));
        ServerPlayer steve = player("Steve", 0, 0);
        spawn(PROTO.get(), 5, 5);
        spawn(INF_HUMAN.get(), 3, 0);
        host.tick(10);
        spawn(INF_HUMAN.get(), 3, 1);
        host.tick(10);
        // Ten ticks after the first announcement still falls inside the default cooldown, so the
        // second arming stays silent.
        assertEquals(1, steve.messages.size(), "second arming within the cooldown");
        ANNOUNCE_COOLDOWN_TICKS.set(0);
        spawn(INF_HUMAN.get(), 3, 2);
        host.tick(10);
        // With the cooldown at 0, the third arming sends a second message and plays a second
        // sound.
        assertEquals(List.of(2, 2), List.of(steve.messages.size(), level.playedSounds.size()));
        ANNOUNCE_ARMING.set(false);
        Infected last = spawn(INF_HUMAN.get(), 3, 3);
        host.tick(10);
        // With announcing off, the mob is still armed; only the message and the sound are
        // suppressed.
        assertFalse(last.getMainHandItem().isEmpty());
        assertEquals(List.of(2, 2), List.of(steve.messages.size(), level.playedSounds.size()), "announcing off");
    }
}
