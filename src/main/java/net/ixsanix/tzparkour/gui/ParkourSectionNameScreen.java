/*
 * Collects a section name on the client, either for a new parkour section spanning two block
 * positions or to rename an existing one identified by those positions. The edit box responder
 * mirrors typed text into currentName, and that field, not the box, feeds both the character
 * counter and confirm. Confirm trims the name, rejects empty input and compares the name
 * case-insensitively against the client's cached section list. It then sends a create or rename
 * packet to the server and closes, while cancel posts a chat line and closes. Enter and Escape map
 * to confirm and cancel.
 */
package net.ixsanix.tzparkour.gui;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.ixsanix.tzparkour.network.CreateParkourSectionPacket;
import net.ixsanix.tzparkour.network.ModMessages;
import net.ixsanix.tzparkour.network.RenameParkourSectionPacket;
import net.ixsanix.tzparkour.parkour.ClientParkourManager;
import net.ixsanix.tzparkour.parkour.ParkourSection;
import org.lwjgl.glfw.GLFW;

public class ParkourSectionNameScreen extends Screen {

    /**
     * Limits the edit box and is the base of the Characters Left counter.
     */
    private static final int MAX_CHARACTERS = 35;
    private final BlockPos startPos;
    private final BlockPos endPos;
    /**
     * Facing sent with a new section; the constructors without a yaw pass NaN.
     */
    private final float startYaw;
    /**
     * Fixed per constructor; it picks the title, the cancel message and which branch of confirm
     * runs.
     */
    private final boolean isRename;
    /**
     * Empty in create mode; in rename mode it holds the name present when the screen opened, used
     * to skip a rename that changes nothing.
     */
    private final String oldName;
    private EditBox nameInput;
    /**
     * Kept outside the edit box so the text survives when setup runs again and rebuilds the
     * widgets, for example after a window resize.
     */
    private String currentName = "";
    
    private final int guiWidth = 260;
    private final int guiHeight = 115;

    // Konstruktor für neue Sections (Create-Modus)
    public ParkourSectionNameScreen(BlockPos startPos, BlockPos endPos) {
        this(startPos, endPos, Float.NaN);
    }
    
    public ParkourSectionNameScreen(BlockPos startPos, BlockPos endPos, float startYaw) {
        super(Component.m_237113_("Parkour Section"));
        this.startPos = startPos;
        this.endPos = endPos;
        this.startYaw = startYaw;
        this.isRename = false;
        this.oldName = "";
    }

    // Konstruktor für Rename-Modus
    public ParkourSectionNameScreen(ParkourSection section) {
        // Takes positions, yaw and the current name from the section; a null name becomes an empty
        // string so later comparisons with oldName need no null check.
        super(Component.m_237113_("Rename Parkour Section"));
        this.startPos = section.getStartPos();
        this.endPos = section.getEndPos();
        this.startYaw = section.getStartYaw();
        this.isRename = true;
        this.oldName = section.getName() != null ? section.getName() : "";
        this.currentName = this.oldName;
    }

    // Konstruktor für Rename-Modus mit expliziten Positionen
    public ParkourSectionNameScreen(BlockPos startPos, BlockPos endPos, String existingName) {
        this(startPos, endPos, Float.NaN, existingName);
    }
    
    /**
     * Rename mode with given positions; a null existingName is treated as empty.
     */
    public ParkourSectionNameScreen(BlockPos startPos, BlockPos endPos, float startYaw, String existingName) {
        super(Component.m_237113_("Rename Parkour Section"));
        this.startPos = startPos;
        this.endPos = endPos;
        this.startYaw = startYaw;
        this.isRename = true;
        this.oldName = existingName != null ? existingName : "";
        this.currentName = this.oldName;
    }

