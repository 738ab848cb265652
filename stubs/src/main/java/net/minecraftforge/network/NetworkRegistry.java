// Plain stand-in of Forge's NetworkRegistry: builds channels, and holds the in-process queues messages wait in.
package net.minecraftforge.network;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    private static final Deque<Runnable> TO_SERVER = new ArrayDeque<>();
    private static final Deque<Runnable> TO_CLIENT = new ArrayDeque<>();

    /** Stand-in: queues the delivery of a message to the server. */
    public static synchronized void queueToServer(Runnable delivery) {
        TO_SERVER.add(delivery);
    }

    /** Stand-in: queues the delivery of a message to the client. */
    public static synchronized void queueToClient(Runnable delivery) {
        TO_CLIENT.add(delivery);
    }

    /**
     * Host: delivers every waiting message, those to the server first, then those to the client
     * (including any the server's handlers just sent). Answers whether any ran.
     */
    public static boolean runPending() {
        boolean ran = false;
        Runnable next;
        while ((next = poll(TO_SERVER)) != null) {
            next.run();
            ran = true;
        }
        while ((next = poll(TO_CLIENT)) != null) {
            next.run();
            ran = true;
        }
        return ran;
    }

    private static synchronized Runnable poll(Deque<Runnable> queue) {
        return queue.poll();
    }

    /** newSimpleChannel: a channel whose peers must pass the accepted-version tests. */
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        return ChannelBuilder.named(name)
                .networkProtocolVersion(networkProtocolVersion)
                .clientAcceptedVersions(clientAcceptedVersions)
                .serverAcceptedVersions(serverAcceptedVersions)
                .simpleChannel();
    }

    /** Builds a channel from its name, version and accepted versions. */
    public static class ChannelBuilder {
        private ResourceLocation channelName;
        private Supplier<String> networkProtocolVersion;
        private Predicate<String> clientAcceptedVersions;
        private Predicate<String> serverAcceptedVersions;

        private ChannelBuilder() {}

        public static ChannelBuilder named(ResourceLocation channelName) {
            ChannelBuilder builder = new ChannelBuilder();
            builder.channelName = channelName;
            return builder;
        }

        public ChannelBuilder networkProtocolVersion(Supplier<String> version) {
            this.networkProtocolVersion = version;
            return this;
        }

        public ChannelBuilder clientAcceptedVersions(Predicate<String> accepted) {
            this.clientAcceptedVersions = accepted;
            return this;
        }

        public ChannelBuilder serverAcceptedVersions(Predicate<String> accepted) {
            this.serverAcceptedVersions = accepted;
            return this;
        }

        /** The channel; client and server run the same code, so each side accepts the other's version when its predicate does. */
        public SimpleChannel simpleChannel() {
            String version = networkProtocolVersion.get();
            if (!clientAcceptedVersions.test(version) || !serverAcceptedVersions.test(version)) {
                throw new IllegalStateException("Channel " + channelName + " does not accept its own version " + version);
            }
            return new SimpleChannel(channelName);
        }
    }
}
