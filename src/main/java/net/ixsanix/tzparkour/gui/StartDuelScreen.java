/*
 * Shows a panel where the player picks a parkour map and another online player, then sends a duel
 * request for that pair to the server. The player list is a sorted snapshot taken by
 * refreshOnlinePlayers, while the map list is read from ClientParkourManager on every scroll,
 * click and draw. Scroll offsets and the chosen map and player live in fields that are shared by
 * the scroll handler, the click handler and the draw method. The draw method clamps the offsets
 * each frame, and tryStartDuel only sends once both a map and a player are chosen.
 */
package net.ixsanix.tzparkour.gui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.lwjgl.glfw.GLFW;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.ixsanix.tzparkour.network.ModMessages;
import net.ixsanix.tzparkour.network.RequestStartDuelPacket;
import net.ixsanix.tzparkour.parkour.ClientParkourManager;
import net.ixsanix.tzparkour.parkour.ParkourSection;

public class StartDuelScreen extends Screen {
    private final int guiWidth = 320;
    private final int guiHeight = 255;

    /**
     * Index of the first map row shown. It is kept between 0 and sections.size() - visibleMapItems
     * by the scroll handler and again on every draw.
     */
    private int mapScrollOffset = 0;
    private final int visibleMapItems = 4;
    private final int mapLineHeight = 15;

    /**
     * Index of the first player row shown, kept in range the same way against onlinePlayers.
     */
    private int playerScrollOffset = 0;
    private final int visiblePlayerItems = 4;
    private final int playerLineHeight = 15;

    /**
     * A map is highlighted when its name matches this one ignoring case, and a player when the
     * UUID matches. A chosen row stays chosen when it is scrolled out of view.
     */
    private ParkourSection selectedSection = null;
    private UUID selectedPlayerUuid = null;
    private String selectedPlayerName = null;

    /**
     * Null hides the error line. tryStartDuel sets it when a choice is missing, and any map or
     * player row click clears it.
     */
    private String errorMessage = null;

    public static class PlayerEntry {
        public final UUID uuid;
        public final String name;
        public PlayerEntry(UUID uuid, String name) {
            this.uuid = uuid;
            this.name = name;
        }
    }

    /**
     * Filled only by refreshOnlinePlayers, so players who join after that call are not listed
     * until it runs again.
     */
    private final List<PlayerEntry> onlinePlayers = new ArrayList<>();

    public StartDuelScreen() {
        super(Component.m_237113_("♦ Start Duel ♦"));
    }

    @Override
    protected void m_7856_() {
        // Halves the room left over after the panel size so the panel sits in the middle; with 640
        // for f_96543_ the panel starts at x = (640 - 320) / 2 = 160.
        int x = (this.f_96543_ - guiWidth) / 2;
        int y = (this.f_96544_ - guiHeight) / 2;

        // The player snapshot is rebuilt every time this method runs, before the buttons are laid
        // out.
        refreshOnlinePlayers();

        // Top Right X Close Button
        this.m_142416_(Button.m_253074_(Component.m_237113_("X").m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD), btn -> this.goBack())
                .m_252987_(x + guiWidth - 22, y + 5, 16, 16)
                .m_253136_());

        // Bottom Action Buttons
        int btnWidth = 100;
        int btnHeight = 20;
        // Puts the 20 px buttons 26 px above the panel bottom, which leaves a 6 px margin below
        // them.
        int btnY = y + guiHeight - 26;

