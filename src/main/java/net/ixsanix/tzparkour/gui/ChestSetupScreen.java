/*
 * Client screen for setting up a parkour loot chest: the user browses a catalog of items by
 * category, picks one, sets a quantity, builds a list of stacks, toggles two loot options, and
 * submits either a create or an update packet to the server. One constructor starts a new chest
 * from a position, facing and section name; the other loads an existing ParkourChest and edits a
 * separate list of its stacks. The layout method, the mouse handlers and the render method share
 * the selection, the added list and two scroll ratios. Each recomputes the same pixel offsets from
 * the centred panel origin, so any layout number changed in one place must be changed in all of
 * them. Submitting an empty list shows an error and keeps the screen open.
 */
package net.ixsanix.tzparkour.gui;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraftforge.registries.ForgeRegistries;
import net.ixsanix.tzparkour.network.CreateParkourChestPacket;
import net.ixsanix.tzparkour.network.ModMessages;
import net.ixsanix.tzparkour.network.UpdateParkourChestPacket;
import net.ixsanix.tzparkour.parkour.ClientParkourManager;
import net.ixsanix.tzparkour.parkour.ParkourChest;

public class ChestSetupScreen extends Screen {

    /**
     * Tabs are built from values() in declaration order, so the order of these constants is the
     * left-to-right tab order, and their count sets the total tab strip width.
     */
    private enum Category {
        ALL("All"), FOOD("Food"), POTIONS("Potions"), THROWABLES("Throwables"), UTILITIES("Utilities");
        private final String displayName;
        Category(String displayName) { this.displayName = displayName; }
        public String getDisplayName() { return displayName; }
    }

    /**
     * Chooses between the update and create packets, the submit label, and whether closing clears
     * the active chest section.
     */
    private final boolean isEditMode;
    private final BlockPos chestPos;
    private final Direction facing;
    private final String sectionName;
    /**
     * Only the edit constructor sets this; it stays null for a new chest.
     */
    private final ParkourChest existingChest;

    /**
     * The panel is centred by computing (screen size - panel size) / 2 in every handler, so these
     * sizes move every hit box and drawn element together.
     */
    private final int guiWidth = 470;
    private final int guiHeight = 310;
    
    private Category currentCategory = Category.ALL;
    /**
     * The stacks the chest will hold, in display order; this list is sent as it stands in the
     * create or update packet.
     */
    private final List<ItemStack> addedItems = new ArrayList<>(); 
    /**
     * Catalog for the current tab, rebuilt by loadCategoryItems on each tab click and at the end
     * of each layout pass.
     */
    private final List<ItemStack> displayedCategoryItems = new ArrayList<>(); 
    
    /**
     * Points at an entry of displayedCategoryItems; an empty stack means nothing is picked, and
     * Add Item then does nothing.
     */
    private ItemStack selectedSourceItem = ItemStack.f_41583_;
    /**
     * Index into addedItems of the stack marked for removal, or -1 for none.
     */
    private int selectedAddedIndex = -1; 

    /**
     * Scroll position from 0 (top) to 1 (bottom), turned into a first visible row by
     * getSourceScrollRow.
     */
    private float sourceScrollRatio = 0.0f;
    /**
     * Set when a press lands on the slider, cleared on any release, and read by the drag handler
     * to keep following the mouse.
     */
    private boolean isDraggingSourceSlider = false;

    private float addedScrollRatio = 0.0f;
    private boolean isDraggingAddedSlider = false;

    private EditBox quantityEditBox;
    private String errorMessage = null;
    /**
     * Time the error was set, in milliseconds; render shows the error for 5000 ms.
     */
    private long errorMessageTime = 0;
    
    private String infoMessage = null;
    /**
     * Render compares this against 0xFF5555 to choose red text and otherwise uses green.
     */
    private int infoMessageColor = 0x55FF55; 
    private long infoMessageTime = 0;

    /**
     * The 9.0 divisor in getSourceScrollRow, the scroll handler and the thumb size must stay equal
     * to srcCols, or scrolling and drawing disagree on the row count.
     */
    private final int srcCols = 9;
    private final int srcRows = 8;
    private final int slotSize = 22;
    
    /**
     * Likewise the 5.0 divisor used for the added grid must stay equal to addedCols.
     */
    private final int addedCols = 5;
    private final int addedRows = 5;

    /**
     * A new chest starts with one-time loot on and close loot off; the edit constructor replaces
     * both with the chest's stored values.
     */
    private boolean oneTimeUse = true;
    private boolean closeLoot = false;

    public ChestSetupScreen(BlockPos chestPos, Direction facing, String sectionName) {
        super(Component.m_237113_("Chest Setup"));
        this.isEditMode = false;
        this.chestPos = chestPos;
        this.facing = facing;
        this.sectionName = sectionName;
        this.existingChest = null;
        
        this.oneTimeUse = true;
        this.closeLoot = false;
    }

    /**
     * Loads an existing chest. addedItems is a separate list, so adding or removing entries here
     * does not change the chest's own list until Save sends the update packet.
     */
    public ChestSetupScreen(ParkourChest chest) {
        super(Component.m_237113_("Chest Setup"));
        this.isEditMode = true;
        this.chestPos = chest.getPos();
        this.facing = chest.getFacing();
        this.sectionName = chest.getSectionName();
        this.existingChest = chest;
        
        this.oneTimeUse = chest.isOneTimeUse();
        this.closeLoot = chest.isCloseLoot();
        
        // Each stored stack goes through m_41777_ before being listed.
        for (ItemStack s : chest.getItems()) {
            this.addedItems.add(s.m_41777_());
        }
    }

