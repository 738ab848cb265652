/*
 * Shows a centered, scrollable list of targets for the remover block at removerPos. The first
 * entry covers all chests in the given section, and one entry follows for each client-known chest
 * whose section name matches. Setup builds the options list once, and refreshButtons turns the
 * current window of at most six options into buttons, rebuilding them whenever scrollOffset
 * changes. Picking an entry sends a CreateParkourRemoverPacket, clears the client's active remover
 * section, reports the result in chat with a sound, and finishes with m_7379_. The X button and
 * key code 256 both go through cancelCreation.
 */
package net.ixsanix.tzparkour.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.ixsanix.tzparkour.network.CreateParkourRemoverPacket;
import net.ixsanix.tzparkour.network.ModMessages;
import net.ixsanix.tzparkour.parkour.ClientParkourManager;
import net.ixsanix.tzparkour.parkour.ParkourChest;
import net.ixsanix.tzparkour.parkour.ParkourSection;

public class SelectChestForRemoverScreen extends Screen {
    private final BlockPos removerPos;
    private final ParkourSection section;
    /**
     * Panel size in pixels. Each method recomputes the top-left corner as half the leftover screen
     * space, so a width of 427 gives x = (427 - 280) / 2 = 73 with integer division.
     */
    private final int guiWidth = 280, guiHeight = 210;
    /**
     * Index of the first option on screen. It survives a rebuild of the options and is bounded
     * again against the list size each time refreshButtons runs.
     */
    private int scrollOffset = 0;
    /**
     * Each row is 24 pixels tall plus a 2 pixel gap, so six rows span 6 * 26 - 2 = 154 pixels from
     * y + 34, the same height the scrollbar track uses.
     */
    private final int itemHeight = 24, visibleItems = 6;
    /**
     * Holds only the list buttons, not the X button, so refreshButtons can take out exactly these
     * before adding the next window.
     */
    private final List<Button> optionButtons = new ArrayList<>();
    
    // Структура для хранения вариантов кнопок (All Chests / Chest N)
    private final List<ChestOption> options = new ArrayList<>();
    /**
     * When true, the titles and the chat word say "updated" instead of "created". Cancelling then
     * only calls m_7379_, without clearing the active remover section or printing a message.
     */
    private final boolean isEditing;

    /**
     * One list entry. chestIndex is what the packet carries, chestPos is null for the all-chests
     * entry, and label is the button text.
     */
    public static class ChestOption {
        final int chestIndex; // 0 = All Chests
        final BlockPos chestPos;
        final Component label;
        
        public ChestOption(int chestIndex, BlockPos chestPos, Component label) {
            this.chestIndex = chestIndex;
            this.chestPos = chestPos;
            this.label = label;
        }
    }

    public SelectChestForRemoverScreen(BlockPos removerPos, ParkourSection section) {
        this(removerPos, section, false);
    }
    
    public SelectChestForRemoverScreen(BlockPos removerPos, ParkourSection section, boolean isEditing) {
        super(Component.m_237113_(isEditing ? "Configure Remove Items" : "Select Chest to Remove"));
        this.removerPos = removerPos;
        this.section = section;
        this.isEditing = isEditing;
    }

    @Override
    protected void m_7856_() {
        int x = (this.f_96543_ - guiWidth) / 2, y = (this.f_96544_ - guiHeight) / 2;
        
        // Кнопка закрытия "X"
        this.m_142416_(Button.m_253074_(Component.m_237113_("X").m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD), 
                btn -> cancelCreation())
                .m_252987_(x + guiWidth - 24, y + 6, 18, 18).m_253136_());

        // Clearing first means that running this setup again rebuilds the list instead of
        // appending a second copy of every entry.
        options.clear();
        
