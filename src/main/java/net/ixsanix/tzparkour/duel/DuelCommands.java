/*
 * Handles player replies to a duel: tzduel accept and tzduel decline each take the challenger's
 * UUID as text. They parse it and pass the executing player and that UUID to
 * DuelManager.handleAccept or handleDecline.
 */
package net.ixsanix.tzparkour.duel;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;

public class DuelCommands {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("tzduel")
            .requires(source -> source.m_81373_() instanceof ServerPlayer)
            .then(Commands.m_82127_("accept")
                .then(Commands.m_82129_("challengerUuid", StringArgumentType.string())
                    .executes(context -> {
                        ServerPlayer player = context.getSource().m_81375_();
                        String uuidStr = StringArgumentType.getString(context, "challengerUuid");
                        // UUID.fromString throws IllegalArgumentException on malformed text such
                        // as abc; it is caught and ignored, so a bad id does nothing and the
                        // command still returns 1.
                        try {
                            UUID inviterUuid = UUID.fromString(uuidStr);
                            DuelManager.handleAccept(player, inviterUuid);
                        } catch (IllegalArgumentException ignored) {}
                        return 1;
                    })
                )
            )
            .then(Commands.m_82127_("decline")
                .then(Commands.m_82129_("challengerUuid", StringArgumentType.string())
                    .executes(context -> {
                        ServerPlayer player = context.getSource().m_81375_();
                        String uuidStr = StringArgumentType.getString(context, "challengerUuid");
                        // Decline parses and swallows bad ids in the same way as accept.
                        try {
                            UUID inviterUuid = UUID.fromString(uuidStr);
                            DuelManager.handleDecline(player, inviterUuid);
                        } catch (IllegalArgumentException ignored) {}
                        return 1;
                    })
                )
            )
        );
    }
}
