/*
 * Collects a parkour message's text, how it is shown (within a distance, or bound to a showing
 * block) and an optional section, then sends them to the server as a CreateMessageBlockPacket. The
 * widget setup method places the message and distance edit boxes and the Save/Cancel buttons in a
 * 260x224 panel centred on the screen. The two mode checkboxes and the scrollable section list are
 * drawn by hand in the render method and hit-tested in the mouse handler, so both must use the
 * same offsets and change together. Edit box callbacks keep currentText and currentDistance in
 * step with typing, and confirm reads those fields. Confirm then sends the packet or passes the
 * text to ClientParkourManager for block selection, and closes the screen.
 */
package net.ixsanix.tzparkour.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.ixsanix.tzparkour.network.CreateMessageBlockPacket;
import net.ixsanix.tzparkour.network.ModMessages;
import net.ixsanix.tzparkour.parkour.ClientParkourManager;
import net.ixsanix.tzparkour.parkour.ParkourMessage;
import net.ixsanix.tzparkour.parkour.ParkourSection;

public class CreateMessageScreen extends Screen {

    /**
     * Caps the message box length and feeds the "Characters Left" counter, which turns red at
     * three or fewer.
     */
    private static final int MAX_CHARACTERS = 35;

    private final BlockPos pos;
    private EditBox messageInput;
    private EditBox distanceInput;
    private Button saveButton;
    private Button cancelButton;

    private String currentText = "";
    /**
     * Mirrors the distance box as the user types. An empty box resets it to the default, and
     * confirm replaces any value of zero or less with the default.
     */
    private int currentDistance = ParkourMessage.DEFAULT_VISIBILITY_DISTANCE;
    /**
     * The block the message is bound to in block mode. While it is null, confirm starts block
     * selection instead of sending a packet.
     */
    private BlockPos showingBlockPos;
    
    /**
     * Exactly one of these two flags is true. The constructor and the checkbox clicks always set
     * them as a pair.
     */
    private boolean showByDistance = true;
    private boolean showByBlock = false;

    /**
     * Changes only the title and the chat wording ("updated!" rather than "created!"). The same
     * packet is sent either way.
     */
    private final boolean isEdit;

    /**
     * Rebuilt on every widget setup with "(none)" first, followed by each distinct section name
     * known on the client.
     */
    private final List<String> sectionOptions = new ArrayList<>();
    /**
     * "(none)" marks the absence of a section. Confirm turns it into a null section in the packet.
     */
    private String selectedSection = "(none)";
    /**
     * Index of the first visible list row, kept between 0 and maxScroll (option count minus three,
     * never below 0).
     */
    private int scrollOffset = 0;
    private final int visibleItems = 3;
    private final int itemHeight = 18;
    /**
     * Set by a left click on the scrollbar strip and cleared on left release. The drag handler
     * scrolls only while this is set.
     */
    private boolean isDraggingScrollbar = false;

    /**
     * The panel is centred: on a 480x270 screen, x = (480-260)/2 = 110 and y = (270-224)/2 = 23.
     */
    private final int guiWidth = 260;
    private final int guiHeight = 224;

    /**
     * Each shorter constructor forwards to the full one. Those taking text treat a non-empty
     * initial text as editing an existing message.
     */
    public CreateMessageScreen(BlockPos pos) {
        this(pos, "", ParkourMessage.DEFAULT_VISIBILITY_DISTANCE, null, null, false);
    }

    public CreateMessageScreen(BlockPos pos, String initialText) {
        this(pos, initialText, ParkourMessage.DEFAULT_VISIBILITY_DISTANCE, null, null, initialText != null && !initialText.isEmpty());
    }

    public CreateMessageScreen(BlockPos pos, String initialText, int initialDistance) {
        this(pos, initialText, initialDistance, null, null, initialText != null && !initialText.isEmpty());
    }