    @Override
    protected void m_7856_() {
        int x = (this.f_96543_ - guiWidth) / 2;
        int y = (this.f_96544_ - guiHeight) / 2;
        
        this.m_169413_();

        // The ✕ button clears the active chest section only in create mode, the same step a
        // successful create takes before closing.
        this.m_142416_(Button.m_253074_(Component.m_237113_("✕").m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD), b -> {
            if(!isEditMode) ClientParkourManager.clearActiveChestSection();
            this.m_7379_();
        }).m_252987_(x + guiWidth - 24, y + 6, 18, 18).m_253136_());

        Category[] cats = Category.values();
        int tabWidth = 72; 
        int tabHeight = 20;
        // Five tabs 72 wide with 4-pixel gaps: 5 * 72 + 4 * 4 = 376, so tabStartX = x + (470 -
        // 376) / 2 = x + 47; render repeats this sum to outline the active tab.
        int totalTabsWidth = (cats.length * tabWidth) + ((cats.length - 1) * 4);
        int tabStartX = x + (guiWidth - totalTabsWidth) / 2;
        int tabY = y + 26;

        for (int i = 0; i < cats.length; i++) {
            Category cat = cats[i];
            int bx = tabStartX + (i * (tabWidth + 4));
            // Switching tabs resets the scroll to the top and drops the picked item, because the
            // old index no longer refers to anything in the new catalog.
            this.m_142416_(Button.m_253074_(Component.m_237113_(cat.getDisplayName()), b -> {
                currentCategory = cat;
                sourceScrollRatio = 0.0f; 
                selectedSourceItem = ItemStack.f_41583_; 
                loadCategoryItems();
            }).m_252987_(bx, tabY, tabWidth, tabHeight).m_253136_());
        }

        // 12 + 180 + 50 = 242, the same right-column offset that render uses for the Quantity
        // label and the added grid.
        int rightColX = x + 12 + 180 + 50; 
        int qtyY = y + 54;
        quantityEditBox = new EditBox(this.f_96547_, rightColX + 54, qtyY, 45, 18, Component.m_237113_("Quantity"));
        quantityEditBox.m_94144_("1");
        // Two characters allow at most 99, and the responder then clamps that to the picked item's
        // limit.
        quantityEditBox.m_94199_(2);
        
        // Only digits get through, so parsing later can fail only on an empty string.
        quantityEditBox.m_94153_(s -> s.matches("^[0-9]*$"));
        
        // Clamps each edit to 1..max for the picked item; for example, typing 20 while the item's
        // limit is 16 rewrites the box to 16, and 0 becomes 1.
        quantityEditBox.m_94151_(s -> {
            // An empty box is left alone so the user can clear it and type a new number;
            // addItemToChest treats empty as 1.
            if (s.isEmpty()) return; 
            try {
                int val = Integer.parseInt(s);
                int max = getMaxAllowedQuantity(selectedSourceItem);
                if (val > max) {
                    quantityEditBox.m_94144_(String.valueOf(max));
                } else if (val < 1) {
                    quantityEditBox.m_94144_("1");
                }
            } catch (NumberFormatException e) {}
        });

        this.m_142416_(quantityEditBox);

        int addBtnX = rightColX + 110;
        this.m_142416_(Button.m_253074_(Component.m_237113_("Add Item").m_130940_(ChatFormatting.YELLOW), b -> addItemToChest())
                .m_252987_(addBtnX, qtyY - 1, 68, 20).m_253136_());

        // Remove button under the added items grid
        int totalAddedWidth = (addedCols * slotSize) + 14;
        int removeBtnWidth = 110;
        // Centres the button under the added grid and its slider: the grid area is 5 * 22 + 14 =
        // 124 wide, so the button sits at rightColX + (124 - 110) / 2 = rightColX + 7.
        int removeBtnX = rightColX + (totalAddedWidth - removeBtnWidth) / 2; 
        // Just below the added grid's border, which ends at y + 97 + 110 + 2 = y + 209.
        int removeBtnY = y + 213; 
        
        this.m_142416_(Button.m_253074_(Component.m_237113_("Remove Items").m_130940_(ChatFormatting.RED), b -> removeSelectedItem())
                .m_252987_(removeBtnX, removeBtnY, removeBtnWidth, 20).m_253136_());

        // Bottom submit button
        int bottomBtnWidth = 160;
        int bottomBtnX = x + (guiWidth - bottomBtnWidth) / 2;
        // The submit button's bottom edge is y + 283 + 22 = y + 305, five pixels above the panel
        // edge; status messages are drawn above it at y + 268.
        int bottomBtnY = y + guiHeight - 27;

