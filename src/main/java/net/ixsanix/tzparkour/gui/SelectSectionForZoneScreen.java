/*
 * Renders the parkour sections known to ClientParkourManager as up to six name buttons per page
 * inside a centered 280 by 210 panel, with a mouse-wheel scroll and a proportional scrollbar.
 * Choosing a button hands that section to ClientParkourManager.setActiveZoneSection, gives chat
 * and sound feedback when possible, and calls m_7379_. The scroll position lives in scrollOffset.
 * refreshButtons turns it into a fresh set of buttons, the wheel handler changes it, and the
 * render pass reads it for the thumb position. Sections are read from the manager anew each time.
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

public class SelectSectionForZoneScreen extends Screen {

    private final int guiWidth = 280;
    private final int guiHeight = 210;
    /**
     * Index of the first listed section; kept from 0 up to sections.size() - 6 by refreshButtons.
     */
    private int scrollOffset = 0;
    private final int itemHeight = 24;
    private final int visibleItems = 6;
    /**
     * Only the section buttons of the current page, removed and rebuilt together on every scroll.
     */
    private final List<Button> sectionButtons = new ArrayList<>();

    public SelectSectionForZoneScreen() { super(Component.m_237113_("Select Section")); }

    @Override
    protected void m_7856_() {
        // The origin is derived, not stored; with f_96543_ = 400 and f_96544_ = 250, x = 60 and y
        // = 20.
        int x = (this.f_96543_ - guiWidth) / 2;
        int y = (this.f_96544_ - guiHeight) / 2;
        
        // --- BOUTON FERMER ---
        this.m_142416_(Button.m_253074_(
                Component.m_237113_("X").m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD), 
                btn -> m_7379_())
                .m_252987_(x + guiWidth - 24, y + 6, 18, 18).m_253136_());
        
        // Fills the first page once the X button exists; the offset is checked against the list
        // size inside refreshButtons.
        refreshButtons();
    }

    private void refreshButtons() {
        // Without this removal each rebuild would add a further set of buttons on top of the
        // previous page.
        for (Button btn : sectionButtons) this.m_169411_(btn);
        sectionButtons.clear();
        List<ParkourSection> sections = ClientParkourManager.getSections();
        
        int x = (this.f_96543_ - guiWidth) / 2; 
        int y = (this.f_96544_ - guiHeight) / 2;
        
        int startY = y + 34; // Sous la ligne de séparation
        int listWidth = 250; // Largeur des boutons
        
        // For 7 sections maxScroll is 1, allowing one step; for 6 or fewer it is 0.
        int maxScroll = Math.max(0, sections.size() - visibleItems);
        // Pulls the offset back inside 0 and maxScroll in case sections were removed since the
        // last page was built.
        this.scrollOffset = Mth.m_14045_(this.scrollOffset, 0, maxScroll);

        for (int i = 0; i < visibleItems; i++) {
            int index = scrollOffset + i;
            // A short last page leaves the remaining rows blank.
            if (index >= sections.size()) break;
            
            ParkourSection section = sections.get(index);
            // Each row is 26 pixels below the previous one: 24 for the button and 2 of spacing.
            int itemY = startY + (i * (itemHeight + 2));
            
            // Boutons des sections centrés
            Button btn = Button.m_253074_(
                    Component.m_237113_(section.getName()).m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD), 
                    b -> selectSection(section))
                    .m_252987_(x + 15, itemY, listWidth, itemHeight).m_253136_();
            
            // Recording the button here is what lets the next refreshButtons call remove it.
            sectionButtons.add(btn);
            this.m_142416_(btn);
        }
    }

    private void selectSection(ParkourSection section) {
        // The selection is stored before the null checks, so it applies even when no chat message
        // or sound follows.
        ClientParkourManager.setActiveZoneSection(section);
        // Both f_96541_ and its f_91074_ must be non-null for feedback; m_7379_ is called in every
        // case.
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            Component msg = Component.m_237113_("Section ").m_130940_(ChatFormatting.GREEN)
                    .m_7220_(Component.m_237113_(section.getName()).m_130940_(ChatFormatting.YELLOW))
                    .m_7220_(Component.m_237113_(" selected!").m_130940_(ChatFormatting.GREEN));
            this.f_96541_.f_91074_.m_213846_(msg);
            
            // Petit son de validation satisfaisant
            this.f_96541_.f_91074_.m_5496_(SoundEvents.f_11871_, 1.0f, 1.2f);
        }
        this.m_7379_();
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        List<ParkourSection> sections = ClientParkourManager.getSections();
        int maxScroll = Math.max(0, sections.size() - visibleItems);
        // Returns the inherited result unchanged when all sections fit on one page.
        if (maxScroll <= 0) return super.m_6050_(mouseX, mouseY, delta);
        // Positive delta steps back one row and negative delta steps forward one row, each
        // followed by a rebuild; at either limit the event goes to super.
        if (delta > 0 && scrollOffset > 0) { scrollOffset--; refreshButtons(); return true; } 
        else if (delta < 0 && scrollOffset < maxScroll) { scrollOffset++; refreshButtons(); return true; }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    /**
     * Key code 256 calls m_7379_ and consumes the key; other keys fall through to super.
     */
    @Override public boolean m_7933_(int keyCode, int scanCode, int modifiers) { if (keyCode == 256) { this.m_7379_(); return true; } return super.m_7933_(keyCode, scanCode, modifiers); }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Drawing order matters: backdrop, shadow, fill, outline, title and separator come first
        // and super after them, so the buttons are not hidden under the panel.
        this.m_280273_(graphics);
        int x = (this.f_96543_ - guiWidth) / 2; 
        int y = (this.f_96544_ - guiHeight) / 2;
        
        // --- 1. DROP SHADOW (Ombre) --- Pour faire flotter la fenêtre
        graphics.m_280509_(x + 3, y + 3, x + guiWidth + 3, y + guiHeight + 3, 0x77000000);
        
        // --- 2. FOND SOMBRE ---
        graphics.m_280509_(x, y, x + guiWidth, y + guiHeight, 0xFF232323);
        
        // --- 3. TRACÉS PRÉCIS ---
        // Bleu d'accentuation
        graphics.m_280637_(x, y, guiWidth, guiHeight, 0xFF55AAFF);
        
        // --- 4. TITRE ---
        Component title = Component.m_237113_("Select Section").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD);
        // Centers the title within the 280 pixel panel using its measured width.
        graphics.m_280614_(this.f_96547_, title, x + (guiWidth - this.f_96547_.m_92852_(title)) / 2, y + 10, 0xFFFFFF, false);
        
        // Ligne de séparation fine
        graphics.m_280509_(x + 10, y + 26, x + guiWidth - 10, y + 27, 0xFF444444);

        // --- 5. RENDU LOGIQUE ---
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        List<ParkourSection> sections = ClientParkourManager.getSections();
        // With an empty list, a gray notice appears where the rows would be.
        if (sections.isEmpty()) {
            Component emptyText = Component.m_237113_("No sections created yet.").m_130940_(ChatFormatting.GRAY);
            graphics.m_280614_(this.f_96547_, emptyText, x + (guiWidth - this.f_96547_.m_92852_(emptyText)) / 2, y + 90, 0xAAAAAA, false);
        } else {
            // --- LA SCROLLBAR ---
            int maxScroll = Math.max(0, sections.size() - visibleItems);
            // A scrollbar only shows for more than six sections, which keeps maxScroll nonzero for
            // the division below.
            if (maxScroll > 0) {
                // The track spans exactly the six rows: 6 * 26 - 2.
                int scrollbarHeight = visibleItems * (itemHeight + 2) - 2; // Hauteur totale (154)
                int startY = y + 34;
                
                // For 7 sections the thumb is 6 * 154 / 7 = 132 pixels; large lists bottom out at
                // 20.
                int thumbHeight = Math.max(20, (visibleItems * scrollbarHeight) / sections.size());
                // The product is taken before the division to avoid truncating early; for 7
                // sections at scrollOffset 1 of 1 the thumb sits 154 - 132 = 22 pixels down, flush
                // with the track end.
                int thumbY = startY + ((scrollbarHeight - thumbHeight) * scrollOffset / maxScroll);
                
                // Piste de la scrollbar
                graphics.m_280509_(x + guiWidth - 10, startY, x + guiWidth - 7, startY + scrollbarHeight, 0xFF333333);
                // Curseur
                graphics.m_280509_(x + guiWidth - 10, thumbY, x + guiWidth - 7, thumbY + thumbHeight, 0xFFAAAAAA);
            }
        }
    }
    
    /**
     * Constant false in place of the inherited result.
     */
    @Override public boolean m_7043_() { return false; }
}
