// Plain stand-in of Minecraft's Minecraft: the one client, its player, level, open screen and managers.
package net.minecraft.client;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Queue;

import com.mojang.blaze3d.platform.Window;
import host.Hooks;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static Minecraft instance;

    /** player */
    public LocalPlayer f_91074_;
    /** level */
    public ClientLevel f_91073_;
    /** screen */
    public Screen f_91080_;
    /** gameMode */
    public MultiPlayerGameMode f_91072_;
    /** hitResult: what the crosshair points at (set by the host) */
    public HitResult f_91077_;
    /** gui */
    public final Gui f_91065_;
    /** font */
    public final Font f_91062_;
    /** options */
    public final Options f_91066_;
    /** gameDirectory */
    public final File f_91069_;
    /** particleEngine */
    public final ParticleEngine f_91061_;
    /** keyboardHandler */
    public final KeyboardHandler f_91068_;
    /** mouseHandler */
    public final MouseHandler f_91067_;

    private final Window window;
    private final SoundManager soundManager = new SoundManager();
    private final SkinManager skinManager = new SkinManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final Queue<Runnable> pendingTasks = new ArrayDeque<>();
    private MinecraftServer singleplayerServer;

    /** Creates the one client (the host does this once) with a 1920x1080 window at gui scale 4 (480x270). */
    public Minecraft(File gameDirectory) {
        instance = this;
        this.f_91069_ = gameDirectory;
        this.window = new Window(1920, 1080, 4.0);
        this.f_91066_ = new Options();
        this.f_91062_ = new Font();
        this.f_91065_ = new ForgeGui(this);
        this.f_91061_ = new ParticleEngine(null);
        this.f_91068_ = new KeyboardHandler(this);
        this.f_91067_ = new MouseHandler(this);
    }

    /** getInstance */
    public static Minecraft m_91087_() {
        return instance;
    }

    /**
     * setScreen: posts ScreenEvent.Opening (which may cancel or replace the new screen), then
     * ScreenEvent.Closing and removed() on the old one, then init()s the new one at the window's gui size.
     */
    public void m_91152_(Screen screen) {
        Screen old = this.f_91080_;
        if (screen != null) {
            ScreenEvent.Opening opening = new ScreenEvent.Opening(old, screen);
            if (MinecraftForge.EVENT_BUS.post(opening)) {
                return;
            }
            screen = opening.getNewScreen();
        }
        if (old != null && screen != old) {
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Closing(old));
            old.m_7861_();
        }
        this.f_91080_ = screen;
        if (screen != null) {
            Hooks.line("[screen] " + screen.getClass().getSimpleName() + " \"" + screen.m_96636_().getString() + "\"");
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        } else if (old != null) {
            Hooks.line("[screen] closed");
        }
    }

    /** tell: queues a task for the client thread; it runs at the start of the next tick. */
    public void m_6937_(Runnable task) {
        pendingTasks.add(task);
    }

    /** runAllTasks: runs every queued task (including ones queued meanwhile). */
    public void m_18699_() {
        Runnable task;
        while ((task = pendingTasks.poll()) != null) {
            task.run();
        }
    }

    /**
     * tick: one client tick — queued tasks, ClientTickEvent START, the gui and the open screen,
     * ClientTickEvent END. Level and entity ticks are the host's.
     */
    public void m_91398_() {
        m_18699_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        f_91065_.m_93066_(true);
        if (f_91080_ != null) {
            f_91080_.m_86600_();
        } else if (f_91074_ != null) {
            // handleKeybinds: a hotbar key selects its slot, the drop key throws the selected item.
            for (int i = 0; i < 9; i++) {
                if (f_91066_.f_92056_[i].m_90859_()) {
                    f_91074_.m_150109_().f_35977_ = i;
                }
            }
            while (f_91066_.f_92094_.m_90859_()) {
                if (!f_91074_.m_5833_()) {
                    f_91074_.drop();
                }
            }
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** getSoundManager */
    public SoundManager m_91106_() {
        return soundManager;
    }

    /** getConnection: the local player's connection, null when not in a world. */
    public ClientPacketListener m_91403_() {
        return f_91074_ == null ? null : f_91074_.f_108617_;
    }

    /** getWindow */
    public Window m_91268_() {
        return window;
    }

    /** getSkinManager */
    public SkinManager m_91109_() {
        return skinManager;
    }

    /** getEntityRenderDispatcher */
    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    /** getBlockEntityRenderDispatcher */
    public BlockEntityRenderDispatcher m_167982_() {
        return blockEntityRenderDispatcher;
    }

    /** renderBuffers */
    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    /** getSingleplayerServer (an IntegratedServer in the real game). */
    public MinecraftServer m_91092_() {
        return singleplayerServer;
    }

    /** Stand-in only: the host hands the client its integrated server. */
    public void setSingleplayerServer(MinecraftServer server) {
        this.singleplayerServer = server;
    }

    /** setLevel: the client's level (the host sets {@code f_91074_} and {@code f_91072_} itself). */
    public void m_91156_(ClientLevel level) {
        this.f_91073_ = level;
        this.f_91061_.m_107342_(level);
    }
}
