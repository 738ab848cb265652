/*
 * Builds a centered admin panel with eight ON/OFF toggles, each paired with a "?" button that
 * opens an AdminSettingInfoScreen explaining that setting. Each toggle reads its current value
 * from ClientParkourManager, stores the inverted value there, sends an UpdateAdminSettingPacket
 * with a fixed numeric id through ModMessages, posts a local chat line and then relabels all
 * toggles through refreshButtons. The Defaults button writes a fixed set of values through the
 * same setters and ids. Back and the handled key open a fresh ParkourMenuScreen, while the X
 * button calls the inherited m_7379_. Rendering draws the frame, then the widgets through the
 * superclass, then the row labels at offsets that must track the button rows.
 */
package net.ixsanix.tzparkour.gui;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.ixsanix.tzparkour.parkour.ClientParkourManager;

/**
 * Keeps no setting values of its own: every toggle decision and every label is read back from
 * ClientParkourManager, so the buttons show the client-side values at the moment they are built or
 * refreshed.
 */
public class AdminPanelScreen extends Screen {
    
    /**
     * Fixed panel width in pixels. The layout and render methods both center the panel with
     * (screen width - 310) / 2, so frame and buttons move together; on an 854 px wide screen x =
     * (854 - 310) / 2 = 272.
     */
    private final int guiWidth = 310;
    /**
     * The eighth toggle row ends at y + 300 and the bottom buttons start at y + 340 - 20 - 8 = y +
     * 312, leaving a 12 px gap; adding a row needs a larger height here.
     */
    private final int guiHeight = 340;
    
    /**
     * Only the toggles are kept in fields, because refreshButtons must relabel them after a
     * change; the info, X, Back and Defaults buttons are never touched again. These fields stay
     * null until the layout method assigns them.
     */
    private net.minecraft.client.gui.components.Button invincibleButton;
    private net.minecraft.client.gui.components.Button hungerButton;
    private net.minecraft.client.gui.components.Button invisibleButton;
    private net.minecraft.client.gui.components.Button collisionsButton;
    private net.minecraft.client.gui.components.Button teleportsButton;
    private net.minecraft.client.gui.components.Button bigTextsButton;
    private net.minecraft.client.gui.components.Button showSpeedButton;
    private net.minecraft.client.gui.components.Button adminBuildButton;
    
    public AdminPanelScreen() {
        // This title goes to the superclass only; the heading drawn in the render method is a
        // separate gold bold copy of the same text.
        super(Component.m_237113_("Admin Panel"));
    }
    
    /**
     * Lays out every widget relative to the centered panel origin. The order is X, Back, Defaults,
     * then eight toggle and info pairs from top to bottom. Each toggle's first label comes from
     * the ClientParkourManager value at the time this runs.
     */
    @Override
    protected void m_7856_() {
        // Integer division centers the panel; on a screen narrower than 310 px the origin goes
        // negative and part of the panel lies off screen.
        int x = (this.f_96543_ - guiWidth) / 2;
        int y = (this.f_96544_ - guiHeight) / 2;
        
        // X Exit button
        int xButtonSize = 18;
        // The X button sits 6 px inside the top-right corner, at x + 310 - 18 - 6 = x + 286 and y
        // + 6. Unlike Back and the key handler, it calls m_7379_ and does not open
        // ParkourMenuScreen.
        this.m_142416_(
            net.minecraft.client.gui.components.Button.m_253074_(
                Component.m_237113_("X").m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD), 
                button -> this.m_7379_()
            ).m_252987_(x + guiWidth - xButtonSize - 6, y + 6, xButtonSize, xButtonSize).m_253136_()
        );
        
        // Back button (centered at bottom)
        int backButtonWidth = 100;
        int backButtonHeight = 20;
        // Back is centered at x + (310 - 100) / 2 = x + 105, with its top at y + 340 - 20 - 8 = y
        // + 312, so it ends 8 px above the panel's bottom edge.
        this.m_142416_(
            net.minecraft.client.gui.components.Button.m_253074_(
                Component.m_237113_("Back").m_130940_(ChatFormatting.WHITE), 
                button -> returnToLeaderboard()
            ).m_252987_(x + (guiWidth - backButtonWidth) / 2, y + guiHeight - backButtonHeight - 8, backButtonWidth, backButtonHeight).m_253136_()
        );
        
