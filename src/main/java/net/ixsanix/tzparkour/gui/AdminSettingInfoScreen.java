package net.ixsanix.tzparkour.gui;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * Modal info screen that displays a description of a specific admin setting.
 * Shown when the user clicks the "?" icon next to a setting in the Admin Panel.
 */
public class AdminSettingInfoScreen extends Screen {
    
    /**
     * Popup explaining one admin setting. It holds the parent so closing restores the exact
     * previous screen, not a new one.
     */
    private final String settingTitle;
    private final Component descriptionComponent;
    private final Screen parentScreen;
    
    private final int guiWidth = 320;
    private final int guiHeight = 150;
    
    /**
     * Filled in init, because the font and width are only available then. Render guards against
     * null in case it runs before that.
     */
    private List<FormattedCharSequence> formattedLines;
    
    /**
     * Creates an info popup screen for an admin setting.
     *
     * @param settingTitle        the display title of the setting
     * @param descriptionComponent the rich-text description to render
     * @param parentScreen        the screen to return to on close
     */
    public AdminSettingInfoScreen(String settingTitle, Component descriptionComponent, Screen parentScreen) {
        super(Component.m_237113_(settingTitle));
        this.settingTitle = settingTitle;
        this.descriptionComponent = descriptionComponent;
        this.parentScreen = parentScreen;
    }
    
    /**
     * Creates an info popup screen for an admin setting with a plain-text description.
     *
     * @param settingTitle the display title of the setting
     * @param description  the plain-text description to render
     * @param parentScreen the screen to return to on close
     */
    public AdminSettingInfoScreen(String settingTitle, String description, Screen parentScreen) {
        // Plain-text overload. The text is styled white, matching the rich descriptions built by
        // the panel.
        this(settingTitle, Component.m_237113_(description).m_130940_(ChatFormatting.WHITE), parentScreen);
    }
    
    @Override
    protected void m_7856_() {
        int x = (this.f_96543_ - guiWidth) / 2;
        int y = (this.f_96544_ - guiHeight) / 2;
        
        // X Exit button
        int xButtonSize = 18;
        this.m_142416_(
            net.minecraft.client.gui.components.Button.m_253074_(
                Component.m_237113_("X").m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD), 
                button -> returnToParent()
            ).m_252987_(x + guiWidth - xButtonSize - 6, y + 6, xButtonSize, xButtonSize).m_253136_()
        );
        
        // Create formatted lines with word wrap
        int maxWidth = guiWidth - 36; // 18px margin on each side
        // Recomputed on every init, including resizes, so the wrapping follows the current font.
        this.formattedLines = this.f_96547_.m_92923_(descriptionComponent, maxWidth);
        
        // Back button (centered at bottom)
        int backButtonWidth = 100;
        int backButtonHeight = 20;
        this.m_142416_(
            net.minecraft.client.gui.components.Button.m_253074_(
                Component.m_237113_("Back").m_130940_(ChatFormatting.WHITE), 
                button -> returnToParent()
            ).m_252987_(x + (guiWidth - backButtonWidth) / 2, y + guiHeight - backButtonHeight - 10, backButtonWidth, backButtonHeight).m_253136_()
        );
    }
    
    private void returnToParent() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(this.parentScreen);
        }
    }
    
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Escape (GLFW 256) returns to the parent instead of closing the whole screen stack.
        if (keyCode == 256) {
            returnToParent();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
    
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        
        int x = (this.f_96543_ - guiWidth) / 2;
        int y = (this.f_96544_ - guiHeight) / 2;
        
        // Drop shadow
        int shadowOffset = 3;
        int shadowColor = 0x77000000;
        graphics.m_280509_(x + shadowOffset, y + shadowOffset, 
                     x + guiWidth + shadowOffset, y + guiHeight + shadowOffset, shadowColor);
        
        // Menu background
        int mainBg = 0xFF232323;
        graphics.m_280509_(x, y, x + guiWidth, y + guiHeight, mainBg);
        
        // Golden border
        int goldBorder = 0xFFFFCC00;
        graphics.m_280637_(x, y, guiWidth, guiHeight, goldBorder);
        
        // Title
        Component title = Component.m_237113_(settingTitle).m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD);
        int titleX = x + (guiWidth - this.f_96547_.m_92852_(title)) / 2;
        graphics.m_280614_(this.f_96547_, title, titleX, y + 12, 0xFFFFFF, false);
        
        // Separator
        int separatorY = y + 30;
        int darkSeparator = 0xFF444444;
        graphics.m_280509_(x + 10, separatorY, x + guiWidth - 10, separatorY + 1, darkSeparator);
        
        // Render the description text, each line centered
        if (this.formattedLines != null) {
            int textY = y + 42;
            for (FormattedCharSequence line : this.formattedLines) {
                int lineWidth = this.f_96547_.m_92724_(line);
                // Each wrapped line is centred on its own width, so ragged lines stay symmetric.
                int lineX = x + (guiWidth - lineWidth) / 2;
                graphics.m_280649_(this.f_96547_, line, lineX, textY, 0xFFFFFF, false);
                // 12px line pitch. Beyond roughly seven lines the text reaches the Back button at
                // y + 120.
                textY += 12;
            }
        }
        
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
    
    @Override
    public boolean m_7043_() {
        // Does not pause the game, matching the admin panel.
        return false;
    }
}
