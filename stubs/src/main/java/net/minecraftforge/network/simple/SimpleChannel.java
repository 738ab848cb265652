// Plain stand-in of Forge's SimpleChannel: message types by index, each sent as encoded bytes and decoded into a fresh object on the other side.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;

/**
 * Client and server share one process. Sending writes the message's index byte and its encoder's
 * output, and queues the bytes in {@link NetworkRegistry}; delivery (at the host's next
 * {@code runPending}) decodes a new message and calls its handler. A message for a player other
 * than the client's is dropped, as that player has no client.
 */
public class SimpleChannel {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleChannel.class);

    private final ResourceLocation channelName;
    private final Map<Integer, MessageType<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, MessageType<?>> byClass = new HashMap<>();

    public SimpleChannel(ResourceLocation channelName) {
        this.channelName = channelName;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int index, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, index, direction);
    }

    /** To the server, from the client's player. Dropped when there is no client player. */
    public <MSG> void sendToServer(MSG message) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft == null || minecraft.f_91074_ == null) {
            return;
        }
        UUID senderId = minecraft.f_91074_.m_20148_();
        byte[] bytes = encode(message);
        NetworkRegistry.queueToServer(() -> {
            MinecraftServer server = minecraft.m_91092_();
            ServerPlayer sender = server == null ? null : server.m_6846_().m_11259_(senderId);
            if (sender != null) {
                deliver(bytes, NetworkDirection.PLAY_TO_SERVER, sender);
            }
        });
    }

    /** To the target's players; only the one that is the client's player gets it. */
    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        Minecraft minecraft = Minecraft.m_91087_();
        UUID clientId = minecraft == null || minecraft.f_91074_ == null ? null : minecraft.f_91074_.m_20148_();
        byte[] bytes = encode(message);
        for (ServerPlayer player : target.getPlayers()) {
            if (clientId != null && player != null && clientId.equals(player.m_20148_())) {
                NetworkRegistry.queueToClient(() -> deliver(bytes, target.getDirection(), null));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <MSG> byte[] encode(MSG message) {
        MessageType<MSG> type = (MessageType<MSG>) byClass.get(message.getClass());
        if (type == null) {
            throw new IllegalArgumentException("Invalid message " + message.getClass().getName());
        }
        ByteBuf buffer = Unpooled.buffer();
        buffer.writeByte(type.index);
        type.encoder.accept(message, new FriendlyByteBuf(buffer));
        byte[] bytes = new byte[buffer.readableBytes()];
        buffer.readBytes(bytes);
        return bytes;
    }

    private void deliver(byte[] bytes, NetworkDirection direction, ServerPlayer sender) {
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes));
        int index = buffer.unwrap().readUnsignedByte();
        MessageType<?> type = byIndex.get(index);
        if (type == null) {
            LOGGER.error("Received invalid discriminator byte {} on channel {}", index, channelName);
            return;
        }
        if (type.direction != null && type.direction != direction) {
            LOGGER.error("Received message {} on channel {} in the wrong direction {}", type.type.getName(), channelName, direction);
            return;
        }
        try {
            handle(type, buffer, new NetworkEvent.Context(direction, sender));
        } catch (RuntimeException e) {
            LOGGER.error("Error handling message {} on channel {}", type.type.getName(), channelName, e);
        }
    }

    private static <MSG> void handle(MessageType<MSG> type, FriendlyByteBuf buffer, NetworkEvent.Context context) {
        MSG message = type.decoder.apply(buffer);
        type.handler.accept(message, () -> context);
    }

    private <MSG> void register(MessageType<MSG> type) {
        if (type.index < 0 || type.index > 255) {
            throw new IllegalArgumentException("Message index " + type.index + " is not a byte");
        }
        if (byIndex.containsKey(type.index)) {
            throw new IllegalArgumentException("Message index " + type.index + " is already registered on " + channelName);
        }
        byIndex.put(type.index, type);
        byClass.put(type.type, type);
    }

    private static final class MessageType<MSG> {
        private final Class<MSG> type;
        private final int index;
        private final NetworkDirection direction;
        private final BiConsumer<MSG, FriendlyByteBuf> encoder;
        private final Function<FriendlyByteBuf, MSG> decoder;
        private final BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler;

        private MessageType(MessageBuilder<MSG> builder) {
            this.type = builder.type;
            this.index = builder.index;
            this.direction = builder.direction;
            this.encoder = builder.encoder;
            this.decoder = builder.decoder;
            this.handler = builder.handler;
        }
    }

    /** Collects one message type's encoder, decoder and handler; {@link #add()} registers it. */
    public static class MessageBuilder<MSG> {
        private final SimpleChannel channel;
        private final Class<MSG> type;
        private final int index;
        private final NetworkDirection direction;
        private BiConsumer<MSG, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, MSG> decoder;
        private BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler;

        private MessageBuilder(SimpleChannel channel, Class<MSG> type, int index, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.index = index;
            this.direction = direction;
        }

        public MessageBuilder<MSG> encoder(BiConsumer<MSG, FriendlyByteBuf> newEncoder) {
            this.encoder = newEncoder;
            return this;
        }

        public MessageBuilder<MSG> decoder(Function<FriendlyByteBuf, MSG> newDecoder) {
            this.decoder = newDecoder;
            return this;
        }

        /** The handler runs on the receiving side's main thread. */
        public MessageBuilder<MSG> consumerMainThread(BiConsumer<MSG, Supplier<NetworkEvent.Context>> newHandler) {
            // The handler is stored and later called as given at delivery, whereas Forge wraps it
            // so that it runs through the context's enqueueWork and the packet is marked handled.
            this.handler = newHandler;
            return this;
        }

        public void add() {
            // Forge lets a message type leave out its encoder or decoder, but this stub refuses to
            // register one without all three parts.
            if (encoder == null || decoder == null || handler == null) {
                throw new IllegalStateException("Message " + type.getName() + " needs an encoder, a decoder and a handler");
            }
            channel.register(new MessageType<>(this));
        }
    }
}
