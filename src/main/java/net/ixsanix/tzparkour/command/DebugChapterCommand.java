/*
 * Operator-only debug command that moves the executing player into one of two chapters. register
 * builds the chapter node with an integer argument limited to 1 or 2 and hands it to setChapter.
 * setChapter rewrites two progress flags in the player's persistent data, sends a debug message,
 * and moves the player into that chapter's dimension when the server has it.
 */
package net.ixsanix.tzparkour.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class DebugChapterCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("chapter")
                .requires(source -> source.m_6761_(2)) // Require OP level 2
                .then(Commands.m_82129_("number", IntegerArgumentType.integer(1, 2))
                        .executes(context -> setChapter(context.getSource().m_81375_(), IntegerArgumentType.getInteger(context, "number")))
                )
        );
    }

    private static int setChapter(ServerPlayer player, int chapter) {
        var data = player.getPersistentData();

        // Chapter 1 sets HasJoinedDeadlySands back to false, so going from chapter 2 to chapter 1
        // clears the later flag rather than leaving it set.
        if (chapter == 1) {
            data.m_128379_("HasJoinedShallowDim", true);
            data.m_128379_("HasJoinedDeadlySands", false); 

            player.m_213846_(Component.m_237113_("§d[Debug]§f Moving to Chapter I. (Shallow)"));

            ResourceKey<Level> dimKey = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("tzparkour", "shallow_dim"));
            ServerLevel level = player.f_8924_.m_129880_(dimKey);
            
            // The lookup gives null when no level is registered under the key; the flags and
            // message then still apply but the player is not moved.
            if (level != null) {
                player.m_9158_(dimKey, new BlockPos(0, 20, 0), 0.0f, true, false);
                // Block (0, 20, 0) becomes coordinates (0.5, 20.0, 0.5), the horizontal centre of
                // that block.
                player.m_8999_(level, 0.5, 20.0, 0.5, 0.0f, 0.0f);
            }

        } else if (chapter == 2) {
            data.m_128379_("HasJoinedShallowDim", true);
            data.m_128379_("HasJoinedDeadlySands", true); 

            player.m_213846_(Component.m_237113_("§6[Debug]§f Moving to Chapter II. (Sands)"));

            ResourceKey<Level> dimKey = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("tzparkour", "deadly_sands"));
            ServerLevel level = player.f_8924_.m_129880_(dimKey);
            
            if (level != null) {
                
                BlockPos spawnPos = new BlockPos(0, 100, 0); 
                player.m_9158_(dimKey, spawnPos, 0.0f, true, false);
                
                // Perform the teleportation
                player.m_8999_(level, 0.5, 100.0, 0.5, 0.0f, 0.0f);
            }
        }

        // Returns 1 for both chapters, whether or not the move happened.
        return 1;
    }
}
