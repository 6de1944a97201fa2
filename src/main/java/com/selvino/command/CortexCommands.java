/*
 * Registers a Brigadier "cortex" command tree for inspecting the cortex data attached to Proto
 * entities, and lets permission-level-2 sources add or take points. The points and near
 * subcommands find a Proto in one of two ways: from an explicit entity target, or through
 * ProtoTracker.nearest around the source's position or a given block. They then pass it to report,
 * which sends the header, balance, subscription and purchases lines. The list, abilities and
 * events subcommands send one line per tracked Proto or enum constant, and return that count as
 * the command result. Point changes first check that the cortex module is enabled, and only then
 * resolve a Proto.
 */
package com.selvino.command;

import com.Harbinger.Spore.Sentities.Organoids.Proto;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.selvino.brain.Ability;
import com.selvino.brain.HiveEvent;
import com.selvino.config.CortexConfig;
import com.selvino.core.CortexAttachments;
import com.selvino.core.CortexData;
import com.selvino.util.ProtoTracker;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import ru.velrotor.sporesuite.Module;

/**
 * Команды для отладки баланса и мониторинга состояния кортекса.
 *
 * Команды просмотра доступны всем, команды, меняющие очки, – только операторам.
 */
public final class CortexCommands {

    /** Радиус поиска ближайшего прото. */
    private static final double SEARCH_RADIUS = 128.0D;

    /**
     * Thrown by resolveProto when an explicit target is not a Proto. As a CommandSyntaxException,
     * Brigadier reports it as a command error, so the caller's own no_proto failure message is
     * never reached.
     */
    private static final SimpleCommandExceptionType NOT_A_PROTO = new SimpleCommandExceptionType(
            Component.translatable("sporesuite.cmd.self_only"));

    /**
     * Holds only static members and is never instantiated.
     */
    private CortexCommands() {
    }

