// Plain stand-in of Minecraft's CommandSourceStack: who runs a command (an entity or the server), with what permission level.
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    /** ERROR_NOT_PLAYER */
    public static final SimpleCommandExceptionType f_81287_ =
            new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));

    private final Entity entity;
    private final int permissionLevel;
    private final String textName;

    /**
     * A source for an entity (null for the server console). Minecraft builds this from a player or
     * the server; the stand-in takes the parts it keeps directly.
     */
    public CommandSourceStack(Entity entity, MinecraftServer server, int permissionLevel, String textName) {
        this.entity = entity;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
    }

    /** getEntity: null for the console. */
    public Entity m_81373_() {
        return entity;
    }

    /** getPlayerOrException: fails unless a player runs the command. */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        throw f_81287_.create();
    }

    /** hasPermission */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** sendFailure: the message in red to the source. */
    public void m_81352_(Component message) {
        send(Component.m_237119_().m_7220_(message).m_130940_(ChatFormatting.RED));
    }

    private void send(Component message) {
        if (entity instanceof ServerPlayer player) {
            player.m_213846_(message);
        } else {
            host.Hooks.line("[" + textName + "] " + message.getString());
        }
    }
}
