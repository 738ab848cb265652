/*
 * Draws player faces next to player names in parkour chat messages and intercepts client clicks
 * that involve parkour chests and wands. renderChatHeads walks the visible chat lines and searches
 * each line's plain text for fixed phrases: "Record", "Admin" followed by a dash, "Points -" with
 * "beaten", "won duel against", and indented list entries. It takes the name that follows the
 * phrase and draws an 8-pixel face at the text width where that name begins. It also finds a name
 * that wrapped to the start of the next line. The three subscribed handlers read
 * ClientParkourManager state and the held wands to cancel left clicks, open the remover
 * confirmation screen, or forward a right click on a parkour chest to the server. The class keeps
 * no fields of its own.
 */
package net.ixsanix.tzparkour.client;

import com.mojang.blaze3d.systems.RenderSystem;
import java.util.List;
import net.minecraft.client.GuiMessage;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.ixsanix.tzparkour.block.ModBlocks;
import net.ixsanix.tzparkour.gui.ConfirmDeleteRemoverScreen;
import net.ixsanix.tzparkour.gui.ParkourGuiHelper;
import net.ixsanix.tzparkour.item.ModItems;
import net.ixsanix.tzparkour.network.InteractParkourChestPacket;
import net.ixsanix.tzparkour.network.ModMessages;
import net.ixsanix.tzparkour.parkour.ClientParkourManager;
import net.ixsanix.tzparkour.parkour.ParkourRemover;