        // Defaults button (bottom left)
        int defaultsButtonWidth = 65;
        // Defaults shares the Back row and height but is pinned 14 px from the left edge, which
        // mirrors rightMargin on the other side. At width 65 it ends at x + 79, clear of Back,
        // which starts at x + 105.
        this.m_142416_(
            net.minecraft.client.gui.components.Button.m_253074_(
                Component.m_237113_("Defaults").m_130940_(ChatFormatting.YELLOW),
                button -> applyDefaults()
            ).m_252987_(x + 14, y + guiHeight - backButtonHeight - 8, defaultsButtonWidth, backButtonHeight).m_253136_()
        );
        
        // Settings layout - aligned columns
        int buttonWidth = 52;
        int buttonHeight = 20;
        int rightMargin = 14;
        int iconWidth = 20;
        // Width of one toggle row: button, 5 px gap and icon, so 52 + 5 + 20 = 77.
        int totalWidth = buttonWidth + 5 + iconWidth;
        
        // Calculate positions for right alignment
        int roxMargin = x + guiWidth - rightMargin - totalWidth;
        // Right-aligns the row: the toggle starts at x + 310 - 14 - 77 = x + 219, and the icon
        // starts at x + 219 + 52 + 5 = x + 276 and ends at x + 296, exactly 14 px from the right
        // edge.
        int roxToggle = roxMargin; // ToggleButton starting X
        int roxIcon = roxMargin + buttonWidth + 5; // Icon starting X
        
        // Rows start below the separator at y + 28. With spacing 34 they fall at y + 42, 76, 110,
        // 144, 178, 212, 246 and 280. The render method hardcodes each label at row top + 6, so
        // changing startY or spacing means updating those label offsets too.
        int startY = y + 42;
        int spacing = 34;

        // Invincible ON/OFF button (with icon)
        invincibleButton = net.minecraft.client.gui.components.Button.m_253074_(
            getToggleComponent(ClientParkourManager.isInvincible()),
            button -> {
                // The steps run in a fixed order: invert the stored value, write it locally, send
                // it to the server, announce it, then relabel. refreshButtons reads the value back
                // from ClientParkourManager, so calling it before the setter would show the old
                // state.
                boolean newState = !ClientParkourManager.isInvincible();
                ClientParkourManager.setInvincible(newState);
                // Id 2 goes with the invincible flag, both here and in applyDefaults. Each
                // setting's id must match in both places, and no two settings in this screen share
                // an id.
                net.ixsanix.tzparkour.network.ModMessages.sendToServer(new net.ixsanix.tzparkour.network.UpdateAdminSettingPacket(2, newState));
                sendToggleMessage("Invincible/Fall Damage", newState);
                refreshButtons();
            }
        ).m_252987_(roxToggle, startY, buttonWidth, buttonHeight).m_253136_();
        this.m_142416_(invincibleButton);
        
