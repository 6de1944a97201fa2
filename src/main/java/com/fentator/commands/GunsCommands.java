package com.fentator.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.fentator.config.FentaTorConfig;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import ru.velrotor.sporesuite.Module;

/**
 * Command tree for the guns module: {@code /guns status}.
 */
public final class GunsCommands {

    private GunsCommands() {}

    /**
     * Registers the {@code guns} tree as a root command.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(buildTree());
    }

    /**
     * {@code guns [status]}.
     *
     * <p>Exposed separately from {@link #register} so the same branch can be grafted
     * under another command node.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> buildTree() {
        return Commands.literal("guns")
                .then(Commands.literal("status")
                        .executes(GunsCommands::status));
    }

    private static int status(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        boolean available = Module.isTaczAvailable();
        boolean enabled = Module.isEnabled(Module.GUNS);
        // Missing TaCZ takes precedence, so the enabled state and its source are reported only
        // when TaCZ is present.
        String reason = !available
                ? "TaCZ не установлен — модуль неактивен"
                : (!enabled ? "выключен (" + Module.source(Module.GUNS) + ")"
                            : "включён (" + Module.source(Module.GUNS) + ")");
        ChatFormatting colour = enabled ? ChatFormatting.GREEN : ChatFormatting.DARK_GRAY;
        source.sendSuccess(() -> Component.literal("Оружие: ").withStyle(ChatFormatting.AQUA)
                .append(Component.literal(reason).withStyle(colour)), false);
        // Report whether TaCZ is present at all.
        source.sendSuccess(() -> Component.literal("Привязка к TaCZ: ")
                .withStyle(ChatFormatting.AQUA)
                .append(available ? Component.literal("есть").withStyle(ChatFormatting.GREEN)
                        : Component.literal("нет").withStyle(ChatFormatting.RED)), false);
        // The radius is a double shown truncated, so 32.5 reads as 32.
        source.sendSuccess(() -> Component.literal("Радиус раздачи: "
                + FentaTorConfig.GIVE_RADIUS.get().intValue()
                + " блоков, интервал " + FentaTorConfig.SCAN_INTERVAL_TICKS.get() + " тиков")
                .withStyle(ChatFormatting.GRAY), false);
        source.sendSuccess(() -> Component.literal("Вооружено заражённых: " + armedCount())
                .withStyle(ChatFormatting.GRAY), false);
        // The result is 1 when the module is enabled and 0 otherwise, and TaCZ presence does not
        // change it.
        return enabled ? 1 : 0;
    }

    /**
     * Read the armory's count reflectively so this compiles whether or not the armory
     * class is present. Returns 0 when TaCZ is absent or the lookup fails.
     */
    private static int armedCount() {
        // Checked first so the armory class is never loaded when TaCZ is missing.
        if (!Module.isTaczAvailable()) return 0;
        try {
            Class<?> director = Class.forName("com.fentator.armory.ArmoryDirector");
            // armedCount has to be a public static no-argument method, because invoke(null) fails
            // for an instance method.
            Object result = director.getMethod("armedCount").invoke(null);
            return result instanceof Integer i ? i : 0;
        } catch (Throwable t) {
            return 0;
        }
    }
}