    public CreateMessageScreen(BlockPos pos, String initialText, int initialDistance, BlockPos showingBlockPos) {
        this(pos, initialText, initialDistance, showingBlockPos, null, initialText != null && !initialText.isEmpty());
    }

    public CreateMessageScreen(BlockPos pos, String initialText, int initialDistance, BlockPos showingBlockPos, String sectionName) {
        this(pos, initialText, initialDistance, showingBlockPos, sectionName, initialText != null && !initialText.isEmpty());
    }

    /**
     * Normalises the inputs. Null text becomes "", a distance of zero or less becomes the default,
     * and a non-null showing block selects block mode. The section is trimmed, and a blank name or
     * any casing of "(none)" becomes "(none)", so "  Start " is stored as "Start".
     */
    public CreateMessageScreen(BlockPos pos, String initialText, int initialDistance, BlockPos showingBlockPos, String sectionName, boolean isEdit) {
        super(Component.m_237113_(isEdit ? "Edit Message" : "Create Message"));
        this.pos = pos;
        this.currentText = initialText != null ? initialText : "";
        this.currentDistance = initialDistance > 0 ? initialDistance : ParkourMessage.DEFAULT_VISIBILITY_DISTANCE;
        this.showingBlockPos = showingBlockPos;
        this.showByDistance = showingBlockPos == null;
        this.showByBlock = showingBlockPos != null;
        this.selectedSection = (sectionName != null && !sectionName.trim().isEmpty() && !sectionName.equalsIgnoreCase("(none)")) ? sectionName.trim() : "(none)";
        this.isEdit = isEdit;
    }

    @Override
    protected void m_7856_() {
        int screenW = this.f_96543_;
        int screenH = this.f_96544_;
        int x = (screenW - guiWidth) / 2;
        int y = (screenH - guiHeight) / 2;

        // 1. Создаем поле ввода текста над кнопками
        messageInput = new EditBox(this.f_96547_, x + 20, y + 22, 220, 18, Component.m_237113_("Message"));
        messageInput.m_94199_(MAX_CHARACTERS);
        messageInput.m_94144_(currentText);
        // Copies every change into currentText, so confirm and the character counter read the
        // field rather than the box.
        messageInput.m_94151_((val) -> {
            this.currentText = val;
        });
        messageInput.m_94190_(true);
        messageInput.m_93692_(true); // Сразу даем полю фокус
        this.m_142416_(messageInput);
        this.m_264313_(messageInput);

        // 2. Создаем поле ввода дистанции (спозиционируем на Y + 84)
        distanceInput = new EditBox(this.f_96547_, x + 20, y + 84, 60, 18, Component.m_237113_("Distance"));
        // Four characters and a digits-only filter keep the distance between 0 and 9999. The regex
        // also matches an empty string, so the box can be cleared.
        distanceInput.m_94199_(4);
        distanceInput.m_94144_(String.valueOf(currentDistance));
        distanceInput.m_94153_((s) -> s.matches("^[0-9]*$"));
        distanceInput.m_94151_((val) -> {
            // Clearing the box falls back to the default. Typing "0" stores 0, which confirm later
            // replaces with the default.
            if (val.isEmpty()) {
                this.currentDistance = ParkourMessage.DEFAULT_VISIBILITY_DISTANCE;
            } else {
                try {
                    this.currentDistance = Integer.parseInt(val);
                } catch (NumberFormatException ignored) {
                    // Ignore non-numeric fallback
                }
            }
        });
        distanceInput.m_94190_(true);
        // Hidden in block mode. updateWidgetsVisibility re-applies this after a checkbox toggle.
        distanceInput.f_93624_ = showByDistance;
        this.m_142416_(distanceInput);

        // Инициализируем список секций
        sectionOptions.clear();
        sectionOptions.add("(none)");
        // Duplicate section names are skipped by a case-sensitive contains check.
        for (ParkourSection sec : ClientParkourManager.getSections()) {
            if (!sectionOptions.contains(sec.getName())) {
                sectionOptions.add(sec.getName());
            }
        }
        // A preselected section that the client no longer lists falls back to "(none)". The check
        // is case-sensitive, so "start" does not match "Start".
        if (!sectionOptions.contains(selectedSection)) {
            selectedSection = "(none)";
        }

        // 3. Расставляем кнопки плоско: Save (слева) и Cancel (справа)
        int btnWidth = 105;
        // Two 105-wide buttons with a 10-pixel gap span 20 + 105 + 10 + 105 = 240, so the right
        // edge lines up with the 220-wide message box that starts at x + 20.
        int btnY = y + 192;

        saveButton = Button.m_253074_(Component.m_237113_("Save"), btn -> confirm())
                .m_252987_(x + 20, btnY, btnWidth, 20).m_253136_();
        saveButton.f_93624_ = true;
        this.m_142416_(saveButton);

        cancelButton = Button.m_253074_(Component.m_237113_("Cancel"), btn -> cancel())
                .m_252987_(x + 20 + btnWidth + 10, btnY, btnWidth, 20).m_253136_();
        cancelButton.f_93624_ = true;
        this.m_142416_(cancelButton);
    }

