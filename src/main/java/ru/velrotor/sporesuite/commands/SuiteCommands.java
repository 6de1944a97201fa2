/*
 * Registers the commands that inspect and switch suite modules. The cortex and guns roots are
 * registered on their own, and their trees are also attached under /sporesuite beside status and
 * the on, off and reset nodes. status prints each module's effective state and its source. change
 * sets or clears a runtime override through Module and releases whatever a module holds once it
 * ends up disabled.
 */
package ru.velrotor.sporesuite.commands;

import java.util.Arrays;
import java.util.stream.Collectors;

import com.fentator.commands.GunsCommands;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.selvino.command.CortexCommands;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

import ru.velrotor.sporesuite.Module;
import ru.velrotor.sporesuite.SporeSuite;

/**
 * Команды {@code /sporesuite status|on|off|reset <модуль>}, а также корни {@code /cortex} и
 * {@code /guns}, которые ещё и привиты под {@code /sporesuite}.
 */
public final class SuiteCommands {

    private SuiteCommands() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        CortexCommands.register(dispatcher);
        GunsCommands.register(dispatcher);
        // buildTree supplies the cortex and guns subtrees as children of /sporesuite, in addition
        // to the roots registered above.
        dispatcher.register(Commands.literal("sporesuite")
                .then(Commands.literal("status")
                        .executes(SuiteCommands::status))
                .then(switchNode("on"))
                .then(switchNode("off"))
                .then(switchNode("reset"))
                .then(CortexCommands.buildTree())
                .then(GunsCommands.buildTree()));
    }

    /** {@code on|off|reset <module>}, только для операторов. */
    private static LiteralArgumentBuilder<CommandSourceStack> switchNode(String action) {
        // Only the three switch nodes require permission level 2; status is open to any source.
        return Commands.literal(action)
                .requires(source -> source.hasPermission(2))
                .then(Commands.argument("module", StringArgumentType.word())
                        .executes(ctx -> change(ctx, action)));
    }

    private static int status(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        for (Module module : Module.values()) {
            boolean enabled = Module.isEnabled(module);
            String line = module.displayName() + " (" + module.id() + "): "
                    + (enabled ? "вкл" : "выкл") + " [" + Module.source(module) + "]"
                    + (module == Module.GUNS ? ", TaCZ: " + (Module.isTaczAvailable() ? "есть" : "нет") : "");
            source.sendSuccess(() -> Component.literal(line)
                    .withStyle(enabled ? ChatFormatting.GREEN : ChatFormatting.DARK_GRAY), false);
        }
        // The command result is the module count, one for each line sent.
        return Module.values().length;
    }

    private static int change(CommandContext<CommandSourceStack> ctx, String action) {
        CommandSourceStack source = ctx.getSource();
        String id = StringArgumentType.getString(ctx, "module");
        // byId yields null for an unknown word. The failure message then lists every valid id, and
        // the command returns 0.
        Module module = Module.byId(id);
        if (module == null) {
            String valid = Arrays.stream(Module.values()).map(Module::id).collect(Collectors.joining(", "));
            source.sendFailure(Component.literal("Неизвестный модуль «" + id + "». Доступны: " + valid));
            return 0;
        }
        switch (action) {
            case "on" -> Module.setOverride(module, true);
            case "off" -> Module.setOverride(module, false);
            // Only reset reaches this branch, because switchNode is built for on, off and reset
            // alone. Clearing the override lets the stored value apply again.
            default -> Module.clearOverride(module);
        }
        // The state is read back through isEnabled instead of being taken from the action, because
        // reset can land on either value.
        boolean enabled = Module.isEnabled(module);
        // Выключенный модуль возвращает всё, что держал: БАЗА при этом не тикает и сама не отпустит.
        if (!enabled) SporeSuite.releaseModule(module);
        // The true flag also reports the change to other operators, unlike the status lines.
        source.sendSuccess(() -> Component.literal(module.displayName() + ": "
                        + (enabled ? "вкл" : "выкл") + " [" + Module.source(module) + "]")
                .withStyle(enabled ? ChatFormatting.GREEN : ChatFormatting.DARK_GRAY), true);
        return 1;
    }
}