        Component submitLabel = isEditMode ? 
                Component.m_237113_("Save Chest").m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD) : 
                Component.m_237113_("Create Chest").m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD);

        this.m_142416_(Button.m_253074_(submitLabel, b -> submitChest())
                .m_252987_(bottomBtnX, bottomBtnY, bottomBtnWidth, 22).m_253136_());

        int box1X = x + 14;
        int box1Y = y + 236;
        
        int box2X = x + 14;
        int box2Y = y + 254;
        int boxSize = 12;

        // Places the help button 5 pixels after the end of the label, using the same
        // box-plus-gap-plus-text width that the click handler and render use for the checkbox hit
        // area.
        int help1X = box1X + boxSize + 6 + this.f_96547_.m_92895_("One Time Loot") + 5;
        this.m_142416_(Button.m_253074_(Component.m_237113_("?").m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD), b -> {
            if (this.f_96541_ != null) {
                Component desc = Component.m_237113_("One Time Loot").m_130940_(ChatFormatting.YELLOW)
                        .m_7220_(Component.m_237113_(" - Chest can be looted ").m_130940_(ChatFormatting.WHITE))
                        .m_7220_(Component.m_237113_("only one time").m_130940_(ChatFormatting.RED))
                        .m_7220_(Component.m_237113_(" per run. If this function is turned ").m_130940_(ChatFormatting.WHITE))
                        .m_7220_(Component.m_237113_("OFF").m_130940_(ChatFormatting.RED))
                        .m_7220_(Component.m_237113_(" chest will have ").m_130940_(ChatFormatting.WHITE))
                        .m_7220_(Component.m_237113_("[unlimited]").m_130940_(ChatFormatting.RED))
                        .m_7220_(Component.m_237113_(" text above chest and you can take ").m_130940_(ChatFormatting.WHITE))
                        .m_7220_(Component.m_237113_("unlimited").m_130940_(ChatFormatting.RED))
                        .m_7220_(Component.m_237113_(" amount of items from chest.").m_130940_(ChatFormatting.WHITE));
                
                // Passes this screen along with the title and text when opening the info screen.
                this.f_96541_.m_91152_(new AdminSettingInfoScreen("One Time Loot", desc, this));
            }
        }).m_252987_(help1X, box1Y - 1, 14, 14).m_253136_());

        int help2X = box2X + boxSize + 6 + this.f_96547_.m_92895_("Close Loot") + 5;
        this.m_142416_(Button.m_253074_(Component.m_237113_("?").m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD), b -> {
            if (this.f_96541_ != null) {
                Component desc = Component.m_237113_("Close Loot").m_130940_(ChatFormatting.YELLOW)
                        .m_7220_(Component.m_237113_(" - Chest can be looted if you are on ").m_130940_(ChatFormatting.WHITE))
                        .m_7220_(Component.m_237113_("same height level or higher").m_130940_(ChatFormatting.RED))
                        .m_7220_(Component.m_237113_(" than chest and ").m_130940_(ChatFormatting.WHITE))
                        .m_7220_(Component.m_237113_("maximally 3 blocks away").m_130940_(ChatFormatting.RED))
                        .m_7220_(Component.m_237113_(" with text ").m_130940_(ChatFormatting.WHITE))
                        .m_7220_(Component.m_237113_("[C]").m_130940_(ChatFormatting.YELLOW))
                        .m_7220_(Component.m_237113_(" above chest. If this function is turned ").m_130940_(ChatFormatting.WHITE))
                        .m_7220_(Component.m_237113_("OFF").m_130940_(ChatFormatting.RED))
                        .m_7220_(Component.m_237113_(" you have ").m_130940_(ChatFormatting.WHITE))
                        .m_7220_(Component.m_237113_("classic").m_130940_(ChatFormatting.RED))
                        .m_7220_(Component.m_237113_(" minecraft reach.").m_130940_(ChatFormatting.WHITE));
                
                this.f_96541_.m_91152_(new AdminSettingInfoScreen("Close Loot", desc, this));
            }
        }).m_252987_(help2X, box2Y - 1, 14, 14).m_253136_());

        // Runs last so the catalog exists before the first render or click reads
        // displayedCategoryItems.
        loadCategoryItems();
    }

    /**
     * With nothing picked the limit is 64; otherwise it is the stack's m_41741_ value, which is
     * also the cap the merge in addItemToChest uses.
     */
    private int getMaxAllowedQuantity(ItemStack stack) {
        if (stack.m_41619_()) return 64;
        return stack.m_41741_();
    }

    /**
     * Rebuilds the catalog from scratch for currentCategory; only the branch that matches the
     * current tab adds anything.
     */
    private void loadCategoryItems() {
        displayedCategoryItems.clear();
        // The LinkedHashSet keeps the order in which entries are inserted, which is the order they
        // appear in the grid.
        Set<ItemStack> set = new LinkedHashSet<>();

        if (currentCategory == Category.ALL) {
            for (Item item : ForgeRegistries.ITEMS) {
                // Every registered item except one excluded item gets a single-count stack.
                if (item != null && item != Items.f_41852_) {
                    set.add(new ItemStack(item));
                }
            }
        }

        if (currentCategory == Category.FOOD) {
            for (Item item : ForgeRegistries.ITEMS) {
                if (item != null && item.m_41472_() && item != Items.f_41852_) {
                    set.add(new ItemStack(item));
                }
            }
        }
        
        if (currentCategory == Category.POTIONS) {
            for (Potion p : ForgeRegistries.POTIONS) {
                // Skips one specific potion and any whose m_43488_ list is empty; each remaining
                // potion adds three stacks, one for each of three base items.
                if (p != Potions.f_43598_ && !p.m_43488_().isEmpty()) {
                    set.add(PotionUtils.m_43549_(new ItemStack(Items.f_42589_), p));
                    set.add(PotionUtils.m_43549_(new ItemStack(Items.f_42736_), p));
                    set.add(PotionUtils.m_43549_(new ItemStack(Items.f_42739_), p));
                }
            }
        }
        
        if (currentCategory == Category.THROWABLES) {
            // A fixed set of three items makes up this tab.
            set.add(new ItemStack(Items.f_42521_));
            set.add(new ItemStack(Items.f_42452_));
            set.add(new ItemStack(Items.f_42584_));
        }

        if (currentCategory == Category.UTILITIES) {
            set.add(new ItemStack(Items.f_42411_));
            set.add(new ItemStack(Items.f_42717_));
            set.add(new ItemStack(Items.f_42741_));
            set.add(new ItemStack(Items.f_42412_));
            set.add(new ItemStack(Items.f_42737_));
            // Three firework stacks that differ only in their Flight byte (1, 2 and 3) inside a
            // Fireworks compound, so they appear as three separate catalog entries.
            for (int flight = 1; flight <= 3; flight++) {
                ItemStack firework = new ItemStack(Items.f_42688_);
                CompoundTag fireworksTag = new CompoundTag();
                fireworksTag.m_128344_("Flight", (byte) flight);
                firework.m_41784_().m_128365_("Fireworks", fireworksTag);
                set.add(firework);
            }
        }

        displayedCategoryItems.addAll(set);
    }

    /**
     * Adds the picked item with the typed quantity, merging into an existing equal stack when the
     * sum fits, then shows a green notice for one second and plays a sound.
     */
    private void addItemToChest() {
        if (selectedSourceItem.m_41619_()) return;
        
        int qty = 1;
        try {
            // An empty box throws here and qty stays 1; the filter already blocks non-digits.
            qty = Integer.parseInt(quantityEditBox.m_94155_());
        } catch (NumberFormatException ignored) {}
        
        int max = getMaxAllowedQuantity(selectedSourceItem);
        // Clamped to 1..max regardless of what the box shows; for example, a stale "40" left from
        // an earlier item becomes 16 for an item whose limit is 16.
        qty = Math.max(1, Math.min(qty, max));

        // The count is set on the result of m_41777_, not on the catalog entry itself, so the
        // grid's stack keeps its count.
        ItemStack toAdd = selectedSourceItem.m_41777_();
        toAdd.m_41764_(qty);
        
        boolean merged = false;
        // Merges only into the first matching stack whose total stays within the limit; for
        // example, 40 existing plus 30 added (70 > 64) leaves the 40 untouched and appends a new
        // stack of 30.
        for (ItemStack existing : addedItems) {
            if (ItemStack.m_150942_(existing, toAdd)) {
                int newCount = existing.m_41613_() + toAdd.m_41613_();
                if (newCount <= existing.m_41741_()) {
                    existing.m_41764_(newCount);
                    merged = true;
                    break;
                }
            }
        }

        if (!merged) {
            addedItems.add(toAdd);
        }
        
        // Clears any error so the new notice is the one shown; render prefers the info message
        // anyway while it is under one second old.
        errorMessage = null;
        infoMessage = "Item Added";
        infoMessageColor = 0x55FF55;
        infoMessageTime = System.currentTimeMillis();
        
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            this.f_96541_.f_91074_.m_5496_(SoundEvents.f_12019_, 0.8f, 1.2f);
        }
    }

    /**
     * Does nothing unless a valid entry is selected, so a click with nothing selected gives no
     * message or sound.
     */
    private void removeSelectedItem() {
        if (selectedAddedIndex >= 0 && selectedAddedIndex < addedItems.size()) {
            addedItems.remove(selectedAddedIndex);
            // Resets the selection because the later stacks shift down an index, and keeping the
            // old index would put the red outline on a different stack.
            selectedAddedIndex = -1; 
            
            errorMessage = null;
            infoMessage = "Items Removed";
            infoMessageColor = 0xFF5555; 
            infoMessageTime = System.currentTimeMillis();
            
            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                this.f_96541_.f_91074_.m_5496_(SoundEvents.f_12490_.get(), 0.8f, 1.0f);
            }
        }
    }

    /**
     * Rejects an empty list with an error; otherwise sends the packet for the current mode, tells
     * the player in chat which chest was affected, and closes the screen.
     */
    private void submitChest() {
        if (addedItems.isEmpty()) {
            infoMessage = null;
            errorMessage = "Select Items to Add to Chest";
            errorMessageTime = System.currentTimeMillis();
            
            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                this.f_96541_.f_91074_.m_5496_(SoundEvents.f_11797_, 1.0f, 1.0f);
            }
            // Returns before closing, so the user stays on the screen to add items.
            return;
        }

        if (isEditMode) {
            // A value of 0 or less falls back to the plain "Chest edited." text without a number.
            int chestIndex = ClientParkourManager.getChestIndexForSection(chestPos);
            ModMessages.sendToServer(new UpdateParkourChestPacket(chestPos, addedItems, oneTimeUse, closeLoot));
            
            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                Component msg;
                if (chestIndex > 0) {
                    msg = Component.m_237113_("Chest " + chestIndex).m_130940_(ChatFormatting.DARK_AQUA)
                            .m_7220_(Component.m_237113_(" edited.").m_130940_(ChatFormatting.GREEN));
                } else {
                    msg = Component.m_237113_("Chest").m_130940_(ChatFormatting.DARK_AQUA)
                            .m_7220_(Component.m_237113_(" edited.").m_130940_(ChatFormatting.GREEN));
                }
                this.f_96541_.f_91074_.m_213846_(msg);
                this.f_96541_.f_91074_.m_5496_(SoundEvents.f_12216_.m_203334_(), 1.0f, 2.0f);
            }
        } else {
            // The new chest's number is one more than the chests the client already lists for this
            // section, compared without case; for example, two existing chests in "Start" give
            // "Chest 3".
            int chestIndex = 1;
            for (ParkourChest c : ClientParkourManager.getChests()) {
                if (c.getSectionName().equalsIgnoreCase(sectionName)) {
                    chestIndex++;
                }
            }
            
            ModMessages.sendToServer(new CreateParkourChestPacket(chestPos, facing, sectionName, addedItems, oneTimeUse, closeLoot));
            // Clears the active chest section only in create mode, the same step the ✕ button
            // takes when closing in create mode.
            ClientParkourManager.clearActiveChestSection();
            
            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                Component msg = Component.m_237113_("Chest " + chestIndex).m_130940_(ChatFormatting.DARK_AQUA)
                        .m_7220_(Component.m_237113_(" created.").m_130940_(ChatFormatting.GREEN));
                this.f_96541_.f_91074_.m_213846_(msg);
                this.f_96541_.f_91074_.m_5496_(SoundEvents.f_12216_.m_203334_(), 1.0f, 2.0f);
            }
        }
        this.m_7379_();
    }

    /**
     * Maps the ratio to a row. For example, 100 items make ceil(100 / 9) = 12 rows, leaving 12 - 8
     * = 4 rows of scroll, so a ratio of 0.5 starts the grid at row 2 (indices 18 to 89).
     */
    private int getSourceScrollRow() {
        int totalRows = (int) Math.ceil(displayedCategoryItems.size() / 9.0);
        // With 8 rows or fewer, maxScrollRows is 0 and the grid stays at row 0 whatever the ratio.
        int maxScrollRows = Math.max(0, totalRows - srcRows);
        return Math.round(sourceScrollRatio * maxScrollRows);
    }

    private int getAddedScrollRow() {
        // Same mapping for the added grid: 27 stacks make 6 rows, leaving 1 row of scroll, so any
        // ratio of 0.5 or more shows rows 1 to 5.
        int totalRows = (int) Math.ceil(addedItems.size() / 5.0);
        int maxScrollRows = Math.max(0, totalRows - addedRows);
        return Math.round(addedScrollRatio * maxScrollRows);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int x = (this.f_96543_ - guiWidth) / 2;
        int y = (this.f_96544_ - guiHeight) / 2;

        // The source grid area spans x + 10 to x + 230 and y + 50 to y + 265.
        if (mouseX >= x + 10 && mouseX <= x + 230 && mouseY >= y + 50 && mouseY <= y + 50 + 215) {
            int totalRows = (int) Math.ceil(displayedCategoryItems.size() / 9.0);
            int maxScrollRows = Math.max(0, totalRows - srcRows);
            if (maxScrollRows > 0) {
                // One notch moves the ratio by 1 / maxScrollRows, which is exactly one row; with 4
                // scrollable rows the step is 0.25, and a positive delta scrolls toward the top.
                float step = 1f / maxScrollRows;
                sourceScrollRatio = Mth.m_14036_(sourceScrollRatio - (float) delta * step, 0f, 1f);
            }
            // Returns true inside the grid area even when there is nothing to scroll, so the wheel
            // event is not passed on to the base class.
            return true;
        }

        if (mouseX >= x + 240 && mouseX <= x + guiWidth - 10 && mouseY >= y + 95 && mouseY <= y + 95 + 135) {
            int totalRows = (int) Math.ceil(addedItems.size() / 5.0);
            int maxScrollRows = Math.max(0, totalRows - addedRows);
            if (maxScrollRows > 0) {
                float step = 1f / maxScrollRows;
                addedScrollRatio = Mth.m_14036_(addedScrollRatio - (float) delta * step, 0f, 1f);
            }
            return true;
        }

        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int x = (this.f_96543_ - guiWidth) / 2;
        int y = (this.f_96544_ - guiHeight) / 2;

        // Matches the drawn slider at x + 12 + 198 + 2 = x + 212, but the clickable strip is 8
        // pixels wide against a 6-pixel drawn track.
        int srcSliderX = x + 12 + 198 + 2;
        int srcSliderY = y + 52;
        // 176 is the height of 8 rows of 22, so a press halfway down, at y + 52 + 88, jumps the
        // ratio to 0.5.
        int srcSliderHeight = 215 - 39; 
        if (mouseX >= srcSliderX && mouseX <= srcSliderX + 8 && mouseY >= srcSliderY && mouseY <= srcSliderY + srcSliderHeight) {
            isDraggingSourceSlider = true;
            sourceScrollRatio = Mth.m_14036_((float) (mouseY - srcSliderY) / srcSliderHeight, 0f, 1f);
            return true;
        }

        int addedSliderX = x + 244 + 110 + 2; 
        int addedSliderY = y + 97;
        int addedSliderHeight = 110;
        if (mouseX >= addedSliderX && mouseX <= addedSliderX + 8 && mouseY >= addedSliderY && mouseY <= addedSliderY + addedSliderHeight) {
            isDraggingAddedSlider = true;
            addedScrollRatio = Mth.m_14036_((float) (mouseY - addedSliderY) / addedSliderHeight, 0f, 1f);
            return true;
        }

        int gridX = x + 12;
        int gridY = y + 52;
        int startRow = getSourceScrollRow();

        for (int r = 0; r < srcRows; r++) {
            for (int c = 0; c < srcCols; c++) {
                // Turns the visible cell into a catalog index by adding the scroll row; cells past
                // the end of the list ignore clicks.
                int index = (startRow + r) * srcCols + c;
                if (index < displayedCategoryItems.size()) {
                    int slotLeft = gridX + (c * slotSize);
                    int slotTop = gridY + (r * slotSize);

                    // The hit area is the full 22-pixel pitch, including the 2-pixel gap that
                    // render leaves undrawn.
                    if (mouseX >= slotLeft && mouseX < slotLeft + slotSize && mouseY >= slotTop && mouseY < slotTop + slotSize) {
                        selectedSourceItem = displayedCategoryItems.get(index);
                        // Picking from the catalog drops any added-list selection, so Remove Items
                        // cannot act on a stale choice.
                        selectedAddedIndex = -1; 
                        int max = getMaxAllowedQuantity(selectedSourceItem);
                        // Single-stack items force the box to 1; other limits leave the text as it
                        // is, and addItemToChest clamps it later.
                        if (max == 1) quantityEditBox.m_94144_("1");
                        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                            this.f_96541_.f_91074_.m_5496_(SoundEvents.f_12490_.get(), 0.6f, 1.4f);
                        }
                        return true;
                    }
                }
            }
        }

        int addedGridX = x + 244;
        int addedGridY = y + 97;
        int addedStartRow = getAddedScrollRow();

        for (int r = 0; r < addedRows; r++) {
            for (int c = 0; c < addedCols; c++) {
                // The added grid uses the same index mapping with 5 columns and its own scroll
                // row.
                int index = (addedStartRow + r) * addedCols + c;
                if (index < addedItems.size()) {
                    int slotLeft = addedGridX + (c * slotSize);
                    int slotTop = addedGridY + (r * slotSize);

                    if (mouseX >= slotLeft && mouseX < slotLeft + slotSize && mouseY >= slotTop && mouseY < slotTop + slotSize) {
                        selectedAddedIndex = index;
                        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                            this.f_96541_.f_91074_.m_5496_(SoundEvents.f_12490_.get(), 0.6f, 1.2f);
                        }
                        return true;
                    }
                }
            }
        }

        // Only the left button toggles the options, while grid and slider clicks above respond to
        // any button.
        if (button == 0) {
            int box1X = x + 14;
            int box1Y = y + 236;
            int box2X = x + 14;
            int box2Y = y + 254;
            int boxSize = 12;

            int label1Width = boxSize + 6 + this.f_96547_.m_92895_("One Time Loot");
            int label2Width = boxSize + 6 + this.f_96547_.m_92895_("Close Loot");

            // The hit area covers the box and its label plus 2 pixels above and below, the same
            // rectangle render uses to highlight the border on hover.
            if (mouseX >= box1X && mouseX <= box1X + label1Width && mouseY >= box1Y - 2 && mouseY <= box1Y + boxSize + 2) {
                oneTimeUse = !oneTimeUse;
                if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                    this.f_96541_.f_91074_.m_5496_(SoundEvents.f_12490_.get(), 0.8f, 1.2f);
                }
                return true;
            }
            
            if (mouseX >= box2X && mouseX <= box2X + label2Width && mouseY >= box2Y - 2 && mouseY <= box2Y + boxSize + 2) {
                closeLoot = !closeLoot;
                if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                    this.f_96541_.f_91074_.m_5496_(SoundEvents.f_12490_.get(), 0.8f, 1.2f);
                }
                return true;
            }
        }

        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        isDraggingSourceSlider = false;
        isDraggingAddedSlider = false;
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Only the vertical origin is needed, since the ratio depends on mouseY alone.
        int y = (this.f_96544_ - guiHeight) / 2;

        if (isDraggingSourceSlider) {
            int srcSliderY = y + 52;
            int srcSliderHeight = 215 - 39;
            sourceScrollRatio = Mth.m_14036_((float) (mouseY - srcSliderY) / srcSliderHeight, 0f, 1f);
            return true;
        }

        if (isDraggingAddedSlider) {
            int addedSliderY = y + 97;
            int addedSliderHeight = 110;
            addedScrollRatio = Mth.m_14036_((float) (mouseY - addedSliderY) / addedSliderHeight, 0f, 1f);
            return true;
        }

        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        this.m_280273_(graphics);

        int x = (this.f_96543_ - guiWidth) / 2;
        int y = (this.f_96544_ - guiHeight) / 2;

        // Panel background and border
        graphics.m_280509_(x, y, x + guiWidth, y + guiHeight, 0xFA141414);
        
        graphics.m_280637_(x, y, guiWidth, guiHeight, 0xFF00AAAA);

        Component title = Component.m_237113_("Chest Setup").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD);
        graphics.m_280653_(this.f_96547_, title, this.f_96543_ / 2, y + 8, 0xFFFFFF);

        // A 3-pixel teal rule under the title, 10 pixels in from each side.
        graphics.m_280509_(x + 10, y + 20, x + guiWidth - 10, y + 23, 0xFF00AAAA);

        Category[] cats = Category.values();
        int tabWidth = 72;
        int tabHeight = 20;
        int totalTabsWidth = (cats.length * tabWidth) + ((cats.length - 1) * 4);
        int tabStartX = x + (guiWidth - totalTabsWidth) / 2;
        int tabY = y + 26;

        // Outlines only the tab of the current category in green, one pixel outside the button.
        for (int i = 0; i < cats.length; i++) {
            if (cats[i] == currentCategory) {
                int bx = tabStartX + (i * (tabWidth + 4));
                graphics.m_280637_(bx - 1, tabY - 1, tabWidth + 2, tabHeight + 2, 0xFF00FF00);
            }
        }

        int gridX = x + 12;
        int gridY = y + 52;
        int totalGridWidth = srcCols * slotSize;
        int totalGridHeight = srcRows * slotSize;

        // The grid backing is 14 pixels wider than the slots so the slider fits inside the same
        // border.
        graphics.m_280509_(x + 10, gridY - 2, x + 10 + totalGridWidth + 14, gridY + totalGridHeight + 2, 0xFF0A0A0A); 
        graphics.m_280637_(x + 10, gridY - 2, totalGridWidth + 14, totalGridHeight + 4, 0xFF333333);

        ItemStack hoveredItem = ItemStack.f_41583_;
        int startRow = getSourceScrollRow();

        for (int r = 0; r < srcRows; r++) {
            for (int c = 0; c < srcCols; c++) {
                int index = (startRow + r) * srcCols + c;
                int slotLeft = gridX + (c * slotSize);
                int slotTop = gridY + (r * slotSize);

                // Each cell is drawn 20 pixels square, leaving a 2-pixel gap to the next 22-pixel
                // pitch.
                graphics.m_280509_(slotLeft, slotTop, slotLeft + slotSize - 2, slotTop + slotSize - 2, 0xFF1E1E1E);
                
                if (index < displayedCategoryItems.size()) {
                    ItemStack stack = displayedCategoryItems.get(index);
                    graphics.m_280480_(stack, slotLeft + 2, slotTop + 2);
                    
                    // The picked item is highlighted by comparing stacks with m_150942_, so every
                    // catalog entry that compares equal to the selection gets the outline.
                    if (ItemStack.m_150942_(stack, selectedSourceItem)) {
                        graphics.m_280637_(slotLeft, slotTop, slotSize - 2, slotSize - 2, 0xFF00FF00);
                    }
                    // The hover test uses the 20-pixel drawn cell, while clicks accept the full
                    // 22-pixel pitch.
                    if (mouseX >= slotLeft && mouseX < slotLeft + slotSize - 2 && mouseY >= slotTop && mouseY < slotTop + slotSize - 2) {
                        hoveredItem = stack;
                    }
                }
            }
        }

        int srcSliderX = x + 12 + totalGridWidth + 2;
        int srcSliderY = gridY;
        graphics.m_280509_(srcSliderX, srcSliderY, srcSliderX + 6, srcSliderY + totalGridHeight, 0xFF141414);
        
        // Thumb height is 176 divided by the total row count with a 16-pixel minimum; for 12 rows,
        // 176 / 12 = 14, which is raised to 16 and travels 176 - 16 = 160 pixels.
        int thumbHeight = Math.max(16, totalGridHeight / Math.max(1, (int) Math.ceil(displayedCategoryItems.size() / 9.0)));
        int thumbY = srcSliderY + (int) (sourceScrollRatio * (totalGridHeight - thumbHeight));
        graphics.m_280509_(srcSliderX, thumbY, srcSliderX + 6, thumbY + thumbHeight, 0xFF00AAAA);

        // Same right-column x as in the layout method, where 12 + 180 + 50 = 242.
        int rightColX = x + 242;
        graphics.m_280430_(this.f_96547_, Component.m_237113_("Quantity:").m_130940_(ChatFormatting.WHITE), rightColX, y + 59, 0xFFFFFF);

        graphics.m_280430_(this.f_96547_, Component.m_237113_("Added Items").m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD), rightColX, y + 82, 0xFFFFFF);

        int addedGridX = x + 244;
        int addedGridY = y + 97;
        int totalAddedWidth = addedCols * slotSize;
        int totalAddedHeight = addedRows * slotSize;

        graphics.m_280509_(rightColX, addedGridY - 2, rightColX + totalAddedWidth + 14, addedGridY + totalAddedHeight + 2, 0xFF0A0A0A);
        graphics.m_280637_(rightColX, addedGridY - 2, totalAddedWidth + 14, totalAddedHeight + 4, 0xFF333333);

        int addedStartRow = getAddedScrollRow();
        for (int r = 0; r < addedRows; r++) {
            for (int c = 0; c < addedCols; c++) {
                int index = (addedStartRow + r) * addedCols + c;
                int slotLeft = addedGridX + (c * slotSize);
                int slotTop = addedGridY + (r * slotSize);

                graphics.m_280509_(slotLeft, slotTop, slotLeft + slotSize - 2, slotTop + slotSize - 2, 0xFF1E1E1E);
                
                if (index < addedItems.size()) {
                    ItemStack stack = addedItems.get(index);
                    graphics.m_280480_(stack, slotLeft + 2, slotTop + 2);

                    String countStr = stack.m_41613_() + "x";
                    // Pushes the pose, moves it forward on z so the count is drawn above the item
                    // icon, and scales by 0.7; the pose is popped after drawing so later drawing
                    // is unscaled.
                    graphics.m_280168_().m_85836_();
                    graphics.m_280168_().m_252880_(0, 0, 200);
                    graphics.m_280168_().m_85841_(0.7f, 0.7f, 1.0f);
                    
                    // Positions are divided by 0.7 to undo the scale, so the text's right edge
                    // lands 3 pixels inside the cell's right side and its baseline near the bottom
                    // of the cell.
                    int fontX = (int) ((slotLeft + slotSize - 3 - (this.f_96547_.m_92895_(countStr) * 0.7f)) / 0.7f);
                    int fontY = (int) ((slotTop + slotSize - 8) / 0.7f);
                    
                    graphics.m_280056_(this.f_96547_, countStr, fontX, fontY, 0xFFFFFF, true);
                    graphics.m_280168_().m_85849_();

                    // The stack marked for removal gets a red outline matching the colour of the
                    // Remove Items label.
                    if (index == selectedAddedIndex) {
                        graphics.m_280637_(slotLeft, slotTop, slotSize - 2, slotSize - 2, 0xFFFF5555); 
                    }
                    if (mouseX >= slotLeft && mouseX < slotLeft + slotSize - 2 && mouseY >= slotTop && mouseY < slotTop + slotSize - 2) {
                        hoveredItem = stack;
                    }
                }
            }
        }

        // rightColX + 110 + 4 = x + 356, the same x the click handler uses for the added slider.
        int addedSliderX = rightColX + totalAddedWidth + 4;
        int addedSliderY = addedGridY;
        graphics.m_280509_(addedSliderX, addedSliderY, addedSliderX + 6, addedSliderY + totalAddedHeight, 0xFF141414);
        
        // Same thumb rule with 110 pixels of track; 3 rows give 110 / 3 = 36.
        int addedThumbHeight = Math.max(16, totalAddedHeight / Math.max(1, (int) Math.ceil(addedItems.size() / 5.0)));
        int addedThumbY = addedSliderY + (int) (addedScrollRatio * (totalAddedHeight - addedThumbHeight));
        graphics.m_280509_(addedSliderX, addedThumbY, addedSliderX + 6, addedThumbY + addedThumbHeight, 0xFF00AAAA);

        int boxSize = 12;
        int box1X = x + 14;
        int box1Y = y + 236;
        int box2X = x + 14;
        int box2Y = y + 254;

        int label1Width = boxSize + 6 + this.f_96547_.m_92895_("One Time Loot");
        int label2Width = boxSize + 6 + this.f_96547_.m_92895_("Close Loot");

        // Option checkbox 1
        graphics.m_280509_(box1X, box1Y, box1X + boxSize, box1Y + boxSize, 0xFF141414); 
        // The border turns teal while the mouse is over the box or its label, matching the click
        // area exactly.
        int border1 = (mouseX >= box1X && mouseX <= box1X + label1Width && mouseY >= box1Y - 2 && mouseY <= box1Y + boxSize + 2) ? 0xFF00AAAA : 0xFF666666;
        graphics.m_280637_(box1X, box1Y, boxSize, boxSize, border1);
        
        // A filled green inner square marks the option as on.
        if (oneTimeUse) {
            graphics.m_280509_(box1X + 2, box1Y + 2, box1X + boxSize - 2, box1Y + boxSize - 2, 0xFF00FF00); 
        }
        graphics.m_280430_(this.f_96547_, Component.m_237113_("One Time Loot").m_130940_(ChatFormatting.WHITE), box1X + boxSize + 6, box1Y + 2, 0xFFFFFF);

        // Option checkbox 2
        graphics.m_280509_(box2X, box2Y, box2X + boxSize, box2Y + boxSize, 0xFF141414); 
        int border2 = (mouseX >= box2X && mouseX <= box2X + label2Width && mouseY >= box2Y - 2 && mouseY <= box2Y + boxSize + 2) ? 0xFF00AAAA : 0xFF666666;
        graphics.m_280637_(box2X, box2Y, boxSize, boxSize, border2);
        
        if (closeLoot) {
            graphics.m_280509_(box2X + 2, box2Y + 2, box2X + boxSize - 2, box2Y + boxSize - 2, 0xFF00FF00); 
        }
        graphics.m_280430_(this.f_96547_, Component.m_237113_("Close Loot").m_130940_(ChatFormatting.WHITE), box2X + boxSize + 6, box2Y + 2, 0xFFFFFF);

        // The base class draws the added buttons and the edit box after the panel, so they appear
        // on top of the background.
        super.m_88315_(graphics, mouseX, mouseY, partialTicks);

        long now = System.currentTimeMillis();
        // A notice shows for one second and takes priority over an error, which shows for five
        // seconds; both are centred at the same spot above the submit button.
        if (infoMessage != null && (now - infoMessageTime < 1000)) {
            ChatFormatting style = (infoMessageColor == 0xFF5555) ? ChatFormatting.RED : ChatFormatting.GREEN;
            graphics.m_280653_(this.f_96547_, Component.m_237113_(infoMessage).m_130940_(style), this.f_96543_ / 2, y + guiHeight - 42, infoMessageColor);
        } 
        else if (errorMessage != null && (now - errorMessageTime < 5000)) {
            graphics.m_280653_(this.f_96547_, Component.m_237113_(errorMessage).m_130940_(ChatFormatting.RED), this.f_96543_ / 2, y + guiHeight - 42, 0xFF5555);
        }

        // The tooltip is drawn last so it covers the grids, buttons and messages; it comes from
        // whichever grid cell the mouse is over.
        if (!hoveredItem.m_41619_()) {
            graphics.m_280153_(this.f_96547_, hoveredItem, mouseX, mouseY);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