    @Override
    protected void m_7856_() {
        int guiX = (this.f_96543_ - guiWidth) / 2;
        int guiY = (this.f_96544_ - guiHeight) / 2;

        // Texteingabe
        this.nameInput = new EditBox(this.f_96547_, guiX + 20, guiY + 30, guiWidth - 40, 20, Component.m_237113_("Section Name"));
        this.nameInput.m_94199_(MAX_CHARACTERS);
        // Restores the last typed text, or the old name in rename mode, into the freshly built
        // box.
        this.nameInput.m_94144_(this.currentName);
        this.nameInput.m_94151_(value -> this.currentName = value); // Aktualisiere currentName bei jeder Änderung
        // The box is not allowed to give up focus, so typing keeps going into it; it is also made
        // the initial focus below.
        this.nameInput.m_94190_(false);
        this.nameInput.m_93692_(true);
        this.m_142416_(this.nameInput);
        this.m_264313_(this.nameInput);

        // Two 105-wide buttons with a 10-pixel gap start at guiX + 20 and end at guiX + 240,
        // matching the edit box span of guiWidth - 40 = 220.
        int btnWidth = 105;
        // Bestätigen Button
        this.m_142416_(Button.m_253074_(Component.m_237113_("Save"), (btn) -> this.confirm())
                .m_252987_(guiX + 20, guiY + 75, btnWidth, 20).m_253136_());

        // Abbrechen Button
        this.m_142416_(Button.m_253074_(Component.m_237113_("Cancel"), (btn) -> this.cancel())
                .m_252987_(guiX + 20 + btnWidth + 10, guiY + 75, btnWidth, 20).m_253136_());
    }
    
    /**
     * Forwards the screen tick to the edit box, which is null until setup has run.
     */
    @Override
    public void m_86600_() {
        super.m_86600_();
        // Aktualisiere nur das Widget, aber currentName bleibt erhalten
        if (this.nameInput != null) {
            this.nameInput.m_94120_();
        }
    }

    private void confirm() {
        // Leading and trailing spaces are dropped, so "  Jump " becomes "Jump"; a blank or
        // all-space entry returns with the screen still open and no message.
        String value = this.currentName != null ? this.currentName.trim() : "";
        
        if (value.isEmpty()) return;

        // Rename compares case-insensitively with the old name, so turning "jump" into "Jump"
        // closes without sending a rename.
        if (this.isRename) {
            // Rename-Modus: Prüfe ob sich der Name wirklich geändert hat
            if (value.equalsIgnoreCase(this.oldName)) {
                // Name hat sich nicht geändert, einfach schließen
                this.m_7379_();
                return;
            }
            
            // Prüfe auf Duplikate (außer bei der zu umbenennenden Section selbst)
            for (ParkourSection section : ClientParkourManager.getSections()) {
                // A name match is allowed only when that section has the same start and end
                // positions as this one; any other match shows the red message, plays a sound and
                // returns with the screen open for another try.
                if (section.getName().equalsIgnoreCase(value)) {
                    // Prüfe ob es die gleiche Section ist (gleiche Positionen)
                    boolean isSameSection = section.getStartPos().equals(this.startPos) 
                                          && section.getEndPos().equals(this.endPos);
                    
                    if (!isSameSection) {
                        // Duplikat gefunden!
                        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                            Component errorMsg = Component.m_237113_("Section with name '")
                                    .m_130940_(ChatFormatting.RED)
                                    .m_7220_(Component.m_237113_(section.getName()).m_130940_(ChatFormatting.YELLOW))
                                    .m_7220_(Component.m_237113_("' already exists! Please enter a new name.").m_130940_(ChatFormatting.RED));
                            this.f_96541_.f_91074_.m_213846_(errorMsg);
                            this.f_96541_.f_91074_.m_5496_(SoundEvents.f_11797_, 1.0F, 1.0F);
                        }
                        return; // Namen sind ungültig
                    }
                }
            }
            
            // The server receives the trimmed new name and the section's positions, not the old
            // name.
            ModMessages.sendToServer(new RenameParkourSectionPacket(value, this.startPos, this.endPos));
            this.m_7379_();
        } else {
            // Create-Modus: Prüfe auf Duplikate
            for (ParkourSection section : ClientParkourManager.getSections()) {
                // In create mode any case-insensitive match rejects the name, since no existing
                // section can be the one being created.
                if (section.getName().equalsIgnoreCase(value)) {
                    // Duplikat gefunden!
                    if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                        Component errorMsg = Component.m_237113_("Section with name '")
                                .m_130940_(ChatFormatting.RED)
                                .m_7220_(Component.m_237113_(section.getName()).m_130940_(ChatFormatting.YELLOW))
                                .m_7220_(Component.m_237113_("' already exists! Please enter a new name.").m_130940_(ChatFormatting.RED));
                        this.f_96541_.f_91074_.m_213846_(errorMsg);
                        this.f_96541_.f_91074_.m_5496_(SoundEvents.f_11797_, 1.0F, 1.0F);
                    }
                    return; // Namen sind ungültig
                }
            }
            
