// Plain stand-in of Minecraft's PauseScreen: the game menu opened by Escape, with its "Back to Game" button (English labels, no language files).
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    private final boolean showPauseMenu;

    public PauseScreen(boolean showPauseMenu) {
        super(showPauseMenu ? Component.m_237113_("Game Menu") : Component.m_237113_("Game Paused"));
        this.showPauseMenu = showPauseMenu;
    }

    /** init: the "Back to Game" button (the only one the stand-in has). */
    @Override
    protected void m_7856_() {
        if (showPauseMenu) {
            m_142416_(Button.m_253074_(Component.m_237113_("Back to Game"), button -> f_96541_.m_91152_(null))
                    .m_252987_(f_96543_ / 2 - 102, f_96544_ / 4 + 24 - 16, 204, 20).m_253136_());
        }
    }
}