    /**
     * Only the distance box depends on the mode. The buttons are forced visible every time.
     */
    private void updateWidgetsVisibility() {
        if (distanceInput != null) distanceInput.f_93624_ = showByDistance;
        if (saveButton != null) saveButton.f_93624_ = true;
        if (cancelButton != null) cancelButton.f_93624_ = true;
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // Обновляем курсоры для мигающей каретки
        if (messageInput != null) messageInput.m_94120_();
        // The distance caret is ticked only while that box is shown.
        if (distanceInput != null && showByDistance) distanceInput.m_94120_();
    }

    /**
     * Text is trimmed before it is checked and sent, so "  hi " goes out as "hi". If only
     * whitespace is left, an error sound plays and the screen stays open.
     */
    private void confirm() {
        String text = currentText != null ? currentText.trim() : "";

        // Если поле пустое - проигрываем звук ошибки и ничего не отправляем
        if (text.isEmpty()) {
            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                this.f_96541_.f_91074_.m_5496_(SoundEvents.f_11797_, 1.0f, 1.0f);
            }
            return;
        }

        int distance = currentDistance;
        
        // Maps the "(none)" sentinel, in any casing, to a null section for the packet.
        String targetSec = (selectedSection != null && !selectedSection.equalsIgnoreCase("(none)")) ? selectedSection : null;

