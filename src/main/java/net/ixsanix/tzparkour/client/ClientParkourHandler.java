/*
 * Holds client-side static state for a parkour mod and reads two private parts of the chat
 * component by reflection: its list of displayed lines and its scroll offset. The static
 * initializer resolves both fields once at class load. Each getter retries resolution if its field
 * is still unresolved, and returns null or 0 when the field is missing or cannot be read, so
 * callers must treat those results as "unavailable".
 */
package net.ixsanix.tzparkour.client;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import net.minecraft.client.GuiMessage;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;

/**
 * Registered on the Forge event bus for the client side only, so nothing here is loaded on a
 * dedicated server.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "tzparkour", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ClientParkourHandler {
    
    /**
     * The timestamps start at 0 until a time is stored.
     */
    private static long lastRightClickTime = 0;
    private static long lastWandDeniedTime = 0;
    private static long lastChestDeniedTime = 0;
    private static long lastTeleportStepTime = 0;
    private static long lastRemoverStepTime = 0;
    private static boolean wasOnStartBlock = false;
    /**
     * Stays null until a position is recorded.
     */
    private static Vec3 lastValidPosBeforeStart = null;
    private static float lastValidYawBeforeStart = 0;
    private static GameType lastGameType = null;
    /**
     * Remains null if no candidate matched, which makes the getters retry the search on each call.
     */
    private static Field trimmedMessagesField;
    private static Field chatScrollField;
    private static long handCursor;
    private static boolean isHandCursorActive;

    static {
        // Runs once, before any getter, so the first read normally finds the fields already
        // resolved.
        initChatFields();
        handCursor = 0L;
        isHandCursorActive = false;
    }

    // Localiza por reflexão os campos do chat (lista de linhas e posição da rolagem)
    private static void initChatFields() {
        // Each field is searched only while it is still null, so a field that has been found is
        // never replaced.
        if (trimmedMessagesField == null) {
            // Tenta pelos nomes conhecidos
            for (String name : new String[]{"trimmedMessages", "f_93761_", "f_93749_"}) {
                // A missing name or a setAccessible failure is swallowed and the next name is
                // tried; the first name that works is kept.
                try {
                    Field f = ChatComponent.class.getDeclaredField(name);
                    f.setAccessible(true);
                    trimmedMessagesField = f;
                    break;
                } catch (Exception ignored) {}
            }

            // Fallback pela assinatura: List contendo GuiMessage$Line.
            if (trimmedMessagesField == null) {
                for (Field f : ChatComponent.class.getDeclaredFields()) {
                    // Only List-typed fields qualify, and the first one whose generic type name
                    // contains a matching substring is taken.
                    if (!List.class.isAssignableFrom(f.getType())) continue;
                    java.lang.reflect.Type t = f.getGenericType();
                    String s = t.getTypeName();
                    if (s.contains("Line") || s.contains("f_93761_") || s.contains("GuiMessage$Line")) {
                        try {
                            f.setAccessible(true);
                            trimmedMessagesField = f;
                            break;
                        } catch (Exception ignored) {}
                    }
                }
            }
        }
        if (chatScrollField == null) {
            // Tenta pelos nomes conhecidos
            for (String name : new String[]{"chatScrollbarPos", "f_93763_", "f_93750_"}) {
                try {
                    Field f = ChatComponent.class.getDeclaredField(name);
                    f.setAccessible(true);
                    chatScrollField = f;
                    break;
                } catch (Exception ignored) {}
            }

            // Fallback: primeiro int não-estático.
            if (chatScrollField == null) {
                // Takes the first non-static int that getDeclaredFields returns, which may not be
                // the scroll position.
                for (Field f : ChatComponent.class.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers())) continue;
                    if (f.getType() == int.class) {
                        try {
                            f.setAccessible(true);
                            chatScrollField = f;
                            break;
                        } catch (Exception ignored) {}
                    }
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static List<GuiMessage.Line> getTrimmedMessages(ChatComponent chat) {
        if (trimmedMessagesField == null) initChatFields();
        if (trimmedMessagesField == null) return null;
        try {
            // Returns the component's own list object, so changes made through it affect the chat
            // itself.
            return (List<GuiMessage.Line>) trimmedMessagesField.get(chat);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A result of 0 can mean either no scroll or a failed read; the two cases are
     * indistinguishable.
     */
    private static int getChatScroll(ChatComponent chat) {
        if (chatScrollField == null) initChatFields();
        if (chatScrollField == null) return 0;
        try {
            return chatScrollField.getInt(chat);
        } catch (Exception e) {
            return 0;
        }
    }

}
