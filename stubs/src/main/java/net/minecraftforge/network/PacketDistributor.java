// Plain stand-in of Forge's PacketDistributor: picks which players a server message goes to.
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    /** One player. */
    public static final PacketDistributor<ServerPlayer> PLAYER =
            new PacketDistributor<>(player -> List.of(player.get()));
    /** Every logged-in player of the running server. */
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(unused -> allPlayers());

    private final Function<Supplier<T>, List<ServerPlayer>> recipients;

    private PacketDistributor(Function<Supplier<T>, List<ServerPlayer>> recipients) {
        this.recipients = recipients;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(() -> recipients.apply(input), NetworkDirection.PLAY_TO_CLIENT);
    }

    public PacketTarget noArg() {
        return new PacketTarget(() -> recipients.apply(null), NetworkDirection.PLAY_TO_CLIENT);
    }

    /**
     * The server is found only through the client's integrated server, and there is none the list
     * is empty; Forge's ALL sends through whatever server is running, dedicated ones included.
     */
    private static List<ServerPlayer> allPlayers() {
        Minecraft minecraft = Minecraft.m_91087_();
        MinecraftServer server = minecraft == null ? null : minecraft.m_91092_();
        return server == null ? List.of() : List.copyOf(server.m_6846_().m_11314_());
    }

    /** A resolved destination. */
    public static class PacketTarget {
        private final Supplier<List<ServerPlayer>> players;
        private final NetworkDirection direction;

        PacketTarget(Supplier<List<ServerPlayer>> players, NetworkDirection direction) {
            this.players = players;
            this.direction = direction;
        }

        public NetworkDirection getDirection() {
            return direction;
        }

        /** Stand-in: the players the message goes to, taken when it is sent. */
        public List<ServerPlayer> getPlayers() {
            return players.get();
        }
    }
}