@Mod.EventBusSubscriber(modid = "tzparkour", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ClientParkourHandler {

    /**
     * Draws player heads beside player names found in parkour chat messages.
     */
    private static void renderChatHeads(GuiGraphics graphics, boolean isChatOpen) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        // Within the trimmed list, index 0 is drawn lowest and higher indices are drawn further
        // up, so index i+1 is the line shown just above index i.
        ChatComponent chat = mc.f_91065_.m_93076_();

        List<GuiMessage.Line> trimmed = getTrimmedMessages(chat);
        if (trimmed == null || trimmed.isEmpty()) return;

        int linesPerPage = chat.m_93816_();
        // The scroll value offsets every list read, so the loop always starts at the lowest line
        // currently on screen.
        int scroll = getChatScroll(chat);
        float scale = (float)chat.m_93815_();
        // The chat bottom is worked out in unscaled units so it matches the scaled pose below. For
        // example, a height of 480 at scale 0.5 gives floor(440 / 0.5) = 880.
        int floorY = Mth.m_14143_((float)(graphics.m_280206_() - 40) / scale);

        int chatTicks = mc.f_91065_.m_93079_();

        // Everything drawn until the matching m_85849_ at the end uses the chat scale and the (4,
        // 0, 50) offset, so head x positions line up with text widths measured from the line
        // start.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_85841_(scale, scale, 1.0f);
        graphics.m_280168_().m_252880_(4.0f, 0.0f, 50.0f);
        RenderSystem.enableBlend();
        RenderSystem.disableDepthTest();

        // The loop stops at the end of the list or after one page of lines, whichever comes first.
        // An empty page or a scroll past the end draws nothing.
        for (int i = 0; i + scroll < trimmed.size() && i < linesPerPage; ++i) {
            GuiMessage.Line line = trimmed.get(i + scroll);
            if (line == null) continue;

            int timePassed = chatTicks - line.f_240350_();

            if (timePassed < 200 || isChatOpen) {
                String str = getLineString(line);
                if (str.isEmpty()) continue;

                // Opacity stays at full strength for most of a line's life and fades over the last
                // 20 ticks. At 180 ticks (1 - 0.9) * 10 = 1.0. At 190 ticks the result is 0.5,
                // which becomes 0.25 after squaring.
                float alpha = isChatOpen ? 1.0f : (float)Math.min(1.0, Math.max(0.0, (1.0 - (double)timePassed / 200.0) * 10.0));
                alpha = alpha * alpha;
                // Squared alpha at or below 0.01 means the raw alpha is at or below 0.1, which
                // happens from about tick 198. Such a line is skipped instead of drawn nearly
                // invisible.
                if (alpha <= 0.01f) continue;

                int lineY = floorY - i * 9 - 8;
                // The shader alpha set here also fades every face drawn for this line. It is reset
                // to opaque after the loop.
                RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, alpha);

                // Each keyword is looked up once per line, and -1 means it is absent. The sections
                // below are independent, so one line can get several faces.
                int recIdx = str.indexOf("Record");
                int adminIdx = str.indexOf("Admin");
                int beatenIdx = str.indexOf("beaten");

                int leadingSpaces = 0;
                // Both ordinary spaces and non-breaking spaces (U+00A0) count as indentation,
                // because the chat text may contain either.
                while (leadingSpaces < str.length() && (str.charAt(leadingSpaces) == ' ' || str.charAt(leadingSpaces) == '\u00A0')) {
                    leadingSpaces++;
                }

                // Indented list entries start with a player name
                if (leadingSpaces >= 2 && recIdx == -1 && adminIdx == -1 && beatenIdx == -1) {
                    // The name is the first word after the indentation. For "  Steve 12.3s" the
                    // name is "Steve".
                    String afterSpaces = str.substring(leadingSpaces).replace('\u00A0', ' ').trim();
                    int spaceIdx = afterSpaces.indexOf(' ');
                    String name = spaceIdx != -1 ? afterSpaces.substring(0, spaceIdx) : afterSpaces;
                    // Every character outside letters, digits and underscore is removed, so
                    // "Steve," becomes "Steve". If nothing is left, no face is drawn.
                    name = name.replaceAll("[^a-zA-Z0-9_]", "");
                    if (!name.isEmpty()) {
                        ResourceLocation skin = ParkourGuiHelper.getSkin(null, name);
                        // Any Throwable from drawing the face is caught, so a failure skips only
                        // this face and leaves the rest of the frame intact.
                        try { PlayerFaceRenderer.m_280029_(graphics, skin, 0, lineY, 8, true, false); } catch (Throwable ignored) {}
                    }
                }

                if (recIdx != -1) {
                    // The value 6 is the length of "Record", so the scan starts right after the
                    // keyword and then skips spaces.
                    int afterRecIdx = recIdx + 6;
                    while (afterRecIdx < str.length() && (str.charAt(afterRecIdx) == ' ' || str.charAt(afterRecIdx) == '\u00A0')) afterRecIdx++;
                    // When only whitespace follows "Record", the name is on the next line. The
                    // wrap branch handles it when that line is processed.
                    if (afterRecIdx < str.length()) {
                        String afterText = str.substring(afterRecIdx).replace('\u00A0', ' ').trim();
                        int spaceIdx = afterText.indexOf(' ');
                        String recPlayerName = spaceIdx != -1 ? afterText.substring(0, spaceIdx) : afterText;
                        recPlayerName = recPlayerName.replaceAll("[^a-zA-Z0-9_]", "");

                        if (!recPlayerName.isEmpty()) {
                            // The face is placed 2 units past the width of the text up to the end
                            // of "Record", before the name's own leading space.
                            int headX = getLineWidthUpTo(line, recIdx + 6) + 2;
                            ResourceLocation skin = ParkourGuiHelper.getSkin(null, recPlayerName);
                            try { PlayerFaceRenderer.m_280029_(graphics, skin, headX, lineY, 8, true, false); } catch (Throwable ignored) {}
                        }
                    }
                } else if (i + 1 + scroll < trimmed.size()) {
                    // The name may have wrapped onto this line from the preceding chat line
                    GuiMessage.Line prevLine = trimmed.get(i + 1 + scroll);
                    // In the wrap case the name sits at the start of this line, so the face is
                    // drawn in front of it rather than after a keyword.
                    if (prevLine != null) {
                        String prevStr = getLineString(prevLine);
                        int prevRecIdx = prevStr.indexOf("Record");
                        if (prevRecIdx != -1) {
                            int checkIdx = prevRecIdx + 6;
                            while (checkIdx < prevStr.length() && (prevStr.charAt(checkIdx) == ' ' || prevStr.charAt(checkIdx) == '\u00A0')) checkIdx++;
                            // A wrap is assumed only when the previous line ends at the keyword
                            // with nothing but whitespace after it. Otherwise the first word of
                            // this line is not the name.
                            if (checkIdx >= prevStr.length()) {
                                int startNameIdx = 0;
                                while (startNameIdx < str.length() && (str.charAt(startNameIdx) == ' ' || str.charAt(startNameIdx) == '\u00A0')) startNameIdx++;

                                if (startNameIdx < str.length()) {
                                    String afterText = str.substring(startNameIdx).replace('\u00A0', ' ').trim();
                                    int spaceIdx = afterText.indexOf(' ');
                                    String recPlayerName = spaceIdx != -1 ? afterText.substring(0, spaceIdx) : afterText;
                                    recPlayerName = recPlayerName.replaceAll("[^a-zA-Z0-9_]", "");

                                    if (!recPlayerName.isEmpty()) {
                                        // The width is taken up to the character before the name.
                                        // Math.max stops an index of -1 when the name begins at
                                        // position 0, and then the face starts at x 0.
                                        int headX = getLineWidthUpTo(line, Math.max(0, startNameIdx - 1));
                                        ResourceLocation skin = ParkourGuiHelper.getSkin(null, recPlayerName);
                                        try { PlayerFaceRenderer.m_280029_(graphics, skin, headX, lineY, 8, true, false); } catch (Throwable ignored) {}
                                    }
                                }
                            }
                        }
                    }
                }

                if (adminIdx != -1) {
                    // An Admin line uses the first dash after "Admin" as the marker, and the name
                    // follows that dash.
                    int dashIdx = str.indexOf('-', adminIdx);
                    if (dashIdx != -1) {
                        int afterDashIdx = dashIdx + 1;
                        while (afterDashIdx < str.length() && (str.charAt(afterDashIdx) == ' ' || str.charAt(afterDashIdx) == '\u00A0')) afterDashIdx++;
                        if (afterDashIdx < str.length()) {
                            String afterText = str.substring(afterDashIdx).replace('\u00A0', ' ').trim();
                            int spaceIdx = afterText.indexOf(' ');
                            String adminName = spaceIdx != -1 ? afterText.substring(0, spaceIdx) : afterText;
                            adminName = adminName.replaceAll("[^a-zA-Z0-9_]", "");

                            if (!adminName.isEmpty()) {
                                // The face goes 2 units past the width up to and including the
                                // dash.
                                int headX = getLineWidthUpTo(line, dashIdx + 1) + 2;
                                ResourceLocation skin = ParkourGuiHelper.getSkin(null, adminName);
                                try { PlayerFaceRenderer.m_280029_(graphics, skin, headX, lineY, 8, true, false); } catch (Throwable ignored) {}
                            }
                        }
                    }
                } else if (i + 1 + scroll < trimmed.size()) {
                    // This is the same wrap check as for Record, but it uses the dash after
                    // "Admin" on the previous line.
                    GuiMessage.Line prevLine = trimmed.get(i + 1 + scroll);
                    if (prevLine != null) {
                        String prevStr = getLineString(prevLine);
                        int prevAdminIdx = prevStr.indexOf("Admin");
                        if (prevAdminIdx != -1) {
                            int prevDashIdx = prevStr.indexOf('-', prevAdminIdx);
                            if (prevDashIdx != -1) {
                                int checkIdx = prevDashIdx + 1;
                                while (checkIdx < prevStr.length() && (prevStr.charAt(checkIdx) == ' ' || prevStr.charAt(checkIdx) == '\u00A0')) checkIdx++;
                                if (checkIdx >= prevStr.length()) {
                                    int startNameIdx = 0;
                                    while (startNameIdx < str.length() && (str.charAt(startNameIdx) == ' ' || str.charAt(startNameIdx) == '\u00A0')) startNameIdx++;

                                    if (startNameIdx < str.length()) {
                                        String afterText = str.substring(startNameIdx).replace('\u00A0', ' ').trim();
                                        int spaceIdx = afterText.indexOf(' ');
                                        String adminName = spaceIdx != -1 ? afterText.substring(0, spaceIdx) : afterText;
                                        adminName = adminName.replaceAll("[^a-zA-Z0-9_]", "");

                                        if (!adminName.isEmpty()) {
                                            int headX = getLineWidthUpTo(line, Math.max(0, startNameIdx - 1));
                                            ResourceLocation skin = ParkourGuiHelper.getSkin(null, adminName);
                                            try { PlayerFaceRenderer.m_280029_(graphics, skin, headX, lineY, 8, true, false); } catch (Throwable ignored) {}
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // A "Points -" line gets a face only if "beaten" is on the same line. The offset 8
                // is the length of "Points -".
                int ptsDashIdx = str.indexOf("Points -");
                if (ptsDashIdx != -1 && beatenIdx != -1) {
                    int afterDashIdx = ptsDashIdx + 8;
                    while (afterDashIdx < str.length() && (str.charAt(afterDashIdx) == ' ' || str.charAt(afterDashIdx) == '\u00A0')) afterDashIdx++;
                    if (afterDashIdx < str.length()) {
                        String afterText = str.substring(afterDashIdx).replace('\u00A0', ' ').trim();
                        int spaceIdx = afterText.indexOf(' ');
                        String beatingPlayerName = spaceIdx != -1 ? afterText.substring(0, spaceIdx) : afterText;
                        beatingPlayerName = beatingPlayerName.replaceAll("[^a-zA-Z0-9_]", "");

                        if (!beatingPlayerName.isEmpty()) {
                            int headX = getLineWidthUpTo(line, ptsDashIdx + 8) + 2;
                            ResourceLocation skin = ParkourGuiHelper.getSkin(null, beatingPlayerName);
                            try { PlayerFaceRenderer.m_280029_(graphics, skin, headX, lineY, 8, true, false); } catch (Throwable ignored) {}
                        }
                    }
                } else if (i + 1 + scroll < trimmed.size()) {
                    GuiMessage.Line prevLine = trimmed.get(i + 1 + scroll);
                    if (prevLine != null) {
                        String prevStr = getLineString(prevLine);
                        int prevPtsIdx = prevStr.indexOf("Points -");
                        // The wrap case is looser than the same-line case: "beaten" may appear on
                        // either the previous line or this one.
                        if (prevPtsIdx != -1 && (prevStr.contains("beaten") || str.contains("beaten"))) {
                            int checkIdx = prevPtsIdx + 8;
                            while (checkIdx < prevStr.length() && (prevStr.charAt(checkIdx) == ' ' || prevStr.charAt(checkIdx) == '\u00A0')) checkIdx++;
                            if (checkIdx >= prevStr.length()) {
                                int startNameIdx = 0;
                                while (startNameIdx < str.length() && (str.charAt(startNameIdx) == ' ' || str.charAt(startNameIdx) == '\u00A0')) startNameIdx++;

                                if (startNameIdx < str.length()) {
                                    String afterText = str.substring(startNameIdx).replace('\u00A0', ' ').trim();
                                    int spaceIdx = afterText.indexOf(' ');
                                    String beatingPlayerName = spaceIdx != -1 ? afterText.substring(0, spaceIdx) : afterText;
                                    beatingPlayerName = beatingPlayerName.replaceAll("[^a-zA-Z0-9_]", "");

                                    if (!beatingPlayerName.isEmpty()) {
                                        int headX = getLineWidthUpTo(line, Math.max(0, startNameIdx - 1));
                                        ResourceLocation skin = ParkourGuiHelper.getSkin(null, beatingPlayerName);
                                        try { PlayerFaceRenderer.m_280029_(graphics, skin, headX, lineY, 8, true, false); } catch (Throwable ignored) {}
                                    }
                                }
                            }
                        }
                    }
                }

                int duelWonIdx = str.indexOf("won duel against");
                if (duelWonIdx != -1) {
                    // The value 16 is the length of "won duel against".
                    int afterWonIdx = duelWonIdx + 16;
                    while (afterWonIdx < str.length() && (str.charAt(afterWonIdx) == ' ' || str.charAt(afterWonIdx) == '\u00A0')) afterWonIdx++;
                    if (afterWonIdx < str.length()) {
                        String afterText = str.substring(afterWonIdx).replace('\u00A0', ' ').trim();
                        int spaceIdx = afterText.indexOf(' ');
                        int exclIdx = afterText.indexOf('!');

                        // The name ends at the first space or exclamation mark
                        if (spaceIdx == -1 || (exclIdx != -1 && exclIdx < spaceIdx)) {
                            // When there is no space, or when '!' comes before the first space,
                            // the name ends at '!'. For example, "Alex! GG" gives "Alex". If
                            // neither character is present, the whole remaining text is used.
                            spaceIdx = exclIdx;
                        }

                        String loserPlayerName = spaceIdx != -1 ? afterText.substring(0, spaceIdx) : afterText;
                        loserPlayerName = loserPlayerName.replaceAll("[^a-zA-Z0-9_]", "");

                        if (!loserPlayerName.isEmpty()) {
                            int headX = getLineWidthUpTo(line, duelWonIdx + 16) + 2;
                            ResourceLocation skin = ParkourGuiHelper.getSkin(null, loserPlayerName);
                            try { PlayerFaceRenderer.m_280029_(graphics, skin, headX, lineY, 8, true, false); } catch (Throwable ignored) {}
                        }
                    }
                } else if (i + 1 + scroll < trimmed.size()) {
                    // This is the wrap check for a duel message whose previous line ends right
                    // after "won duel against". The same '!' handling applies to the name.
                    GuiMessage.Line prevLine = trimmed.get(i + 1 + scroll);
                    if (prevLine != null) {
                        String prevStr = getLineString(prevLine);
                        int prevWonIdx = prevStr.indexOf("won duel against");
                        if (prevWonIdx != -1) {
                            int checkIdx = prevWonIdx + 16;
                            while (checkIdx < prevStr.length() && (prevStr.charAt(checkIdx) == ' ' || prevStr.charAt(checkIdx) == '\u00A0')) checkIdx++;
                            if (checkIdx >= prevStr.length()) {
                                int startNameIdx = 0;
                                while (startNameIdx < str.length() && (str.charAt(startNameIdx) == ' ' || str.charAt(startNameIdx) == '\u00A0')) startNameIdx++;

                                if (startNameIdx < str.length()) {
                                    String afterText = str.substring(startNameIdx).replace('\u00A0', ' ').trim();
                                    int spaceIdx = afterText.indexOf(' ');
                                    int exclIdx = afterText.indexOf('!');

                                    if (spaceIdx == -1 || (exclIdx != -1 && exclIdx < spaceIdx)) {
                                        spaceIdx = exclIdx;
                                    }

                                    String loserPlayerName = spaceIdx != -1 ? afterText.substring(0, spaceIdx) : afterText;
                                    loserPlayerName = loserPlayerName.replaceAll("[^a-zA-Z0-9_]", "");

                                    if (!loserPlayerName.isEmpty()) {
                                        int headX = getLineWidthUpTo(line, Math.max(0, startNameIdx - 1));
                                        ResourceLocation skin = ParkourGuiHelper.getSkin(null, loserPlayerName);
                                        try { PlayerFaceRenderer.m_280029_(graphics, skin, headX, lineY, 8, true, false); } catch (Throwable ignored) {}
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Restores the shader color and depth test changed before the loop and closes the pose
        // pushed there, so later GUI rendering is unaffected.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.enableDepthTest();
        graphics.m_280168_().m_85849_();
    }

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        // The handler returns at once unless the event level's m_5776_() is true, so all the logic
        // below runs on that side only.
        if (!event.getLevel().m_5776_()) return;
        Player player = event.getEntity();
        // With no player entity there is no held item to check, so only the chest test runs. Left
        // clicks on a known parkour chest or PARKOUR_CHEST block are cancelled.
        if (player == null) {
            BlockPos pos = event.getPos();
            if (ClientParkourManager.getChestAt(pos) != null || event.getLevel().m_8055_(pos).m_60713_(ModBlocks.PARKOUR_CHEST.get())) {
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.FAIL);
            }
            return;
        }

        // An active chest section, or a chest wand in either hand, cancels every left click
        // whatever the block. This check comes before the remover check, so holding both wands
        // never opens the remover screen.
        if (ClientParkourManager.getActiveChestSection() != null ||
            player.m_21120_(InteractionHand.OFF_HAND).m_150930_(ModItems.CHEST_WAND.get()) ||
            player.m_21120_(InteractionHand.MAIN_HAND).m_150930_(ModItems.CHEST_WAND.get())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
            return;
        }

        // A remover wand in either hand always cancels the click. Only a main-hand wand together
        // with m_20310_(2) can open the confirmation screen.
        if (player.m_21120_(InteractionHand.OFF_HAND).m_150930_(ModItems.REMOVER_WAND.get()) ||
            player.m_21120_(InteractionHand.MAIN_HAND).m_150930_(ModItems.REMOVER_WAND.get())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
            BlockPos pos = event.getPos();
            if (player.m_20310_(2) && player.m_21120_(InteractionHand.MAIN_HAND).m_150930_(ModItems.REMOVER_WAND.get())) {
                // If no remover is recorded at the clicked position, nothing opens, but the click
                // stays cancelled.
                ParkourRemover rem = ClientParkourManager.getRemoverAt(pos);
                if (rem != null) {
                    // Opening the screen is handed to m_6937_ as a task instead of calling
                    // m_91152_ directly inside the event handler.
                    Minecraft.m_91087_().m_6937_(() -> Minecraft.m_91087_().m_91152_(new ConfirmDeleteRemoverScreen(rem)));
                }
            }
            return;
        }

        BlockPos pos = event.getPos();
        // Without a relevant wand or section, left clicks on a parkour chest are still cancelled.
        // Clicks on any other block go through.
        if (ClientParkourManager.getChestAt(pos) != null || event.getLevel().m_8055_(pos).m_60713_(ModBlocks.PARKOUR_CHEST.get())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    @SubscribeEvent
    public static void onClientEntityInteract(PlayerInteractEvent.EntityInteract event) {
        // The handler acts only when the level's m_5776_() is true and the target is a Player.
        if (event.getLevel().m_5776_()) {
            if (event.getTarget() instanceof Player) {
                // Redirection happens only while the client manager reports invisible or in-duel
                // state. Otherwise clicking a player behaves normally.
                if (ClientParkourManager.isInvisible() || ClientParkourManager.isInDuel()) {
                    Minecraft mc = Minecraft.m_91087_();
                    if (mc.f_91074_ != null && mc.f_91073_ != null) {
                        Vec3 eyePos = mc.f_91074_.m_20299_(1.0f);
                        Vec3 viewVec = mc.f_91074_.m_20252_(1.0f);
                        // The ray reaches 5 blocks along the view direction from the eye position
                        // at partial tick 1.0.
                        Vec3 reachVec = eyePos.m_82549_(viewVec.m_82490_(5.0D));

                        // Players may stand in front of a parkour chest; forward the click to the chest behind them
                        BlockHitResult blockHit = mc.f_91073_.m_45547_(new ClipContext(eyePos, reachVec, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, mc.f_91074_));
                        // A miss or any non-block hit leaves the entity interaction untouched.
                        if (blockHit.m_6662_() == HitResult.Type.BLOCK) {
                            BlockPos hitPos = blockHit.m_82425_();
                            if (ClientParkourManager.getChestAt(hitPos) != null || mc.f_91073_.m_8055_(hitPos).m_60713_(ModBlocks.PARKOUR_CHEST.get())) {
                                // Cancelling with SUCCESS stops the normal player interaction, and
                                // the chest interaction is requested from the server with the hit
                                // block position.
                                event.setCanceled(true);
                                event.setCancellationResult(InteractionResult.SUCCESS);
                                ModMessages.sendToServer(new InteractParkourChestPacket(hitPos));
                            }
                        }
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void onClientRightClickEmpty(PlayerInteractEvent.RightClickEmpty event) {
        // Runs the same check as the entity handler but for right clicks on nothing. It uses the
        // same mode check, the same 5-block outline ray and the same chest test.
        if (event.getLevel().m_5776_()) {
            if (ClientParkourManager.isInvisible() || ClientParkourManager.isInDuel()) {
                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91074_ != null && mc.f_91073_ != null) {
                    Vec3 eyePos = mc.f_91074_.m_20299_(1.0f);
                    Vec3 viewVec = mc.f_91074_.m_20252_(1.0f);
                    Vec3 reachVec = eyePos.m_82549_(viewVec.m_82490_(5.0D));

                    BlockHitResult blockHit = mc.f_91073_.m_45547_(new ClipContext(eyePos, reachVec, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, mc.f_91074_));
                    if (blockHit.m_6662_() == HitResult.Type.BLOCK) {
                        BlockPos hitPos = blockHit.m_82425_();
                        if (ClientParkourManager.getChestAt(hitPos) != null || mc.f_91073_.m_8055_(hitPos).m_60713_(ModBlocks.PARKOUR_CHEST.get())) {
                            // Unlike the entity handler, this one only sends the packet and never
                            // cancels the event or sets a result.
                            ModMessages.sendToServer(new InteractParkourChestPacket(hitPos));
                        }
                    }
                }
            }
        }
    }
}
