// Stand-in only: where the plain Minecraft/Forge stand-in tells the host what a player sees or hears.
package host;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class Hooks {
    /** Every line the host prints (chat, sounds, screen changes). */
    public static Consumer<String> out = System.out::println;
    /** A system message reaching a server player; the host routes it to the client's chat or prints it. */
    public static BiConsumer<ServerPlayer, Component> serverChat =
            (player, message) -> out.accept("[" + player.m_36316_().getName() + "] " + text(message));

    public static void line(String text) {
        out.accept(text);
    }

    /** A message's plain text, with the command of each click event beside the text it is on. */
    public static String text(Component message) {
        StringBuilder text = new StringBuilder(message.m_6879_().getString());
        ClickEvent click = message.m_7383_().m_131182_();
        if (click != null) {
            text.append(" <").append(click.m_130623_()).append('>');
        }
        for (Component sibling : message.m_7360_()) {
            text.append(text(sibling));
        }
        return text.toString();
    }
}