        // Invincible info icon
        this.m_142416_(
            net.minecraft.client.gui.components.Button.m_253074_(
                Component.m_237113_("?").m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD),
                button -> {
                    // The click does nothing when f_96541_ is null. Passing this as the parent
                    // lets the info screen's Back button and key handler return to this same panel
                    // instance rather than a new one.
                    if (this.f_96541_ != null) {
                        String opacityDesc = "When this function is ON you are immune to any damage and fall damage animation is turned off. ";
                        Component opacityComponent = Component.m_237113_(opacityDesc).m_130940_(ChatFormatting.WHITE)
                            .m_7220_(Component.m_237113_("(default ON)").m_130940_(ChatFormatting.YELLOW));
                        this.f_96541_.m_91152_(new net.ixsanix.tzparkour.gui.AdminSettingInfoScreen("Invincible/Fall Damage", opacityComponent, this));
                    }
                }
            ).m_252987_(roxIcon, startY, iconWidth, buttonHeight).m_253136_()
        );
        
        // Toggle and icon in a row share one y value; the cursor then advances by the same
        // spacing, so every pair stays aligned.
        startY += spacing;

        // Hunger ON/OFF button
        hungerButton = net.minecraft.client.gui.components.Button.m_253074_(
            getToggleComponent(ClientParkourManager.isHungerEnabled()),
            button -> {
                boolean newState = !ClientParkourManager.isHungerEnabled();
                ClientParkourManager.setHungerEnabled(newState);
                // Hunger uses id 1. The ids do not follow the on-screen row order (2, 1, 3, 5, 4,
                // 6, 7, 8), so a new row cannot take its id from its position.
                net.ixsanix.tzparkour.network.ModMessages.sendToServer(new net.ixsanix.tzparkour.network.UpdateAdminSettingPacket(1, newState));
                sendToggleMessage("Hunger", newState);
                refreshButtons();
            }
        ).m_252987_(roxToggle, startY, buttonWidth, buttonHeight).m_253136_();
        this.m_142416_(hungerButton);
        
        // Hunger info icon
        this.m_142416_(
            net.minecraft.client.gui.components.Button.m_253074_(
                Component.m_237113_("?").m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD),
                button -> {
                    if (this.f_96541_ != null) {
                        // Each description ends with a yellow default marker added through
                        // m_7220_. These markers currently agree with the values applyDefaults
                        // writes, and the two must be changed together.
                        String desc = "Turns ON and OFF hunger progression. ";
                        Component descComponent = Component.m_237113_(desc).m_130940_(ChatFormatting.WHITE)
                            .m_7220_(Component.m_237113_("(default OFF)").m_130940_(ChatFormatting.YELLOW));
                        this.f_96541_.m_91152_(new net.ixsanix.tzparkour.gui.AdminSettingInfoScreen("Hunger", descComponent, this));
                    }
                }
            ).m_252987_(roxIcon, startY, iconWidth, buttonHeight).m_253136_()
        );

        startY += spacing;

        // Invisible ON/OFF button
        invisibleButton = net.minecraft.client.gui.components.Button.m_253074_(
            getToggleComponent(ClientParkourManager.isInvisible()),
            button -> {
                boolean newState = !ClientParkourManager.isInvisible();
                ClientParkourManager.setInvisible(newState);
                net.ixsanix.tzparkour.network.ModMessages.sendToServer(new net.ixsanix.tzparkour.network.UpdateAdminSettingPacket(3, newState));
                // The chat name and the row label both say Opacity, for the value stored through
                // setInvisible and sent with id 3.
                sendToggleMessage("Opacity", newState);
                refreshButtons();
            }
        ).m_252987_(roxToggle, startY, buttonWidth, buttonHeight).m_253136_();
        this.m_142416_(invisibleButton);
        
        // Invisible info icon
        this.m_142416_(
            net.minecraft.client.gui.components.Button.m_253074_(
                Component.m_237113_("?").m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD),
                button -> {
                    if (this.f_96541_ != null) {
                        String invisibleDesc = "Players becames more transparent when you come closer to them. Chests can be looted through other players. ";
                        Component invisibleComponent = Component.m_237113_(invisibleDesc).m_130940_(ChatFormatting.WHITE)
                            .m_7220_(Component.m_237113_("(default ON)").m_130940_(ChatFormatting.YELLOW));
                        this.f_96541_.m_91152_(new net.ixsanix.tzparkour.gui.AdminSettingInfoScreen("Opacity", invisibleComponent, this));
                    }
                }
            ).m_252987_(roxIcon, startY, iconWidth, buttonHeight).m_253136_()
        );
        
        startY += spacing;

        // Collisions ON/OFF button
        collisionsButton = net.minecraft.client.gui.components.Button.m_253074_(
            getToggleComponent(ClientParkourManager.isCollisionsEnabled()),
            button -> {
                boolean newState = !ClientParkourManager.isCollisionsEnabled();
                ClientParkourManager.setCollisionsEnabled(newState);
                // Collisions sends id 5, while the Teleports row below it sends 4.
                net.ixsanix.tzparkour.network.ModMessages.sendToServer(new net.ixsanix.tzparkour.network.UpdateAdminSettingPacket(5, newState));
                sendToggleMessage("Collisions", newState);
                refreshButtons();
            }
        ).m_252987_(roxToggle, startY, buttonWidth, buttonHeight).m_253136_();
        this.m_142416_(collisionsButton);
        
        // Collisions info icon
        this.m_142416_(
            net.minecraft.client.gui.components.Button.m_253074_(
                Component.m_237113_("?").m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD),
                button -> {
                    if (this.f_96541_ != null) {
                        String collisionsDesc = "If this function is turned OFF you can walkthrough players without any collision so you don't block each others. ";
                        Component collisionsComponent = Component.m_237113_(collisionsDesc).m_130940_(ChatFormatting.WHITE)
                            .m_7220_(Component.m_237113_("(default OFF)").m_130940_(ChatFormatting.YELLOW));
                        this.f_96541_.m_91152_(new net.ixsanix.tzparkour.gui.AdminSettingInfoScreen("Collisions", collisionsComponent, this));
                    }
                }
            ).m_252987_(roxIcon, startY, iconWidth, buttonHeight).m_253136_()
        );
        
        startY += spacing;

        // Teleports ON/OFF button
        teleportsButton = net.minecraft.client.gui.components.Button.m_253074_(
            getToggleComponent(ClientParkourManager.isTeleportsEnabled()),
            button -> {
                boolean newState = !ClientParkourManager.isTeleportsEnabled();
                ClientParkourManager.setTeleportsEnabled(newState);
                // Teleports uses id 4, the same id applyDefaults sends with true.
                net.ixsanix.tzparkour.network.ModMessages.sendToServer(new net.ixsanix.tzparkour.network.UpdateAdminSettingPacket(4, newState));
                sendToggleMessage("Teleports", newState);
                refreshButtons();
            }
        ).m_252987_(roxToggle, startY, buttonWidth, buttonHeight).m_253136_();
        this.m_142416_(teleportsButton);
        
        // Teleports info icon
        this.m_142416_(
            net.minecraft.client.gui.components.Button.m_253074_(
                Component.m_237113_("?").m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD),
                button -> {
                    if (this.f_96541_ != null) {
                        String teleportsDesc = "In main Leaderboard window you can see and teleport to specific parkour location with button in upper left corner, only if this function is turned ON. ";
                        Component teleportsComponent = Component.m_237113_(teleportsDesc).m_130940_(ChatFormatting.WHITE)
                            .m_7220_(Component.m_237113_("(default ON)").m_130940_(ChatFormatting.YELLOW));
                        this.f_96541_.m_91152_(new net.ixsanix.tzparkour.gui.AdminSettingInfoScreen("Teleports", teleportsComponent, this));
                    }
                }
            ).m_252987_(roxIcon, startY, iconWidth, buttonHeight).m_253136_()
        );
        
        startY += spacing;

        // Big Texts ON/OFF button
        bigTextsButton = net.minecraft.client.gui.components.Button.m_253074_(
            getToggleComponent(ClientParkourManager.isBigTextsEnabled()),
            button -> {
                boolean newState = !ClientParkourManager.isBigTextsEnabled();
                ClientParkourManager.setBigTextsEnabled(newState);
                // Big Texts uses id 6; its handler follows the same invert, store, send, announce
                // and relabel sequence as the rows above.
                net.ixsanix.tzparkour.network.ModMessages.sendToServer(new net.ixsanix.tzparkour.network.UpdateAdminSettingPacket(6, newState));
                sendToggleMessage("Big Texts", newState);
                refreshButtons();
            }
        ).m_252987_(roxToggle, startY, buttonWidth, buttonHeight).m_253136_();
        this.m_142416_(bigTextsButton);
        
        // Big Texts info icon
        this.m_142416_(
            net.minecraft.client.gui.components.Button.m_253074_(
                Component.m_237113_("?").m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD),
                button -> {
                    if (this.f_96541_ != null) {
                        String bigTextsDesc = "Big Texts appears after you finish map in first, second or third position on the given section. ";
                        Component bigTextsComponent = Component.m_237113_(bigTextsDesc).m_130940_(ChatFormatting.WHITE)
                            .m_7220_(Component.m_237113_("(default ON)").m_130940_(ChatFormatting.YELLOW));
                        this.f_96541_.m_91152_(new net.ixsanix.tzparkour.gui.AdminSettingInfoScreen("Big Texts", bigTextsComponent, this));
                    }
                }
            ).m_252987_(roxIcon, startY, iconWidth, buttonHeight).m_253136_()
        );
        
        startY += spacing;

        // Show Speed ON/OFF button
        showSpeedButton = net.minecraft.client.gui.components.Button.m_253074_(
            getToggleComponent(ClientParkourManager.isShowSpeedEnabled()),
            button -> {
                boolean newState = !ClientParkourManager.isShowSpeedEnabled();
                ClientParkourManager.setShowSpeedEnabled(newState);
                // Show Speed uses id 7, matching the packet sent for it in applyDefaults.
                net.ixsanix.tzparkour.network.ModMessages.sendToServer(new net.ixsanix.tzparkour.network.UpdateAdminSettingPacket(7, newState));
                sendToggleMessage("Show Speed", newState);
                refreshButtons();
            }
        ).m_252987_(roxToggle, startY, buttonWidth, buttonHeight).m_253136_();
        this.m_142416_(showSpeedButton);
        
        // Show Speed info icon
        this.m_142416_(
            net.minecraft.client.gui.components.Button.m_253074_(
                Component.m_237113_("?").m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD),
                button -> {
                    if (this.f_96541_ != null) {
                        String speedDesc = "Shows speed of player in blocks per second. ";
                        Component speedComponent = Component.m_237113_(speedDesc).m_130940_(ChatFormatting.WHITE)
                            .m_7220_(Component.m_237113_("(Default ON)").m_130940_(ChatFormatting.YELLOW));
                        this.f_96541_.m_91152_(new net.ixsanix.tzparkour.gui.AdminSettingInfoScreen("Show Speed", speedComponent, this));
                    }
                }
            ).m_252987_(roxIcon, startY, iconWidth, buttonHeight).m_253136_()
        );
        
        // The eighth and last row lands at y + 280 and ends at y + 300, above the Back and
        // Defaults row at y + 312.
        startY += spacing;

        // Admin Build ON/OFF button
        adminBuildButton = net.minecraft.client.gui.components.Button.m_253074_(
            getToggleComponent(ClientParkourManager.isAdminBuildEnabled()),
            button -> {
                boolean newState = !ClientParkourManager.isAdminBuildEnabled();
                ClientParkourManager.setAdminBuildEnabled(newState);
                // Admin Build uses id 8, the highest id sent from this screen.
                net.ixsanix.tzparkour.network.ModMessages.sendToServer(new net.ixsanix.tzparkour.network.UpdateAdminSettingPacket(8, newState));
                sendToggleMessage("Admin Build", newState);
                refreshButtons();
            }
        ).m_252987_(roxToggle, startY, buttonWidth, buttonHeight).m_253136_();
        this.m_142416_(adminBuildButton);
        
        // Admin Build info icon
        this.m_142416_(
            net.minecraft.client.gui.components.Button.m_253074_(
                Component.m_237113_("?").m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD),
                button -> {
                    if (this.f_96541_ != null) {
                        // The description is built from alternating white and red segments rather
                        // than one string, so the red phrases keep their color when the info
                        // screen word-wraps and centers the text.
                        Component buildComponent = Component.m_237113_("Only ").m_130940_(ChatFormatting.WHITE)
                            .m_7220_(Component.m_237113_("Admin can place blocks").m_130940_(ChatFormatting.RED))
                            .m_7220_(Component.m_237113_(" on map. If this function is ").m_130940_(ChatFormatting.WHITE))
                            .m_7220_(Component.m_237113_("OFF").m_130940_(ChatFormatting.RED))
                            .m_7220_(Component.m_237113_(" then ").m_130940_(ChatFormatting.WHITE))
                            .m_7220_(Component.m_237113_("every Player can place").m_130940_(ChatFormatting.RED))
                            .m_7220_(Component.m_237113_(" Blocks. ").m_130940_(ChatFormatting.WHITE))
                            .m_7220_(Component.m_237113_("(Default ON)").m_130940_(ChatFormatting.YELLOW));
                        this.f_96541_.m_91152_(new net.ixsanix.tzparkour.gui.AdminSettingInfoScreen("Admin Build", buildComponent, this));
                    }
                }
            ).m_252987_(roxIcon, startY, iconWidth, buttonHeight).m_253136_()
        );
    }
    
    /**
     * Posts a local chat line such as "Hunger turned OFF", with the state word in bold green for
     * ON or bold red for OFF. If f_96541_ or its f_91074_ is null it posts nothing, but the caller
     * has already stored the new value and sent the packet.
     */
    private void sendToggleMessage(String settingName, boolean newState) {
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            Component toggleMessage = Component.m_237113_(settingName + " turned ").m_130940_(ChatFormatting.GRAY)
                    .m_7220_(Component.m_237113_(newState ? "ON" : "OFF").m_130944_(newState ? ChatFormatting.GREEN : ChatFormatting.RED, ChatFormatting.BOLD));
            this.f_96541_.f_91074_.m_213846_(toggleMessage);
        }
    }
    
    /**
     * Used both when the toggles are built and in refreshButtons, so a toggle looks the same at
     * creation and after an update: bold green ON for true, bold red OFF for false.
     */
    private Component getToggleComponent(boolean state) {
        if (state) {
            return Component.m_237113_("ON").m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD);
        } else {
            return Component.m_237113_("OFF").m_130944_(ChatFormatting.RED, ChatFormatting.BOLD);
        }
    }
    
    /**
     * Rereads all eight values from ClientParkourManager on every call, so repeated calls give the
     * same labels. Because it is public, other code can call it after an outside change. The null
     * checks skip any toggle the layout method has not created yet.
     */
    public void refreshButtons() {
        if (invincibleButton != null) {
            invincibleButton.m_93666_(getToggleComponent(ClientParkourManager.isInvincible()));
        }
        if (hungerButton != null) {
            hungerButton.m_93666_(getToggleComponent(ClientParkourManager.isHungerEnabled()));
        }
        if (invisibleButton != null) {
            invisibleButton.m_93666_(getToggleComponent(ClientParkourManager.isInvisible()));
        }
        if (collisionsButton != null) {
            collisionsButton.m_93666_(getToggleComponent(ClientParkourManager.isCollisionsEnabled()));
        }
        if (teleportsButton != null) {
            teleportsButton.m_93666_(getToggleComponent(ClientParkourManager.isTeleportsEnabled()));
        }
        if (bigTextsButton != null) {
            bigTextsButton.m_93666_(getToggleComponent(ClientParkourManager.isBigTextsEnabled()));
        }
        if (showSpeedButton != null) {
            showSpeedButton.m_93666_(getToggleComponent(ClientParkourManager.isShowSpeedEnabled()));
        }
        if (adminBuildButton != null) {
            adminBuildButton.m_93666_(getToggleComponent(ClientParkourManager.isAdminBuildEnabled()));
        }
    }

    /**
     * Writes the default for every setting and sends all eight packets, even for settings already
     * at their default. It uses the same ids as the row handlers and posts one summary line
     * instead of a line per setting.
     */
    private void applyDefaults() {
        // Set all settings to their default values
        // Defaults: Invincible=ON, Hunger=OFF, Invisible=ON, Collisions=OFF, Teleports=ON, BigTexts=ON, ShowSpeed=ON, AdminBuild=ON
        ClientParkourManager.setInvincible(true);
        net.ixsanix.tzparkour.network.ModMessages.sendToServer(new net.ixsanix.tzparkour.network.UpdateAdminSettingPacket(2, true));
        
        ClientParkourManager.setHungerEnabled(false);
        net.ixsanix.tzparkour.network.ModMessages.sendToServer(new net.ixsanix.tzparkour.network.UpdateAdminSettingPacket(1, false));
        
        ClientParkourManager.setInvisible(true);
        net.ixsanix.tzparkour.network.ModMessages.sendToServer(new net.ixsanix.tzparkour.network.UpdateAdminSettingPacket(3, true));
        
        ClientParkourManager.setCollisionsEnabled(false);
        net.ixsanix.tzparkour.network.ModMessages.sendToServer(new net.ixsanix.tzparkour.network.UpdateAdminSettingPacket(5, false));
        
        ClientParkourManager.setTeleportsEnabled(true);
        net.ixsanix.tzparkour.network.ModMessages.sendToServer(new net.ixsanix.tzparkour.network.UpdateAdminSettingPacket(4, true));
        
        ClientParkourManager.setBigTextsEnabled(true);
        net.ixsanix.tzparkour.network.ModMessages.sendToServer(new net.ixsanix.tzparkour.network.UpdateAdminSettingPacket(6, true));
        
        ClientParkourManager.setShowSpeedEnabled(true);
        net.ixsanix.tzparkour.network.ModMessages.sendToServer(new net.ixsanix.tzparkour.network.UpdateAdminSettingPacket(7, true));
        
        ClientParkourManager.setAdminBuildEnabled(true);
        net.ixsanix.tzparkour.network.ModMessages.sendToServer(new net.ixsanix.tzparkour.network.UpdateAdminSettingPacket(8, true));
        
        // Relabels only after every setter has run, so all toggles show the new values in one
        // pass.
        refreshButtons();
        // Uses the same null guards as sendToggleMessage; the values are applied and sent even
        // when no message can be shown.
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            this.f_96541_.f_91074_.m_213846_(Component.m_237113_("Admin settings reset to defaults").m_130940_(ChatFormatting.YELLOW));
        }
    }
    
    /**
     * Opens a new ParkourMenuScreen rather than a stored parent, so no state from the menu this
     * panel came from is carried back. Does nothing when f_96541_ is null.
     */
    private void returnToLeaderboard() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(new ParkourMenuScreen());
        }
    }
    
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Key code 256 is handled here: it leads back to the menu and returns true, so the
        // superclass never sees it. Every other key falls through to the inherited handling.
        if (keyCode == 256) {
            returnToLeaderboard();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
    
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draw order matters: background, shadow, panel, border, title and separator come first;
        // then the superclass draws the widgets on top; the labels come last so nothing paints
        // over them.
        this.m_280273_(graphics);
        
        int x = (this.f_96543_ - guiWidth) / 2;
        int y = (this.f_96544_ - guiHeight) / 2;
        
        // Drop shadow
        int shadowOffset = 3;
        // The shadow is the panel rectangle shifted 3 px right and down and drawn before the
        // panel, so only the offset strip shows; the 0x77 top byte makes it partly transparent.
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
        Component title = Component.m_237113_("Admin Panel").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD);
        // Centers the title by its measured width; for a 66 px title, titleX = x + (310 - 66) / 2
        // = x + 122.
        int titleX = x + (guiWidth - this.f_96547_.m_92852_(title)) / 2;
        graphics.m_280614_(this.f_96547_, title, titleX, y + 10, 0xFFFFFF, false);
        
        // Separator
        int separatorY = y + 28;
        int darkSeparator = 0xFF444444;
        // A 1 px line from x + 10 to x + 300 at y + 28, between the title and the first row at y +
        // 42.
        graphics.m_280509_(x + 10, separatorY, x + guiWidth - 10, separatorY + 1, darkSeparator);
        
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        
        // Setting labels
        int labelX = x + 20;
        
        // cooldownLabel holds the Invincible/Fall Damage text. These label strings must match the
        // names passed to sendToggleMessage and to the info screens.
        Component cooldownLabel = Component.m_237113_("Invincible/Fall Damage").m_130940_(ChatFormatting.WHITE);
        Component hungerLabel = Component.m_237113_("Hunger").m_130940_(ChatFormatting.WHITE);
        Component invisibleLabel = Component.m_237113_("Opacity").m_130940_(ChatFormatting.WHITE);
        Component collisionsLabel = Component.m_237113_("Collisions").m_130940_(ChatFormatting.WHITE);
        Component teleportsLabel = Component.m_237113_("Teleports").m_130940_(ChatFormatting.WHITE);
        Component bigTextsLabel = Component.m_237113_("Big Texts").m_130940_(ChatFormatting.WHITE);
        Component showSpeedLabel = Component.m_237113_("Show Speed").m_130940_(ChatFormatting.WHITE);
        Component adminBuildLabel = Component.m_237113_("Admin Build").m_130940_(ChatFormatting.WHITE);
        
        // Each label sits 6 px below its row top (y + 42 + 6 = y + 48, then +34 per row). Labels
        // start at x + 20 and must end before the toggles begin at x + 219, which leaves 199 px
        // for the text.
        graphics.m_280614_(this.f_96547_, cooldownLabel, labelX, y + 48, 0xFFFFFF, false);
        graphics.m_280614_(this.f_96547_, hungerLabel, labelX, y + 82, 0xFFFFFF, false);
        graphics.m_280614_(this.f_96547_, invisibleLabel, labelX, y + 116, 0xFFFFFF, false);
        graphics.m_280614_(this.f_96547_, collisionsLabel, labelX, y + 150, 0xFFFFFF, false);
        graphics.m_280614_(this.f_96547_, teleportsLabel, labelX, y + 184, 0xFFFFFF, false);
        graphics.m_280614_(this.f_96547_, bigTextsLabel, labelX, y + 218, 0xFFFFFF, false);
        graphics.m_280614_(this.f_96547_, showSpeedLabel, labelX, y + 252, 0xFFFFFF, false);
        graphics.m_280614_(this.f_96547_, adminBuildLabel, labelX, y + 286, 0xFFFFFF, false);
    }
    
    @Override
    public boolean m_7043_() {
        // Returns false for every instance, regardless of state; AdminSettingInfoScreen overrides
        // the same method the same way.
        return false;
    }
}