            // Create-Modus: Sende an Server
            ModMessages.sendToServer(new CreateParkourSectionPacket(value, this.startPos, this.endPos, this.startYaw));
            
            // Grüne Erfolgsmeldung (gelber Name)
            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                // The success line is shown right after sending, without waiting for any reply
                // from the server.
                Component successMsg = Component.m_237113_("Section ")
                        .m_130940_(ChatFormatting.GREEN)
                        .m_7220_(Component.m_237113_(value).m_130940_(ChatFormatting.YELLOW))
                        .m_7220_(Component.m_237113_(" successfully created!").m_130940_(ChatFormatting.GREEN));
                this.f_96541_.f_91074_.m_213846_(successMsg);
            }
            
            this.m_7379_();
        }
    }

    /**
     * Reached from the Cancel button and from Escape, so both post the mode-specific red chat line
     * before closing.
     */
    private void cancel() {
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            String cancelMsg = isRename ? "Section renaming canceled" : "Section selection canceled";
            this.f_96541_.f_91074_.m_213846_(Component.m_237113_(cancelMsg).m_130940_(ChatFormatting.RED));
        }
        this.m_7379_();
    }

    /**
     * Offers each typed character to the edit box first; only characters it does not take reach
     * the default handling.
     */
    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        // Lasse EditBox das Zeichen verarbeiten
        if (this.nameInput != null && this.nameInput.m_5534_(codePoint, modifiers)) {
            return true;
        }
        return super.m_5534_(codePoint, modifiers);
    }

    /**
     * Enter and keypad Enter confirm and Escape cancels before the edit box sees them, so Escape
     * goes through cancel and its message rather than a plain close.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            this.confirm();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            this.cancel();
            return true;
        }
        // Lasse EditBox Tasten verarbeiten (wichtig für Backspace, Delete, Pfeiltasten, etc.)
        if (this.nameInput != null && this.nameInput.m_7933_(keyCode, scanCode, modifiers)) {
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * A click that lands in the edit box also makes it the screen's focused element, so key events
     * route to it.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (this.nameInput != null && this.nameInput.m_6375_(mouseX, mouseY, button)) {
            this.m_7522_(this.nameInput);
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Same draw order as the menu: shadow, opaque panel, green outline, title, counter, then the
     * widgets on top.
     */
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);

        int guiX = (this.f_96543_ - guiWidth) / 2;
        int guiY = (this.f_96544_ - guiHeight) / 2;

        // Schatten
        guiGraphics.m_280509_(guiX + 3, guiY + 3, guiX + guiWidth + 3, guiY + guiHeight + 3, 0x77000000);

        // Haupt-Panel (Dunkelgrau)
        guiGraphics.m_280509_(guiX, guiY, guiX + guiWidth, guiY + guiHeight, 0xFF2A2A2A);

        // Border
        guiGraphics.m_280637_(guiX, guiY, guiWidth, guiHeight, 0xFF55FF55);

        // Titel
        String titleString = isRename ? "Rename Section:" : "Enter Section Name:";
        Component titleComponent = Component.m_237113_(titleString);
        int textWidth = this.f_96547_.m_92852_(titleComponent);
        guiGraphics.m_280614_(this.f_96547_, titleComponent, guiX + (guiWidth - textWidth) / 2, guiY + 14, 0xFFFFFF, false);

        // Verbleibende Zeichen (unter dem Textfeld)
        int remaining = MAX_CHARACTERS - (this.currentName != null ? this.currentName.length() : 0);
        // Clamped at zero so the counter never shows a negative number.
        if (remaining < 0) remaining = 0;
        // Turns red at three or fewer characters left; e.g. a 32-character name gives 35 - 32 = 3
        // and is drawn red, while 31 characters gives 4 in grey.
        int color = remaining <= 3 ? 0xFFFF5555 : 0xFFAAAAAA;
        Component remainingComponent = Component.m_237113_("Characters Left: " + remaining);
        guiGraphics.m_280614_(this.f_96547_, remainingComponent, guiX + 20, guiY + 55, color, false);

        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    /**
     * Returning false keeps the game running while the name is entered.
     */
    @Override
    public boolean m_7043_() {
        return false;
    }
}