    /** Регистрирует команду /cortex. */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(buildTree());
    }

    /** Строит корень команды «cortex». */
    public static LiteralArgumentBuilder<CommandSourceStack> buildTree() {
        // The add and take branches are gated by hasPermission(2), so lower-level sources cannot
        // see or run them, while the view branches have no requirement. Amount has a minimum of 1,
        // so the delta passed to modify is never zero. Take negates it: "take 5" becomes delta -5.
        return Commands.literal("cortex")
                .then(Commands.literal("points")
                        .executes(ctx -> showPoints(ctx, null))
                        .then(Commands.argument("target", EntityArgument.entity())
                                .executes(ctx -> showPoints(ctx, EntityArgument.getEntity(ctx, "target")))))
                .then(Commands.literal("list")
                        .executes(CortexCommands::list))
                .then(Commands.literal("abilities")
                        .executes(CortexCommands::abilities))
                .then(Commands.literal("events")
                        .executes(CortexCommands::events))
                .then(Commands.literal("near")
                        .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                .executes(ctx -> showPointsNear(ctx,
                                        BlockPosArgument.getLoadedBlockPos(ctx, "pos")))))
                .then(Commands.literal("add")
                        .requires(source -> source.hasPermission(2))
                        .then(Commands.argument("amount", IntegerArgumentType.integer(1))
                                .executes(ctx -> modify(ctx, null, amount(ctx)))
                                .then(Commands.argument("target", EntityArgument.entity())
                                        .executes(ctx -> modify(ctx,
                                                EntityArgument.getEntity(ctx, "target"), amount(ctx))))))
                .then(Commands.literal("take")
                        .requires(source -> source.hasPermission(2))
                        .then(Commands.argument("amount", IntegerArgumentType.integer(1))
                                .executes(ctx -> modify(ctx, null, -amount(ctx)))
                                .then(Commands.argument("target", EntityArgument.entity())
                                        .executes(ctx -> modify(ctx,
                                                EntityArgument.getEntity(ctx, "target"), -amount(ctx))))));
    }

    /**
     * Valid only in the add and take branches, where the "amount" argument has been parsed.
     */
    private static int amount(CommandContext<CommandSourceStack> ctx) {
        return IntegerArgumentType.getInteger(ctx, "amount");
    }

    // --- /cortex points [target] ---

    private static int showPoints(CommandContext<CommandSourceStack> ctx, @Nullable Entity target)
            throws CommandSyntaxException {
        CommandSourceStack source = ctx.getSource();
        // A non-Proto target makes resolveProto throw, and the exception propagates. A null result
        // means no target was given and the nearest search found nothing.
        Proto proto = resolveProto(source, target);
        if (proto == null) {
            source.sendFailure(Component.translatable("sporesuite.cmd.no_proto"));
            return 0;
        }
        // Report returns 1, so a found Proto gives command result 1 and a missing one gives 0.
        return report(source, proto);
    }

    // --- /cortex near <pos> ---

    private static int showPointsNear(CommandContext<CommandSourceStack> ctx, BlockPos pos)
            throws CommandSyntaxException {
        CommandSourceStack source = ctx.getSource();
        // Searches from the centre of the block. getLoadedBlockPos has already rejected unloaded
        // positions before this line runs.
        Proto proto = ProtoTracker.nearest(source.getLevel(), Vec3.atCenterOf(pos), SEARCH_RADIUS);
        if (proto == null) {
            source.sendFailure(Component.translatable("sporesuite.cmd.no_proto"));
            return 0;
        }
        return report(source, proto);
    }

    private static int report(CommandSourceStack source, Proto proto) {
        // Uses the same attachment type as list and modify, so a balance changed by add or take
        // shows up here.
        CortexData data = proto.getData(CortexAttachments.CORTEX_DATA.get());
        // The current game time in ticks, used both to test the subscription and to compute its
        // remaining time.
        long now = source.getLevel().getGameTime();

        source.sendSuccess(() -> Component.translatable("sporesuite.cmd.points",
                proto.getName().getString(), proto.getUUID().toString(),
                proto.getBlockX(), proto.getBlockY(), proto.getBlockZ()), false);
        source.sendSuccess(() -> Component.translatable("sporesuite.cmd.points_line",
                data.getPoints(), data.getTotalEarned()), false);

        Component sub;
        if (data.isSubscriptionActive(now)) {
            // Converts remaining ticks to seconds at 20 ticks per second, with integer division
            // truncating. For example, end tick 1300 with now 100 gives 60 seconds, and 39 ticks
            // left gives 1. Math.max clamps a negative remainder to 0.
            long secondsLeft = Math.max(0L, (data.getSubscriptionEndTick() - now) / 20L);
            sub = Component.translatable("sporesuite.cmd.subscription_active",
                    secondsLeft, CortexConfig.GRIEF_UPKEEP.get(), CortexConfig.GRIEF_UPKEEP_INTERVAL_SECONDS.get());
        } else {
            sub = Component.translatable("sporesuite.cmd.subscription_inactive");
        }
        source.sendSuccess(() -> Component.translatable("sporesuite.cmd.subscription_line", sub), false);

        // Formats each purchase as key, " x" and count, joined with ", " in the map's iteration
        // order. An empty map yields an empty string, which is shown as "-".
        String purchases = data.getPurchases().entrySet().stream()
                .map(e -> e.getKey() + " x" + e.getValue())
                .collect(Collectors.joining(", "));
        source.sendSuccess(() -> Component.translatable("sporesuite.cmd.purchases_line",
                purchases.isEmpty() ? "-" : purchases), false);
        return 1;
    }

    // --- /cortex list ---

    private static int list(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        // Sends one line per tracked Proto, labelled with its dimension id. It returns the count,
        // so the result is 0 when nothing is tracked and only the header is sent.
        List<Proto> protos = ProtoTracker.all();
        source.sendSuccess(() -> Component.translatable("sporesuite.cmd.list_header"), false);
        for (Proto proto : protos) {
            CortexData data = proto.getData(CortexAttachments.CORTEX_DATA.get());
            String dim = proto.level().dimension().location().toString();
            source.sendSuccess(() -> Component.translatable("sporesuite.cmd.list_entry",
                    proto.getName().getString() + " [" + dim + "]",
                    proto.getBlockX(), proto.getBlockY(), proto.getBlockZ(),
                    data.getPoints()), false);
        }
        return protos.size();
    }

    // --- /cortex abilities ---

    private static int abilities(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        source.sendSuccess(() -> Component.translatable("sporesuite.cmd.abilities_header"), false);
        // Lists every Ability constant with its translated name and cost. The result is the number
        // of constants.
        for (Ability ability : Ability.values()) {
            source.sendSuccess(() -> Component.translatable("sporesuite.cmd.ability_entry",
                    Component.translatable(ability.nameKey()), ability.cost()), false);
        }
        return Ability.values().length;
    }

    // --- /cortex events ---

    private static int events(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        source.sendSuccess(() -> Component.translatable("sporesuite.cmd.events_header"), false);
        // Same pattern as abilities, over the HiveEvent constants.
        for (HiveEvent event : HiveEvent.values()) {
            source.sendSuccess(() -> Component.translatable("sporesuite.cmd.event_entry",
                    Component.translatable(event.nameKey()), event.cost()), false);
        }
        return HiveEvent.values().length;
    }

    // --- /cortex add|take <amount> [target] ---

    private static int modify(CommandContext<CommandSourceStack> ctx, @Nullable Entity target, int delta)
            throws CommandSyntaxException {
        CommandSourceStack source = ctx.getSource();
        // Checked before the Proto is resolved, so a disabled module never looks up or touches
        // entity data. The message is a literal string, not a translation key.
        if (!Module.isEnabled(Module.CORTEX)) {
            source.sendFailure(Component.literal("[Кортекс] Модуль выключен: /sporesuite on cortex"));
            return 0;
        }
        Proto proto = resolveProto(source, target);
        if (proto == null) {
            source.sendFailure(Component.translatable("sporesuite.cmd.no_proto"));
            return 0;
        }
        CortexData data = proto.getData(CortexAttachments.CORTEX_DATA.get());
        // A negative delta takes points. The balance is read back from CortexData after the change
        // rather than derived from delta, so the message shows whatever value was actually stored.
        data.addPoints(delta);
        int balance = data.getPoints();
        // Delta is never zero here, so this branch covers add and the else branch covers take.
        // Passing true for allowLogging also broadcasts the change to other operators.
        if (delta >= 0) {
            source.sendSuccess(() -> Component.translatable("sporesuite.cmd.added", delta, balance), true);
        } else {
            // Negates delta so the message shows a positive amount taken, e.g. delta -5 reports 5.
            source.sendSuccess(() -> Component.translatable("sporesuite.cmd.taken", -delta, balance), true);
        }
        return 1;
    }

    /**
     * Резолвит цель команды. Если цель явно указана – она должна быть прото.
     * Если не указана – ищем ближайшего прото вокруг позиции источника команды.
     */
    private static Proto resolveProto(CommandSourceStack source, @Nullable Entity target)
            throws CommandSyntaxException {
        // An explicit target must itself be a Proto, and this path never falls back to a nearby
        // search.
        if (target != null) {
            if (target instanceof Proto proto) return proto;
            throw NOT_A_PROTO.create();
        }
        // With no target, the search runs around the source's own level and position within
        // SEARCH_RADIUS, and may return null.
        return ProtoTracker.nearest(source.getLevel(), source.getPosition(), SEARCH_RADIUS);
    }
}