        // 1. Все сундуки в секции
        options.add(new ChestOption(0, null, Component.m_237113_("All Chests in Section").m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD)));

        // 2. Найденные индивидуальные сундуки выбранной секции
        if (section != null) {
            // Chests are matched to the section by name, ignoring case, so "Start" and "start"
            // count as the same section. With a null section, only the all-chests entry exists.
            for (ParkourChest chest : ClientParkourManager.getChests()) {
                if (chest.getSectionName().equalsIgnoreCase(section.getName())) {
                    // Порядковый номер сундука в этой секции
                    int chestIndex = ClientParkourManager.getChestIndexForSection(chest);
                    Component label = Component.m_237113_("Chest " + chestIndex).m_130944_(ChatFormatting.DARK_AQUA, ChatFormatting.BOLD);
                    options.add(new ChestOption(chestIndex, chest.getPos(), label));
                }
            }
        }
        
        refreshButtons();
    }

    /**
     * Rebuilds the visible rows from scratch. Each old list button goes through m_169411_ and the
     * tracking list is emptied, then up to six buttons are made from options[scrollOffset] onward.
     * For example, 9 options give maxScroll = 3, and at offset 3 the rows show options 3 to 8.
     */
    private void refreshButtons() {
        for (Button btn : optionButtons) m_169411_(btn);
        optionButtons.clear();
        int x = (this.f_96543_ - guiWidth) / 2, y = (this.f_96544_ - guiHeight) / 2;
        int startY = y + 34, listWidth = guiWidth - 30;

        int maxScroll = Math.max(0, options.size() - visibleItems);
        // scrollOffset is bounded to 0..maxScroll here. Without this, an offset left over from a
        // longer list would start past the end and show empty rows.
        scrollOffset = Mth.m_14045_(scrollOffset, 0, maxScroll);

        for (int i = 0; i < visibleItems; i++) {
            int index = scrollOffset + i;
            // Stops early when fewer than six options remain, so a list holding only the
            // all-chests entry yields a single button.
            if (index >= options.size()) break;
            ChestOption opt = options.get(index);
            
            // i is the row on screen, not the option index, so the first visible row always sits
            // at startY whatever the offset.
            int itemY = startY + i * (itemHeight + 2);
            // The lambda captures this iteration's opt, so each button selects its own entry.
            Button btn = Button.m_253074_(opt.label, b -> selectOption(opt))
                    .m_252987_(x + 15, itemY, listWidth, itemHeight).m_253136_();
            optionButtons.add(btn);
            this.m_142416_(btn);
        }
    }

    private void selectOption(ChestOption option) {
        // Without a section, clicking sends nothing and the screen stays open.
        if (this.section == null) return;
        
        // The all-chests entry sends index 0 and a null position. A chest entry sends its section
        // index and block position.
        int targetIndex = option.chestIndex;
        BlockPos targetPos = option.chestPos;

        // Отправляем пакет на сервер для регистрации всех параметров ремувера
        ModMessages.sendToServer(new CreateParkourRemoverPacket(this.removerPos, this.section.getName(), targetIndex, targetPos));

        // Сбрасываем клиентский выбор секции для ремувера
        ClientParkourManager.clearActiveRemoverSection();

        // Feedback needs f_96541_ and its f_91074_ to be non-null. The packet has already been
        // sent either way.
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            String actionWord = isEditing ? " updated." : " created.";
            Component msg;
            // A positive index names the chest; any other value reports all chests. For example,
            // index 3 in section "A" while creating reads "Remove block for Chest 3 in A created."
            if (targetIndex > 0) {
                msg = Component.m_237113_("Remove block for ").m_130940_(ChatFormatting.GREEN)
                        .m_7220_(Component.m_237113_("Chest " + targetIndex).m_130944_(ChatFormatting.DARK_AQUA, ChatFormatting.BOLD))
                        .m_7220_(Component.m_237113_(" in ").m_130940_(ChatFormatting.GREEN))
                        .m_7220_(Component.m_237113_(this.section.getName()).m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD))
                        .m_7220_(Component.m_237113_(actionWord).m_130940_(ChatFormatting.GREEN));
            } else {
                msg = Component.m_237113_("Remove block for ").m_130940_(ChatFormatting.GREEN)
                        .m_7220_(Component.m_237113_("All Chests").m_130944_(ChatFormatting.DARK_AQUA, ChatFormatting.BOLD))
                        .m_7220_(Component.m_237113_(" in ").m_130940_(ChatFormatting.GREEN))
                        .m_7220_(Component.m_237113_(this.section.getName()).m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD))
                        .m_7220_(Component.m_237113_(actionWord).m_130940_(ChatFormatting.GREEN));
            }
            this.f_96541_.f_91074_.m_213846_(msg);
            this.f_96541_.f_91074_.m_5496_(SoundEvents.f_11871_, 1.0f, 1.4f);
        }
        
        // m_7379_ comes last, after the packet, the cleared selection and the feedback.
        this.m_7379_();
    }

    private void cancelCreation() {
        // Only the creating flow clears the client's active remover section and reports the cancel
        // with a sound.
        if (!isEditing) {
            ClientParkourManager.clearActiveRemoverSection();
            
            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                this.f_96541_.f_91074_.m_213846_(
                    Component.m_237113_("Remover creating canceled").m_130940_(ChatFormatting.RED)
                );
                this.f_96541_.f_91074_.m_5496_(SoundEvents.f_11797_, 1.0f, 1.0f);
            }
        }
        this.m_7379_();
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Moves one row per event, whatever the size of delta: a positive delta moves up and a
        // negative one moves down. Returns true only when the offset changed and the rows were
        // rebuilt. At either end, or with six or fewer options, the event goes to the parent
        // handler.
        int maxScroll = Math.max(0, options.size() - visibleItems);
        if (maxScroll > 0) {
            if (delta > 0 && scrollOffset > 0) { scrollOffset--; refreshButtons(); return true; }
            else if (delta < 0 && scrollOffset < maxScroll) { scrollOffset++; refreshButtons(); return true; }
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Key code 256 is consumed and handled like the X button. Other keys reach the parent
        // handler.
        if (keyCode == 256) { cancelCreation(); return true; }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draw order matters: the shadow, panel, outline, title and divider are drawn first, the
        // parent render call draws the widgets over them, and the scrollbar comes last.
        this.m_280273_(graphics);
        int x = (this.f_96543_ - guiWidth) / 2, y = (this.f_96544_ - guiHeight) / 2;
        
        // Menu design
        graphics.m_280509_(x + 3, y + 3, x + guiWidth + 3, y + guiHeight + 3, 0x77000000); // shadow
        graphics.m_280509_(x, y, x + guiWidth, y + guiHeight, 0xFF232323); // dark gray background
        graphics.m_280637_(x, y, guiWidth, guiHeight, 0xFF00AAAA); // teal outline
        
        Component title = Component.m_237113_(isEditing ? "Configure Remove Items Block" : "Select Chest to Remove Items").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD);
        // The title is centered by subtracting its font width from the panel width and halving the
        // difference.
        graphics.m_280614_(this.f_96547_, title, x + (guiWidth - this.f_96547_.m_92852_(title)) / 2, y + 10, 0xFFFFFF, false);
        graphics.m_280509_(x + 10, y + 26, x + guiWidth - 10, y + 27, 0xFF444444);

        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        int maxScroll = Math.max(0, options.size() - visibleItems);
        // The bar is only drawn when there are more than six options, which also keeps maxScroll
        // from being zero in the division below.
        if (maxScroll > 0) {
            int scrollbarHeight = visibleItems * (itemHeight + 2) - 2; int barY = y + 34;
            // The thumb height follows the visible share of the list but is never under 20 pixels.
            // With 9 options it is 154 * 6 / 9 = 102.
            int thumbHeight = Math.max(20, scrollbarHeight * visibleItems / options.size());
            // The thumb slides over the track's spare height in proportion to the offset. With 9
            // options, offset 3 of 3 gives barY + (154 - 102) * 3 / 3 = barY + 52, flush with the
            // track end.
            int thumbY = barY + (scrollbarHeight - thumbHeight) * scrollOffset / maxScroll;
            graphics.m_280509_(x + guiWidth - 10, barY, x + guiWidth - 7, barY + scrollbarHeight, 0xFF333333);
            graphics.m_280509_(x + guiWidth - 10, thumbY, x + guiWidth - 7, thumbY + thumbHeight, 0xFFAAAAAA);
        }
    }

    @Override
    public boolean m_7043_() { return false; }
}
