package com.selvino;

import com.Harbinger.Spore.Sentities.Organoids.Proto;
import com.Harbinger.Spore.core.Sentities;
import com.selvino.config.CortexConfig;
import com.selvino.core.CortexAttachments;
import com.selvino.core.CortexData;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.ModConfigSpec;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import testutil.HostTestBase;

/** Shared setup of the cortex tests: the mod loaded without TaCZ; entities discarded after, so ProtoTracker drops them. */
public abstract class CortexTestBase extends HostTestBase {
    public ServerLevel level;

    @BeforeEach
    public void startHost() {
        start("--no-tacz");
        level = overworld();
    }

    @AfterEach
    public void discardEntities() {
        for (ServerLevel l : host.server().getAllLevels()) l.getEntities().getAll().forEach(Entity::discard);
    }

    public ServerPlayer player(String name, double x, double y, double z) {
        return join(level, name, x, y, z);
    }

    /** Creates an entity of the type at a position and adds it to the overworld, as a spawn would. */
    public <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        return spawn(type, level, x, y, z);
    }

    public Proto proto(double x, double y, double z) {
        return spawn(Sentities.PROTO.get(), x, y, z);
    }

    public static CortexData data(Proto proto) {
        return proto.getData(CortexAttachments.CORTEX_DATA.get());
    }

    /** Makes every ability too dear, so a test can open only the ones it needs. */
    public static void priceOutAbilities() {
        for (ModConfigSpec.IntValue cost : List.of(CortexConfig.COST_ARMORY, CortexConfig.COST_RECON, CortexConfig.COST_HORDE,
                CortexConfig.COST_MADNESS, CortexConfig.COST_REINFORCE, CortexConfig.COST_TELEPORT, CortexConfig.COST_BIOMASS,
                CortexConfig.COST_EVOLVE, CortexConfig.COST_SURGE, CortexConfig.COST_NEXUS, CortexConfig.COST_GRIEF_SUBSCRIPTION))
            cost.set(1_000_000);
    }

    /** The last message the player got with this key, or null. */
    public static MutableComponent last(Player p, String key) {
        MutableComponent found = null;
        for (Component c : p.messages) if (c instanceof MutableComponent m && key.equals(m.getKey())) found = m;
        return found;
    }

    /** The amplifier of the effect on the entity, or -1 without it. */
    public static int amp(LivingEntity e, Holder<MobEffect> effect) {
        MobEffectInstance i = e.getEffect(effect);
        return i == null ? -1 : i.getAmplifier();
    }
}
