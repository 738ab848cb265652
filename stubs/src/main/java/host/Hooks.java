// Stand-in only: where the plain Minecraft/Forge stand-in tells the host what a player sees or hears.
package host;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class Hooks {
    /** Every line the host prints (chat, sounds, screen changes). */
    public static Consumer<String> out = System.out::println;
    /** A system message reaching a server player; the host routes it to the client's chat or prints it. */
    public static BiConsumer<ServerPlayer, Component> serverChat =
            (player, message) -> out.accept("[" + player.m_36316_().getName() + "] " + message.getString());

    private Hooks() {}

    public static void line(String text) {
        out.accept(text);
    }
}
