/*
 * Lists each ParkourSection returned by ClientParkourManager.getSections() as a column of named
 * buttons, six rows at a time, inside a centered 280 by 210 panel. A clicked section goes to
 * ClientParkourManager.setActiveRemoverSection, and then m_7379_ is called. refreshButtons builds
 * the visible slice from scrollOffset, and the wheel handler moves scrollOffset by one and
 * rebuilds. The render pass draws the panel and the widgets, then a proportional scrollbar from
 * the same offset. The section list is read again on every call, so the slice, the scroll limit
 * and the scrollbar follow whatever the manager holds at that moment.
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

public class SelectSectionForRemoverScreen extends Screen {

    private final int guiWidth = 280;
    private final int guiHeight = 210;
    
    /**
     * Index of the first section shown; refreshButtons holds it between 0 and sections.size() - 6,
     * so with 4 sections it is forced back to 0.
     */
    private int scrollOffset = 0;
    /**
     * Rows are placed with a 2 pixel gap, so each row takes 26 pixels.
     */
    private final int itemHeight = 24;
    private final int visibleItems = 6;
    /**
     * Holds only the section buttons currently added, so a rebuild can remove exactly those and
     * leave the X button in place.
     */
    private final List<Button> sectionButtons = new ArrayList<>();

    public SelectSectionForRemoverScreen() {
        // Titre sobre et descriptif
        super(Component.m_237113_("Select Section for Remover"));
    }

    @Override protected void m_7856_() {
        // The panel origin is recomputed from f_96543_ and f_96544_ in each method rather than
        // stored; for example f_96543_ = 480 gives x = (480 - 280) / 2 = 100.
        int x = (this.f_96543_ - guiWidth) / 2;
        int y = (this.f_96544_ - guiHeight) / 2;
        
        // --- BOUTON FERMER ---
        this.m_142416_(Button.m_253074_(
                Component.m_237113_("X").m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD), 
                btn -> m_7379_())
                .m_252987_(x + guiWidth - 24, y + 6, 18, 18).m_253136_());

        // Builds the first page; any existing scrollOffset is kept, but it is first bounded
        // against the current list size.
        refreshButtons();
    }

    private void refreshButtons() {
        // Old buttons must be removed before new ones are added, otherwise every scroll would
        // stack another page of buttons over the last.
        for (Button btn : sectionButtons) this.m_169411_(btn);
        sectionButtons.clear();
        
        List<ParkourSection> sections = ClientParkourManager.getSections();
        int x = (this.f_96543_ - guiWidth) / 2;
        int y = (this.f_96544_ - guiHeight) / 2;
        
        int startY = y + 34; // Sous la ligne de séparation
        int listWidth = 250; // Largeur des boutons
        
        // With 10 sections maxScroll is 4, so the offsets 0 to 4 show rows 0-5 up to rows 4-9;
        // with 6 or fewer sections it is 0 and nothing scrolls.
        int maxScroll = Math.max(0, sections.size() - visibleItems);
        // Uses the bounds 0 and maxScroll, which matters when the list has shrunk since the last
        // rebuild and the old offset would point past the end.
        this.scrollOffset = Mth.m_14045_(this.scrollOffset, 0, maxScroll);

        for (int i = 0; i < visibleItems; i++) {
            int index = scrollOffset + i;
            // Stops early when fewer than six sections remain after the offset, leaving the lower
            // rows empty.
            if (index >= sections.size()) break;
            
            ParkourSection section = sections.get(index);
            // Row i starts at startY + 26 * i, so the sixth row (i = 5) starts 130 pixels below
            // startY.
            int itemY = startY + (i * (itemHeight + 2));
            
            // Boutons des sections centrés
            Button btn = Button.m_253074_(
                    Component.m_237113_(section.getName()).m_130944_(ChatFormatting.DARK_AQUA, ChatFormatting.BOLD), 
                    b -> selectSection(section))
                    .m_252987_(x + 15, itemY, listWidth, itemHeight).m_253136_();
            
            sectionButtons.add(btn);
            this.m_142416_(btn);
        }
    }

    private void selectSection(ParkourSection section) {
        // The selection is stored before any feedback, so it takes effect even when the chat
        // message and the sound are skipped.
        ClientParkourManager.setActiveRemoverSection(section);
        
        // The message and the sound need both f_96541_ and its f_91074_ to be non-null; the
        // m_7379_ call below runs either way.
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            Component msg = Component.m_237113_("Section ").m_130940_(ChatFormatting.GREEN)
                    .m_7220_(Component.m_237113_(section.getName()).m_130940_(ChatFormatting.YELLOW))
                    .m_7220_(Component.m_237113_(" selected for remover!").m_130940_(ChatFormatting.GREEN));
            this.f_96541_.f_91074_.m_213846_(msg);
            
            // Petit son de validation satisfaisant
            this.f_96541_.f_91074_.m_5496_(SoundEvents.f_11871_, 1.0f, 1.2f);
        }
        
        this.m_7379_();
    }

    @Override public boolean m_6050_(double mouseX, double mouseY, double delta) {
        List<ParkourSection> sections = ClientParkourManager.getSections();
        int maxScroll = Math.max(0, sections.size() - visibleItems);
        // When everything fits on one page the event goes straight to super and this screen does
        // not consume it.
        if (maxScroll <= 0) return super.m_6050_(mouseX, mouseY, delta);
        
        // A positive delta steps one row toward the start of the list and a negative delta one row
        // toward the end; the rebuild shows the new slice, and true marks the event handled.
        if (delta > 0 && scrollOffset > 0) { scrollOffset--; refreshButtons(); return true; } 
        else if (delta < 0 && scrollOffset < maxScroll) { scrollOffset++; refreshButtons(); return true; }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    /**
     * Key code 256 calls m_7379_ and reports the key as handled; any other key goes to super.
     */
    @Override public boolean m_7933_(int keyCode, int scanCode, int modifiers) { if (keyCode == 256) { this.m_7379_(); return true; } return super.m_7933_(keyCode, scanCode, modifiers); }

    @Override public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Layers are drawn back to front: a shadow offset by 3 pixels, the fill, the outline, the
        // title and the separator, and only then super, so the buttons are painted over the panel.
        this.m_280273_(graphics);
        int x = (this.f_96543_ - guiWidth) / 2; 
        int y = (this.f_96544_ - guiHeight) / 2;
        
        // --- 1. DROP SHADOW (Ombre) --- Pour faire flotter la fenêtre
        graphics.m_280509_(x + 3, y + 3, x + guiWidth + 3, y + guiHeight + 3, 0x77000000);
        
        // --- 2. FOND SOMBRE ---
        graphics.m_280509_(x, y, x + guiWidth, y + guiHeight, 0xFF232323);
        
        // --- 3. TRACÉS PRÉCIS ---
        // Cyan d'accentuation
        graphics.m_280637_(x, y, guiWidth, guiHeight, 0xFF00AAAA);
        
        // --- 4. TITRE ---
        Component title = Component.m_237113_("Select Section for Remover").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD);
        // Centers the title by taking its measured width from 280 and halving what is left.
        graphics.m_280614_(this.f_96547_, title, x + (guiWidth - this.f_96547_.m_92852_(title)) / 2, y + 10, 0xFFFFFF, false);
        
        // Ligne de séparation fine
        graphics.m_280509_(x + 10, y + 26, x + guiWidth - 10, y + 27, 0xFF444444);

        // --- 5. RENDU LOGIQUE ---
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        List<ParkourSection> sections = ClientParkourManager.getSections();
        // With no sections no buttons exist, so a gray notice is centered at y + 90 in the empty
        // list area.
        if (sections.isEmpty()) {
            Component emptyText = Component.m_237113_("No sections created yet.").m_130940_(ChatFormatting.GRAY);
            graphics.m_280614_(this.f_96547_, emptyText, x + (guiWidth - this.f_96547_.m_92852_(emptyText)) / 2, y + 90, 0xAAAAAA, false);
        } else {
            // --- LA SCROLLBAR ---
            int maxScroll = Math.max(0, sections.size() - visibleItems);
            // The scrollbar is drawn only when there is more than one page, which also keeps
            // maxScroll from being zero in the division below.
            if (maxScroll > 0) {
                // Six rows of 26 pixels, minus the gap that would follow the last row.
                int scrollbarHeight = visibleItems * (itemHeight + 2) - 2; // Hauteur totale (154)
                int startY = y + 34; // démarre sous le titre/ligne
                
                // Calcul de la taille du curseur au prorata
                int thumbHeight = Math.max(20, (visibleItems * scrollbarHeight) / sections.size());
                // Multiplying before dividing keeps integer precision: with 10 sections the thumb
                // is max(20, 6 * 154 / 10) = 92 pixels, and at scrollOffset 2 of 4 it sits (154 -
                // 92) * 2 / 4 = 31 pixels down; from 47 sections on, the 20 pixel floor applies.
                int thumbY = startY + ((scrollbarHeight - thumbHeight) * scrollOffset / maxScroll);
                
                // Piste de la scrollbar
                graphics.m_280509_(x + guiWidth - 10, startY, x + guiWidth - 7, startY + scrollbarHeight, 0xFF333333);
                // Curseur
                graphics.m_280509_(x + guiWidth - 10, thumbY, x + guiWidth - 7, thumbY + thumbHeight, 0xFFAAAAAA);
            }
        }
    }
    
    /**
     * Returns a constant false instead of the inherited result.
     */
    @Override public boolean m_7043_() { return false; }
}