        // Start sits at x+50 and Cancel at x+170, each 100 wide: 50 + 100 + 20 + 100 + 50 = 320,
        // so the pair is centred with a 20 px gap.
        this.m_142416_(Button.m_253074_(Component.m_237113_("Start Duel").m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD), btn -> tryStartDuel())
                .m_252987_(x + 50, btnY, btnWidth, btnHeight)
                .m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("Cancel").m_130940_(ChatFormatting.WHITE), btn -> this.goBack())
                .m_252987_(x + 170, btnY, btnWidth, btnHeight)
                .m_253136_());
    }

    /**
     * Rebuilds onlinePlayers from the client's player info list, leaving out the local player.
     */
    private void refreshOnlinePlayers() {
        onlinePlayers.clear();
        Minecraft mc = Minecraft.m_91087_();
        // If either value is null the list stays empty, and the draw method then shows "No other
        // players online."
        if (mc.m_91403_() != null && mc.f_91074_ != null) {
            UUID selfUuid = mc.f_91074_.m_20148_();
            Collection<PlayerInfo> players = mc.m_91403_().m_105142_();
            for (PlayerInfo info : players) {
                if (!info.m_105312_().getId().equals(selfUuid)) {
                    onlinePlayers.add(new PlayerEntry(info.m_105312_().getId(), info.m_105312_().getName()));
                }
            }
        }
        // Sorted by name ignoring case, so "alex" comes before "Bob".
        onlinePlayers.sort((a, b) -> a.name.compareToIgnoreCase(b.name));
    }

    /**
     * Returns to ParkourMenuScreen. Both the X and Cancel buttons and the Escape key use this.
     */
    private void goBack() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(new ParkourMenuScreen());
        }
    }

    private void tryStartDuel() {
        // With a choice missing it shows the error and plays a sound, and the screen stays open so
        // the player can finish choosing.
        if (selectedSection == null || selectedPlayerUuid == null) {
            errorMessage = "Select Map and Player";
            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                this.f_96541_.f_91074_.m_5496_(SoundEvents.f_11797_, 1.0f, 1.0f);
            }
            return;
        }

        // The map is sent by name only, and the opponent by both UUID and name.
        ModMessages.sendToServer(new RequestStartDuelPacket(selectedSection.getName(), selectedPlayerUuid, selectedPlayerName));
        this.m_7379_();
    }

    /**
     * Scrolls a list by one row per wheel step when the pointer is over that list's box. Positive
     * delta moves up and negative moves down.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int x = (this.f_96543_ - guiWidth) / 2;
        int y = (this.f_96544_ - guiHeight) / 2;

        int mapsBoxY = y + 36;
        int mapsBoxH = 64;
        // Hit area is y+36 to y+100, slightly larger than the box drawn at y+37 with height 62.
        if (mouseX >= x + 12 && mouseX <= x + guiWidth - 12 && mouseY >= mapsBoxY && mouseY <= mapsBoxY + mapsBoxH) {
            List<ParkourSection> sections = ClientParkourManager.getSections();
            // With 6 maps and 4 visible, maxScroll is 2, so the offset can only be 0, 1 or 2.
            int maxScroll = Math.max(0, sections.size() - visibleMapItems);
            if (delta > 0) {
                mapScrollOffset = Math.max(0, mapScrollOffset - 1);
                return true;
            } else if (delta < 0) {
                mapScrollOffset = Math.min(maxScroll, mapScrollOffset + 1);
                return true;
            }
        }

        int playersBoxY = y + 118;
        int playersBoxH = 64;
        if (mouseX >= x + 12 && mouseX <= x + guiWidth - 12 && mouseY >= playersBoxY && mouseY <= playersBoxY + playersBoxH) {
            int maxScroll = Math.max(0, onlinePlayers.size() - visiblePlayerItems);
            if (delta > 0) {
                playerScrollOffset = Math.max(0, playerScrollOffset - 1);
                return true;
            } else if (delta < 0) {
                playerScrollOffset = Math.min(maxScroll, playerScrollOffset + 1);
                return true;
            }
        }

        // Reached when the pointer is outside both boxes or delta is exactly 0.
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 selects rows; other buttons go straight to the superclass.
        if (button == 0) {
            int x = (this.f_96543_ - guiWidth) / 2;
            int y = (this.f_96544_ - guiHeight) / 2;

            int mapsBoxX = x + 14;
            int mapsBoxY = y + 38;
            int boxW = guiWidth - 28;

            // Map selection box clicks
            List<ParkourSection> sections = ClientParkourManager.getSections();
            // Walks only the rows that are shown and actually exist, so a short list never indexes
            // past its end.
            for (int i = 0; i < visibleMapItems && mapScrollOffset + i < sections.size(); i++) {
                int itemY = mapsBoxY + (i * mapLineHeight);
                // Rows are 15 px apart from y+38. The right limit of boxW - 10 keeps clicks on the
                // scrollbar strip from selecting a row.
                if (mouseX >= mapsBoxX && mouseX <= mapsBoxX + boxW - 10 && mouseY >= itemY && mouseY < itemY + mapLineHeight) {
                    // Maps the visible row to the list index; with offset 2 a click on the second
                    // row (i = 1) picks sections.get(3).
                    selectedSection = sections.get(mapScrollOffset + i);
                    errorMessage = null;
                    if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                        this.f_96541_.f_91074_.m_5496_(SoundEvents.f_12490_.m_203334_(), 0.5f, 1.2f);
                    }
                    return true;
                }
            }

            // Player selection box clicks
            int playersBoxX = x + 14;
            int playersBoxY = y + 120;
            for (int i = 0; i < visiblePlayerItems && playerScrollOffset + i < onlinePlayers.size(); i++) {
                int itemY = playersBoxY + (i * playerLineHeight);
                if (mouseX >= playersBoxX && mouseX <= playersBoxX + boxW - 10 && mouseY >= itemY && mouseY < itemY + playerLineHeight) {
                    // Stores both UUID and name from the snapshot, and tryStartDuel sends both.
                    PlayerEntry entry = onlinePlayers.get(playerScrollOffset + i);
                    selectedPlayerUuid = entry.uuid;
                    selectedPlayerName = entry.name;
                    errorMessage = null;
                    if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                        this.f_96541_.f_91074_.m_5496_(SoundEvents.f_12490_.m_203334_(), 0.5f, 1.2f);
                    }
                    return true;
                }
            }
        }
        // Clicks that hit no row, including those on the buttons, are passed to the superclass.
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Escape goes back to the parkour menu instead of being passed to the superclass.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            this.goBack();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * Draws the panel, both lists with hover and selection highlights, the scrollbars and the
     * error line, then calls the superclass last.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);

        int x = (this.f_96543_ - guiWidth) / 2;
        int y = (this.f_96544_ - guiHeight) / 2;

        // Panel shadow, background and border
        graphics.m_280509_(x + 3, y + 3, x + guiWidth + 3, y + guiHeight + 3, 0x77000000);
        graphics.m_280509_(x, y, x + guiWidth, y + guiHeight, 0xFF232323);
        graphics.m_280637_(x, y, guiWidth, guiHeight, 0xFF55AAFF);

        // Header drawing
        Component title = Component.m_237113_("♦ ").m_130940_(ChatFormatting.AQUA)
                .m_7220_(Component.m_237113_("Start Duel").m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_(" ♦").m_130940_(ChatFormatting.AQUA));
        // Centres the title by subtracting its pixel width from the panel width and halving the
        // result.
        graphics.m_280614_(this.f_96547_, title, x + (guiWidth - this.f_96547_.m_92852_(title)) / 2, y + 8, 0xFFFFFF, false);
        graphics.m_280509_(x + 10, y + 22, x + guiWidth - 10, y + 23, 0xFF444444);

        // Map selection list panel
        Component mapsLabel = Component.m_237113_("Maps:").m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD);
        graphics.m_280614_(this.f_96547_, mapsLabel, x + 15, y + 26, 0xFFFFFF, false);

        int mapsBoxX = x + 14;
        int mapsBoxY = y + 37;
        int boxW = guiWidth - 28;
        int mapsBoxH = 62;
        graphics.m_280509_(mapsBoxX, mapsBoxY, mapsBoxX + boxW, mapsBoxY + mapsBoxH, 0xFF181818);
        graphics.m_280637_(mapsBoxX, mapsBoxY, boxW, mapsBoxH, 0xFF444444);

        List<ParkourSection> sections = ClientParkourManager.getSections();
        if (sections.isEmpty()) {
            Component emptyMaps = Component.m_237113_("No maps created yet.").m_130940_(ChatFormatting.GRAY);
            graphics.m_280614_(this.f_96547_, emptyMaps, mapsBoxX + 10, mapsBoxY + 24, 0xAAAAAA, false);
        } else {
            int maxScroll = Math.max(0, sections.size() - visibleMapItems);
            // Clamped again here because the section list can shrink between frames, and a stale
            // offset would otherwise start past the end.
            mapScrollOffset = Mth.m_14045_(mapScrollOffset, 0, maxScroll);

            for (int i = 0; i < visibleMapItems && mapScrollOffset + i < sections.size(); i++) {
                ParkourSection sec = sections.get(mapScrollOffset + i);
                int itemY = mapsBoxY + 1 + (i * mapLineHeight);

                boolean isSelected = selectedSection != null && selectedSection.getName().equalsIgnoreCase(sec.getName());
                if (isSelected) {
                    graphics.m_280509_(mapsBoxX + 1, itemY, mapsBoxX + boxW - 8, itemY + mapLineHeight, 0x3355FF55);
                    graphics.m_280637_(mapsBoxX + 1, itemY, boxW - 8, mapLineHeight, 0xFF55FF55);
                } else if (mouseX >= mapsBoxX && mouseX <= mapsBoxX + boxW - 8 && mouseY >= itemY && mouseY < itemY + mapLineHeight) {
                    graphics.m_280509_(mapsBoxX + 1, itemY, mapsBoxX + boxW - 8, itemY + mapLineHeight, 0x18FFFFFF);
                }

                // Selected maps are drawn yellow and bold; the others get white with RESET.
                Component secName = Component.m_237113_(sec.getName()).m_130944_(isSelected ? ChatFormatting.YELLOW : ChatFormatting.WHITE, isSelected ? ChatFormatting.BOLD : ChatFormatting.RESET);
                graphics.m_280614_(this.f_96547_, secName, mapsBoxX + 6, itemY + 3, 0xFFFFFF, false);
            }

            // Render custom scroll bar for maps
            if (maxScroll > 0) {
                int barX = mapsBoxX + boxW - 6;
                graphics.m_280509_(barX, mapsBoxY + 1, barX + 4, mapsBoxY + mapsBoxH - 1, 0xFF2A2A2A);
                // The thumb is proportional to the share of rows visible, with a floor of 8 px;
                // for 10 maps it is 60 * 4 / 10 = 24 px.
                int thumbHeight = Math.max(8, (mapsBoxH - 2) * visibleMapItems / sections.size());
                // Slides the thumb over the free track: at the largest offset of 6 it sits 36 px
                // down, so its bottom meets the track end at 61.
                int thumbY = mapsBoxY + 1 + ((mapsBoxH - 2 - thumbHeight) * mapScrollOffset / maxScroll);
                graphics.m_280509_(barX, thumbY, barX + 4, thumbY + thumbHeight, 0xFF888888);
            }
        }

        // Player selection list panel
        Component playersLabel = Component.m_237113_("Against Player:").m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD);
        graphics.m_280614_(this.f_96547_, playersLabel, x + 15, y + 107, 0xFFFFFF, false);

        int playersBoxX = x + 14;
        int playersBoxY = y + 118;
        int playersBoxH = 62;
        graphics.m_280509_(playersBoxX, playersBoxY, playersBoxX + boxW, playersBoxY + playersBoxH, 0xFF181818);
        graphics.m_280637_(playersBoxX, playersBoxY, boxW, playersBoxH, 0xFF444444);

        if (onlinePlayers.isEmpty()) {
            Component emptyPlayers = Component.m_237113_("No other players online.").m_130940_(ChatFormatting.GRAY);
            graphics.m_280614_(this.f_96547_, emptyPlayers, playersBoxX + 10, playersBoxY + 24, 0xAAAAAA, false);
        } else {
            int maxScroll = Math.max(0, onlinePlayers.size() - visiblePlayerItems);
            // Same per-frame clamp for the player list.
            playerScrollOffset = Mth.m_14045_(playerScrollOffset, 0, maxScroll);

            for (int i = 0; i < visiblePlayerItems && playerScrollOffset + i < onlinePlayers.size(); i++) {
                PlayerEntry entry = onlinePlayers.get(playerScrollOffset + i);
                int itemY = playersBoxY + 1 + (i * playerLineHeight);

                boolean isSelected = selectedPlayerUuid != null && selectedPlayerUuid.equals(entry.uuid);
                if (isSelected) {
                    graphics.m_280509_(playersBoxX + 1, itemY, playersBoxX + boxW - 8, itemY + playerLineHeight, 0x3355FF55);
                    graphics.m_280637_(playersBoxX + 1, itemY, boxW - 8, playerLineHeight, 0xFF55FF55);
                } else if (mouseX >= playersBoxX && mouseX <= playersBoxX + boxW - 8 && mouseY >= itemY && mouseY < itemY + playerLineHeight) {
                    graphics.m_280509_(playersBoxX + 1, itemY, playersBoxX + boxW - 8, itemY + playerLineHeight, 0x18FFFFFF);
                }

                // The face is drawn from the skin that ParkourGuiHelper returns for this UUID and
                // name.
                ResourceLocation skin = ParkourGuiHelper.getSkin(entry.uuid, entry.name);
                // If drawing the face throws, only the face is skipped and the name is still
                // drawn.
                try {
                    PlayerFaceRenderer.m_280029_(graphics, skin, playersBoxX + 5, itemY + 3, 8, true, false);
                } catch (Throwable ignored) {}

                // Selected players are drawn aqua and bold; the others are plain blue.
                Component playerName = isSelected ? Component.m_237113_(entry.name).m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD) : Component.m_237113_(entry.name).m_130940_(ChatFormatting.BLUE);
                graphics.m_280614_(this.f_96547_, playerName, playersBoxX + 18, itemY + 3, 0xFFFFFF, false);
            }

            // Render custom scroll bar for player list
            if (maxScroll > 0) {
                int barX = playersBoxX + boxW - 6;
                graphics.m_280509_(barX, playersBoxY + 1, barX + 4, playersBoxY + playersBoxH - 1, 0xFF2A2A2A);
                // For 12 players: 60 * 4 / 12 = 20 px thumb, and maxScroll is 8.
                int thumbHeight = Math.max(8, (playersBoxH - 2) * visiblePlayerItems / onlinePlayers.size());
                int thumbY = playersBoxY + 1 + ((playersBoxH - 2 - thumbHeight) * playerScrollOffset / maxScroll);
                graphics.m_280509_(barX, thumbY, barX + 4, thumbY + thumbHeight, 0xFF888888);
            }
        }

        // Drawn at y+208, which is between the player box ending near y+180 and the buttons at
        // y+229.
        if (errorMessage != null) {
            Component err = Component.m_237113_(errorMessage).m_130944_(ChatFormatting.RED, ChatFormatting.BOLD);
            graphics.m_280614_(this.f_96547_, err, x + (guiWidth - this.f_96547_.m_92852_(err)) / 2, y + 208, 0xFFFFFF, false);
        }

        // Called after the panel is drawn, so whatever the superclass draws appears on top of it.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
