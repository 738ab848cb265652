/*
 * Lists every section from ClientParkourManager.getSections() as a scrollable column of up to six
 * buttons. Picking one stores it with setActiveCheckpointSection, confirms in chat with a sound,
 * and finishes with m_7379_. The list is read afresh in refreshButtons, the scroll handler and the
 * render method, so scroll bounds and the scrollbar follow the list's current size. The X button
 * and key code 256 call m_7379_ directly and leave any stored selection untouched.
 */
package net.ixsanix.tzparkour.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.ixsanix.tzparkour.parkour.ClientParkourManager;
import net.ixsanix.tzparkour.parkour.ParkourSection;

public class SelectSectionForCheckpointsScreen extends Screen {
    /**
     * Panel size in pixels. The top-left corner is recomputed in each method as half the leftover
     * screen width and height.
     */
    private final int guiWidth = 280, guiHeight = 210;
    /**
     * First section shown. It is bounded again on every refresh, so it stays valid if the section
     * list shrinks.
     */
    private int scrollOffset = 0;
    private final int itemHeight = 24, visibleItems = 6;
    /**
     * Tracks only the section buttons, so the X button added during setup outlives each rebuild.
     */
    private final List<Button> sectionButtons = new ArrayList<>();

    public SelectSectionForCheckpointsScreen() {
        super(Component.m_237113_("Select Section"));
    }

    @Override
    protected void m_7856_() {
        int x = (this.f_96543_ - guiWidth) / 2, y = (this.f_96544_ - guiHeight) / 2;
        
        // Кнопка закрытия
        this.m_142416_(Button.m_253074_(Component.m_237113_("X").m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD), btn -> this.m_7379_())
                .m_252987_(x + guiWidth - 24, y + 6, 18, 18).m_253136_());

        refreshButtons();
    }

    /**
     * Swaps out the visible buttons. The old ones go through m_169411_, the offset is bounded to
     * 0..maxScroll, and new rows are built from sections[scrollOffset] onward. With 8 sections,
     * maxScroll is 2 and offset 2 shows sections 2 to 7.
     */
    private void refreshButtons() {
        for (Button btn : sectionButtons) m_169411_(btn);
        sectionButtons.clear();
        List<ParkourSection> sections = ClientParkourManager.getSections();
        int x = (this.f_96543_ - guiWidth) / 2, y = (this.f_96544_ - guiHeight) / 2;
        int startY = y + 34, listWidth = guiWidth - 30;

        int maxScroll = Math.max(0, sections.size() - visibleItems);
        scrollOffset = Mth.m_14045_(scrollOffset, 0, maxScroll);

        for (int i = 0; i < visibleItems; i++) {
            // Stops when fewer than six sections remain. With no sections, no button is made and
            // the render method shows the empty-list text instead.
            int index = scrollOffset + i; if (index >= sections.size()) break;
            ParkourSection section = sections.get(index);
            // Rows are 26 pixels apart (24 tall plus a 2 pixel gap), so the sixth row starts at
            // startY + 130.
            int itemY = startY + i * (itemHeight + 2);
            // The lambda captures this iteration's section, so each button stores its own section
            // when pressed.
            Button btn = Button.m_253074_(Component.m_237113_(section.getName()).m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD), b -> selectSection(section))
                    .m_252987_(x + 15, itemY, listWidth, itemHeight).m_253136_();
            sectionButtons.add(btn); this.m_142416_(btn);
        }
    }

    private void selectSection(ParkourSection section) {
        // Запоминаем выбранную секцию для чекпоинтов
        ClientParkourManager.setActiveCheckpointSection(section);
        
        // The message and sound need f_96541_ and its f_91074_ to be non-null. m_7379_ runs in
        // every case.
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            Component msg = Component.m_237113_("Section ").m_130940_(ChatFormatting.GREEN)
                    .m_7220_(Component.m_237113_(section.getName()).m_130940_(ChatFormatting.YELLOW))
                    .m_7220_(Component.m_237113_(" selected!").m_130940_(ChatFormatting.GREEN));
            this.f_96541_.f_91074_.m_213846_(msg);
            this.f_96541_.f_91074_.m_5496_(SoundEvents.f_11871_, 1.0f, 1.2f);
        }
        this.m_7379_();
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        List<ParkourSection> sections = ClientParkourManager.getSections();
        // The list is read again, so the limit matches what refreshButtons last saw unless the
        // sections changed in between. Each event moves exactly one row and returns true only when
        // the offset actually changed.
        int maxScroll = Math.max(0, sections.size() - visibleItems);
        if (maxScroll > 0) {
            if (delta > 0 && scrollOffset > 0) { scrollOffset--; refreshButtons(); return true; }
            else if (delta < 0 && scrollOffset < maxScroll) { scrollOffset++; refreshButtons(); return true; }
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Key code 256 is consumed and calls m_7379_ without changing the stored checkpoint
        // section.
        if (keyCode == 256) { this.m_7379_(); return true; }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The panel is drawn before the parent render call so the buttons appear on top of it. The
        // empty text and scrollbar are drawn afterwards.
        this.m_280273_(graphics);
        int x = (this.f_96543_ - guiWidth) / 2, y = (this.f_96544_ - guiHeight) / 2;
        graphics.m_280509_(x + 3, y + 3, x + guiWidth + 3, y + guiHeight + 3, 0x77000000);
        graphics.m_280509_(x, y, x + guiWidth, y + guiHeight, 0xFF232323);
        graphics.m_280637_(x, y, guiWidth, guiHeight, 0xFF55AAFF);
        Component title = Component.m_237113_("Select Section").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD);
        graphics.m_280614_(this.f_96547_, title, x + (guiWidth - this.f_96547_.m_92852_(title)) / 2, y + 10, 0xFFFFFF, false);
        graphics.m_280509_(x + 10, y + 26, x + guiWidth - 10, y + 27, 0xFF444444);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        List<ParkourSection> sections = ClientParkourManager.getSections();
        // With no sections, a gray notice is centered at y + 90 in place of the list.
        if (sections.isEmpty()) {
            Component emptyText = Component.m_237113_("No sections created yet.").m_130940_(ChatFormatting.GRAY);
            graphics.m_280614_(this.f_96547_, emptyText, x + (guiWidth - this.f_96547_.m_92852_(emptyText)) / 2, y + 90, 0xAAAAAA, false);
        } else {
            int maxScroll = Math.max(0, sections.size() - visibleItems);
            // Showing the bar only when maxScroll is positive also keeps the thumb formula from
            // dividing by zero.
            if (maxScroll > 0) {
                int scrollbarHeight = visibleItems * (itemHeight + 2) - 2; int barY = y + 34;
                // Proportional thumb, with a floor of 20 pixels. With 8 sections it is 154 * 6 / 8
                // = 115. With 60 sections, 924 / 60 = 15 is raised to 20.
                int thumbHeight = Math.max(20, scrollbarHeight * visibleItems / sections.size());
                // With 8 sections the spare track is 154 - 115 = 39 pixels, so offset 1 puts the
                // thumb at barY + 19 (integer division) and offset 2 at barY + 39.
                int thumbY = barY + (scrollbarHeight - thumbHeight) * scrollOffset / maxScroll;
                graphics.m_280509_(x + guiWidth - 10, barY, x + guiWidth - 7, barY + scrollbarHeight, 0xFF333333);
                graphics.m_280509_(x + guiWidth - 10, thumbY, x + guiWidth - 7, thumbY + thumbHeight, 0xFFAAAAAA);
            }
        }
    }

    @Override
    public boolean m_7043_() { return false; }
}
