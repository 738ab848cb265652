/*
 * Registers the same operator-only undo subcommand under two roots, parkour and tzparkour. Each
 * passes the executing player and their level to ParkourUndoManager.performUndo.
 */
package net.ixsanix.tzparkour.command;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class ParkourCommands {
    
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("parkour")
            .requires(source -> source.m_6761_(2)) // Require OP level 2
            .then(Commands.m_82127_("undo")
                .executes(context -> {
                    ServerPlayer player = context.getSource().m_81375_();
                    
                    net.minecraft.world.level.Level currentLevel = player.m_9236_();
                    // performUndo takes a ServerLevel; if the player's level is any other kind,
                    // the undo is skipped silently and the command still returns 1.
                    if (currentLevel instanceof ServerLevel serverLevel) {
                        net.ixsanix.tzparkour.parkour.ParkourUndoManager.performUndo(serverLevel, player);
                    }
                    
                    return 1;
                })
            )
        );

        // Second root with a body identical to the one above, so a change to undo handling has to
        // be made in both.
        dispatcher.register(Commands.m_82127_("tzparkour")
            .requires(source -> source.m_6761_(2)) // Require OP level 2
            .then(Commands.m_82127_("undo")
                .executes(context -> {
                    ServerPlayer player = context.getSource().m_81375_();
                    
                    net.minecraft.world.level.Level currentLevel = player.m_9236_();
                    if (currentLevel instanceof ServerLevel serverLevel) {
                        net.ixsanix.tzparkour.parkour.ParkourUndoManager.performUndo(serverLevel, player);
                    }
                    
                    return 1;
                })
            )
        );
    }
}