        // In block mode the typed distance is ignored, and the packet carries
        // ParkourMessage.DEFAULT_VISIBILITY_DISTANCE together with the showing block.
        if (showByBlock) {
            // Режим привязки по блоку
            if (showingBlockPos != null) {
                // Блок уже выбран - сразу отправляем пакет на сервер с текущей привязкой
                ModMessages.sendToServer(new CreateMessageBlockPacket(pos, text, ParkourMessage.DEFAULT_VISIBILITY_DISTANCE, showingBlockPos, targetSec));
                
                if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                    Component message = Component.m_237113_("Message ")
                            .m_130940_(ChatFormatting.GREEN)
                            .m_7220_(Component.m_237113_(text).m_130940_(ChatFormatting.LIGHT_PURPLE))
                            .m_7220_(Component.m_237113_(isEdit ? " updated!" : " created!").m_130940_(ChatFormatting.GREEN));
                    this.f_96541_.f_91074_.m_213846_(message);
                    this.f_96541_.f_91074_.m_5496_(SoundEvents.f_11871_, 1.0f, 1.2f);
                }
                this.m_7379_();
            } else {
                // Блок еще не выбирался
                if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                    // No block chosen yet. After the sound and the "Select Showing Block..."
                    // notice, the origin, text and section go to ClientParkourManager and the
                    // screen closes without sending anything.
                    this.f_96541_.f_91074_.m_5496_(SoundEvents.f_12490_.get(), 0.8f, 1.2f);
                    this.f_96541_.f_91065_.m_93063_(Component.m_237113_("Select Showing Block...").m_130940_(ChatFormatting.DARK_PURPLE), false);
                }
                // Сохраняем текст и переходим в режим выбора блока
                ClientParkourManager.startSelectingShowingBlock(pos, text, targetSec);
                this.m_7379_();
            }
            return;
        }

        // Режим дистанции
        // Пытаемся прочитать значение дистанции из поля ввода
        if (distanceInput != null && !distanceInput.m_94155_().isEmpty()) {
            try {
                distance = Integer.parseInt(distanceInput.m_94155_());
            } catch (NumberFormatException ignored) {}
        }
        if (distance <= 0) distance = ParkourMessage.DEFAULT_VISIBILITY_DISTANCE; // Запасное значение
        
        // A null showing block in the packet marks distance mode.
        ModMessages.sendToServer(new CreateMessageBlockPacket(pos, text, distance, null, targetSec));

        // Выводим зеленое сообщение в чат
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            Component message = Component.m_237113_("Message ")
                    .m_130940_(ChatFormatting.GREEN)
                    .m_7220_(Component.m_237113_(text).m_130940_(ChatFormatting.LIGHT_PURPLE))
                    .m_7220_(Component.m_237113_(isEdit ? " updated!" : " created!").m_130940_(ChatFormatting.GREEN));
            this.f_96541_.f_91074_.m_213846_(message);
            this.f_96541_.f_91074_.m_5496_(SoundEvents.f_11871_, 1.0f, 1.2f);
        }
        this.m_7379_(); // Закрываем GUI
    }

    /**
     * Closes the screen without sending anything. Escape and the Cancel button both end here.
     */
    private void cancel() {
        this.m_7379_();
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (messageInput != null && messageInput.m_93696_()) {
            if (messageInput.m_5534_(codePoint, modifiers)) return true;
        }
        if (showByDistance && distanceInput != null && distanceInput.m_93696_()) {
            if (distanceInput.m_5534_(codePoint, modifiers)) return true;
        }
        return super.m_5534_(codePoint, modifiers);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Enter (257) / Numpad Enter (335) - Подтверждение
        if (keyCode == 257 || keyCode == 335) {
            confirm();
            return true;
        }
        // Escape (256) - Отмена
        if (keyCode == 256) {
            cancel();
            return true;
        }
        
        // Передаем нажатия клавиш (например, Backspace, стрелки) в активные поля
        if (messageInput != null && messageInput.m_93696_()) {
            if (messageInput.m_7933_(keyCode, scanCode, modifiers)) return true;
        }
        if (showByDistance && distanceInput != null && distanceInput.m_93696_()) {
            if (distanceInput.m_7933_(keyCode, scanCode, modifiers)) return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int screenW = this.f_96543_;
        int screenH = this.f_96544_;
        int x = (screenW - guiWidth) / 2;
        int y = (screenH - guiHeight) / 2;

        // Проверка нажатий на чекбоксы переключения
        int box1X = x + 20;
        int box1Y = y + 56;
        // A checkbox hit area is the 11-pixel box, a 6-pixel gap and the label width, from 2
        // pixels above the box to 13 below its top. The render hover test uses the same area.
        int box1Width = 17 + this.f_96547_.m_92895_("Show by Distance");
        if (button == 0 && mouseX >= box1X && mouseX <= box1X + box1Width && mouseY >= box1Y - 2 && mouseY <= box1Y + 13) {
            // Clicking the mode that is already active still consumes the click, but plays no
            // sound.
            if (!showByDistance) {
                showByDistance = true;
                showByBlock = false;
                updateWidgetsVisibility();
                if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                    this.f_96541_.f_91074_.m_5496_(SoundEvents.f_12490_.get(), 0.8f, 1.2f);
                }
            }
            return true;
        }

        int box2X = x + 140;
        int box2Y = y + 56;
        int box2Width = 17 + this.f_96547_.m_92895_("Show by Block");
        if (button == 0 && mouseX >= box2X && mouseX <= box2X + box2Width && mouseY >= box2Y - 2 && mouseY <= box2Y + 13) {
            if (!showByBlock) {
                showByDistance = false;
                showByBlock = true;
                updateWidgetsVisibility();
                if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                    this.f_96541_.f_91074_.m_5496_(SoundEvents.f_12490_.get(), 0.8f, 1.2f);
                }
            }
            return true;
        }

        // Проверка нажатий на список секций
        int listX = x + 20;
        int listY = y + 124;
        int listWidth = 220;
        int listHeight = (visibleItems * itemHeight);
        // With 5 options and 3 visible rows, maxScroll = 2. With 3 or fewer options it is 0, and
        // no scrollbar is shown.
        int maxScroll = Math.max(0, sectionOptions.size() - visibleItems);

        if (button == 0 && mouseX >= listX && mouseX <= listX + listWidth && mouseY >= listY && mouseY <= listY + listHeight) {
            // The rightmost 8 pixels act as a scrollbar only when scrolling is possible. A click
            // jumps in proportion, so clicking halfway down with maxScroll 2 gives round(0.5 * 2)
            // = 1.
            if (maxScroll > 0 && mouseX >= listX + listWidth - 8) {
                // Скроллбар
                isDraggingScrollbar = true;
                float relativeY = (float) (mouseY - listY) / listHeight;
                scrollOffset = Mth.m_14045_(Math.round(relativeY * maxScroll), 0, maxScroll);
                return true;
            }
            
            // Row = pixels below the list top divided by 18. For example, 40 pixels down is row 2,
            // and with scrollOffset 1 that selects item 3. The index check ignores blank rows past
            // the end of a short list.
            int clickedRow = (int) ((mouseY - listY) / 18.0);
            int itemIndex = scrollOffset + clickedRow;
            if (itemIndex >= 0 && itemIndex < sectionOptions.size()) {
                selectedSection = sectionOptions.get(itemIndex);
                if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                    this.f_96541_.f_91074_.m_5496_(SoundEvents.f_12490_.get(), 0.8f, 1.2f);
                }
                return true;
            }
        }

        // Переносим фокус ввода на кликнутое поле
        if (messageInput != null && messageInput.m_6375_(mouseX, mouseY, button)) {
            this.m_7522_(messageInput);
            if (distanceInput != null) distanceInput.m_93692_(false);
            return true;
        }
        if (showByDistance && distanceInput != null && distanceInput.m_6375_(mouseX, mouseY, button)) {
            this.m_7522_(distanceInput);
            if (messageInput != null) messageInput.m_93692_(false);
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Releasing the left button always ends a scrollbar drag, even if the pointer has left the
        // list.
        if (button == 0) isDraggingScrollbar = false;
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (isDraggingScrollbar && button == 0) {
            int y = (this.f_96544_ - guiHeight) / 2;
            int listY = y + 124;
            int listHeight = (visibleItems * itemHeight);
            int maxScroll = Math.max(0, sectionOptions.size() - visibleItems);
            if (maxScroll > 0) {
                float relativeY = (float) (mouseY - listY) / listHeight;
                scrollOffset = Mth.m_14045_(Math.round(relativeY * maxScroll), 0, maxScroll);
                return true;
            }
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int maxScroll = Math.max(0, sectionOptions.size() - visibleItems);
        if (maxScroll > 0) {
            if (delta > 0 && scrollOffset > 0) { scrollOffset--; return true; }
            if (delta < 0 && scrollOffset < maxScroll) { scrollOffset++; return true; }
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);

        int screenW = this.f_96543_;
        int screenH = this.f_96544_;
        int x = (screenW - guiWidth) / 2;
        int y = (screenH - guiHeight) / 2;

        // Отрисовываем темный фон с пурпурной рамкой
        graphics.m_280509_(x + 3, y + 3, x + guiWidth + 3, y + guiHeight + 3, 0x77000000); // Тень
        graphics.m_280509_(x, y, x + guiWidth, y + guiHeight, 0xFF2A2A2A); // Фон (темно-серый)
        graphics.m_280637_(x, y, guiWidth, guiHeight, 0xFFCC44FF); // Неоновая рамка (пурпурный)

        // Заголовок
        Component title = Component.m_237113_(isEdit ? "Edit Message Text:" : "Enter Message Text:");
        graphics.m_280614_(this.f_96547_, title, x + (guiWidth - this.f_96547_.m_92852_(title)) / 2, y + 9, 0xFFFFFF, false);

        int currentLen = currentText != null ? currentText.length() : 0;
        // Clamped at zero. With 33 characters typed, 2 remain and the counter turns red.
        int remaining = Math.max(0, MAX_CHARACTERS - currentLen);
        
        // Числовой индикатор остатка
        int textColor = remaining <= 3 ? 0xFFFF5555 : 0xFFAAAAAA; // Красный, если осталось 3 или меньше
        Component charsLeft = Component.m_237113_("Characters Left: " + remaining);
        graphics.m_280614_(this.f_96547_, charsLeft, x + 20, y + 43, textColor, false);
        
        // Отрисовываем чекбоксы-переключатели режима ("Show by Distance" и "Show by Block")
        int boxSize = 11;
        
        // Чекбокс 1 (Show by Distance)
        int box1X = x + 20;
        int box1Y = y + 56;
        graphics.m_280509_(box1X, box1Y, box1X + boxSize, box1Y + boxSize, 0xFF141414);
        // 11 + 6 matches the 17-pixel allowance in the click test, so the hover highlight covers
        // exactly the clickable area.
        boolean hover1 = mouseX >= box1X && mouseX <= box1X + boxSize + 6 + this.f_96547_.m_92895_("Show by Distance") && mouseY >= box1Y - 2 && mouseY <= box1Y + 13;
        graphics.m_280637_(box1X, box1Y, boxSize, boxSize, hover1 ? 0xFF00AAAA : 0xFF666666);
        if (showByDistance) {
            graphics.m_280509_(box1X + 2, box1Y + 2, box1X + boxSize - 2, box1Y + boxSize - 2, 0xFF00FF00);
        }
        graphics.m_280614_(this.f_96547_, Component.m_237113_("Show by Distance").m_130940_(ChatFormatting.WHITE), box1X + boxSize + 5, box1Y + 2, 0xFFFFFF, false);

        // Чекбокс 2 (Show by Block)
        int box2X = x + 140;
        int box2Y = y + 56;
        graphics.m_280509_(box2X, box2Y, box2X + boxSize, box2Y + boxSize, 0xFF141414);
        boolean hover2 = mouseX >= box2X && mouseX <= box2X + boxSize + 6 + this.f_96547_.m_92895_("Show by Block") && mouseY >= box2Y - 2 && mouseY <= box2Y + 13;
        graphics.m_280637_(box2X, box2Y, boxSize, boxSize, hover2 ? 0xFF00AAAA : 0xFF666666);
        if (showByBlock) {
            graphics.m_280509_(box2X + 2, box2Y + 2, box2X + boxSize - 2, box2Y + boxSize - 2, 0xFF00FF00);
        }
        graphics.m_280614_(this.f_96547_, Component.m_237113_("Show by Block").m_130940_(ChatFormatting.WHITE), box2X + boxSize + 5, box2Y + 2, 0xFFFFFF, false);

        // 2. Надпись для числа дистанции (если включен режим дистанции)
        if (showByDistance) {
            // Shown only in distance mode, together with the distance box.
            Component distLabel = Component.m_237113_("Visibility Distance:").m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD);
            graphics.m_280614_(this.f_96547_, distLabel, x + 20, y + 72, 0xFFFF55, false);

            // 3. Покажем подсказку об единицах
            Component blocksUnit = Component.m_237113_("blocks ").m_130940_(ChatFormatting.GRAY)
                    .m_7220_(Component.m_237113_("(Default: 48)").m_130940_(ChatFormatting.YELLOW));
            graphics.m_280614_(this.f_96547_, blocksUnit, x + 86, y + 88, 0xFFFFFF, false);
        }

        // 4. Метка и список выбора секции
        Component sectionLabel = Component.m_237113_("Display in Section:").m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD);
        graphics.m_280614_(this.f_96547_, sectionLabel, x + 20, y + 112, 0xFFFF55, false);

        int listX = x + 20;
        int listY = y + 124;
        int listWidth = 220;
        int listHeight = (visibleItems * itemHeight);
        int maxScroll = Math.max(0, sectionOptions.size() - visibleItems);

        graphics.m_280509_(listX, listY, listX + listWidth, listY + listHeight, 0xFF181818); // Фон списка
        graphics.m_280637_(listX, listY, listWidth, listHeight, 0xFF555555); // Рамка списка

        // Draws at most three rows starting at scrollOffset, and stops early when the options run
        // out.
        for (int i = 0; i < visibleItems; i++) {
            int idx = scrollOffset + i;
            if (idx >= sectionOptions.size()) break;

            String opt = sectionOptions.get(idx);
            int itemY = listY + (i * itemHeight);
            // The match is case-sensitive, like the contains() check in init, so only the exact
            // selected name is highlighted.
            boolean isSelected = selectedSection.equals(opt);
            // When the scrollbar is drawn, rows are narrowed by 7 pixels so the highlight does not
            // overlap the 6-pixel bar.
            int rowWidth = maxScroll > 0 ? listWidth - 7 : listWidth;
            boolean isHovered = mouseX >= listX && mouseX < listX + rowWidth && mouseY >= itemY && mouseY < itemY + itemHeight;

            if (isSelected) {
                graphics.m_280509_(listX + 1, itemY + 1, listX + rowWidth - 1, itemY + itemHeight - 1, 0xFF1B3D2B);
                graphics.m_280637_(listX + 1, itemY + 1, rowWidth - 2, itemHeight - 2, 0xFF00FF66);
            } else if (isHovered) {
                graphics.m_280509_(listX + 1, itemY + 1, listX + rowWidth - 1, itemY + itemHeight - 1, 0xFF2A2A2A);
            }

            Component txt;
            // The "(none)" entry is labelled as always visible, matching its meaning of no section
            // restriction.
            if (opt.equalsIgnoreCase("(none)")) {
                txt = isSelected 
                    ? Component.m_237113_("(none) - Always Visible").m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD) 
                    : Component.m_237113_("(none) - Always Visible").m_130940_(ChatFormatting.GRAY);
            } else {
                txt = isSelected 
                    ? Component.m_237113_(opt).m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD) 
                    : Component.m_237113_(opt).m_130940_(ChatFormatting.WHITE);
            }
            graphics.m_280614_(this.f_96547_, txt, listX + 5, itemY + 5, 0xFFFFFF, false);
        }
        
        if (maxScroll > 0) {
            int sbX = listX + listWidth - 6;
            graphics.m_280509_(sbX, listY, sbX + 6, listY + listHeight, 0xFF222222);
            // The thumb size is proportional with a 12-pixel minimum. With 6 options it is 54 * 3
            // / 6 = 27, and thumbY moves from the list top (offset 0) to 27 pixels lower (offset
            // maxScroll 3).
            int thumbHeight = Math.max(12, listHeight * visibleItems / sectionOptions.size());
            int thumbY = listY + (listHeight - thumbHeight) * scrollOffset / maxScroll;
            // The thumb brightens while it is being dragged, driven by the flag that the click and
            // release handlers maintain.
            graphics.m_280509_(sbX + 1, thumbY + 1, sbX + 5, thumbY + thumbHeight - 1, isDraggingScrollbar ? 0xFFEEEEEE : 0xFFAAAAAA);
        }

        // Отрисовываем виджеты (внутри которых встроен рендер курсора)
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
