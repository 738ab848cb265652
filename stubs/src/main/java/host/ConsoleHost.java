// Stand-in only: the console host — loads the mod as Forge does, runs its integrated server and client, and plays the player's part.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.lwjgl.glfw.GLFW;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.GuiOverlayManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.GameData;

/**
 * One client with its integrated server in this process. {@link #boot} loads the mod and logs in
 * the operator {@code Dev}; each verb of the console is a public method, and after each the host
 * delivers the queued messages and keeps the client's player in step with its server player.
 */
public class ConsoleHost {
    private static final ResourceKey<net.minecraft.world.damagesource.DamageType> GENERIC =
            ResourceKey.m_135785_(DamageTypes.REGISTRY, new ResourceLocation("generic"));

    public final Path worldDir;
    public final FMLJavaModLoadingContext context = new FMLJavaModLoadingContext();
    public String modId;
    public Object mod;
    public Minecraft mc;
    public MinecraftServer server;
    public Commands commands;
    /** The client's player on the server, and on the client. */
    public ServerPlayer player;
    public LocalPlayer localPlayer;
    private final Map<String, ServerPlayer> others = new LinkedHashMap<>();
    private final Map<UUID, RemotePlayer> remotes = new LinkedHashMap<>();

    public ConsoleHost(Path worldDir) {
        this.worldDir = worldDir;
    }

    /** Loads the mod, starts the server on the world folder and logs in Dev with the client. */
    public static ConsoleHost boot(Path worldDir) throws Exception {
        ConsoleHost host = new ConsoleHost(worldDir);
        host.loadMod();
        host.startServer();
        host.loginClient("Dev");
        return host;
    }

    // ---- loading, as Forge does

    public void loadMod() throws Exception {
        URL toml = ConsoleHost.class.getClassLoader().getResource("META-INF/mods.toml");
        try (InputStream in = toml.openStream()) {
            Matcher m = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            m.find();
            modId = m.group(1);
        }
        Files.createDirectories(worldDir);
        FMLPaths.setConfigDir(worldDir.toAbsolutePath().getParent().resolve("config"));
        mc = new Minecraft(worldDir.toAbsolutePath().getParent().toFile());

        IEventBus modBus = context.getModEventBus();
        List<Class<?>> subscribers = new ArrayList<>();
        for (Class<?> cls : classesBeside(toml)) {
            Mod annotation = cls.getAnnotation(Mod.class);
            if (annotation != null && annotation.value().equals(modId)) {
                construct(cls);
            }
            Mod.EventBusSubscriber sub = cls.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub != null && sub.modid().equals(modId)) {
                subscribers.add(cls);
            }
        }
        for (Class<?> cls : subscribers) {
            cls.getAnnotation(Mod.EventBusSubscriber.class).bus().bus().get().register(cls);
        }
        GameData.postRegisterEvents(modBus);
        modBus.post(new FMLClientSetupEvent());
        modBus.post(new RegisterKeyMappingsEvent(mc.f_91066_));
        GuiOverlayManager.init(modBus, modId);
        modBus.post(new RegisterParticleProvidersEvent(mc.f_91061_));
        modBus.post(new ModelEvent.RegisterAdditional(new HashSet<>()));
        ResourceKey<CreativeModeTab> vanillaTabs = CreativeModeTabs.f_256869_;
        for (Map.Entry<ResourceKey<CreativeModeTab>, CreativeModeTab> tab : GameData.getRegistry(Registries.f_279569_).getEntries()) {
            modBus.post(new BuildCreativeModeTabContentsEvent(tab.getValue(), tab.getKey()));
        }
    }

    private void construct(Class<?> cls) throws Exception {
        try {
            Constructor<?> c = cls.getConstructor(FMLJavaModLoadingContext.class);
            mod = c.newInstance(context);
        } catch (NoSuchMethodException e) {
            mod = cls.getConstructor().newInstance();
        }
    }

    /** Every class in the class folder that holds mods.toml (the mod's own output). */
    private static List<Class<?>> classesBeside(URL toml) throws IOException, URISyntaxException, ClassNotFoundException {
        Path root = Paths.get(toml.toURI()).getParent().getParent();
        List<String> names;
        try (Stream<Path> files = Files.walk(root)) {
            names = files.map(root::relativize).map(Path::toString).filter(n -> n.endsWith(".class"))
                    .map(n -> n.substring(0, n.length() - 6).replace(File.separatorChar, '.')).sorted().toList();
        }
        List<Class<?>> classes = new ArrayList<>();
        ClassLoader loader = ConsoleHost.class.getClassLoader();
        for (String name : names) {
            classes.add(Class.forName(name, false, loader));
        }
        return classes;
    }

    // ---- server and players

    public void startServer() {
        server = new MinecraftServer(worldDir);
        commands = new Commands();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.m_82094_()));
        mc.setSingleplayerServer(server);
    }

    private ServerPlayer newPlayer(String name, int permissionLevel) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer p = new ServerPlayer(server, server.m_129783_(), new GameProfile(id, name));
        p.permissionLevel = permissionLevel;
        server.m_6846_().addPlayer(p);
        return p;
    }

    /** Logs in the client's player (an operator) and its client, as the game does. */
    public void loginClient(String name) {
        player = newPlayer(name, 4);
        ClientPacketListener connection = new ClientPacketListener(mc, player.m_36316_());
        connection.commandSender = command -> command(player, command);
        connection.dropSender = () -> player.dropSelected();
        ClientLevel level = new ClientLevel(player.m_284548_());
        mc.m_91156_(level);
        localPlayer = new LocalPlayer(mc, level, connection);
        localPlayer.permissionLevel = player.permissionLevel;
        localPlayer.setInventory(player.m_150109_());
        level.players.add(localPlayer);
        mc.f_91074_ = localPlayer;
        mc.f_91072_ = new MultiPlayerGameMode(mc, connection);
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            tellClient(p);
        }
        localPlayer.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
        Hooks.serverChat = (p, message) -> {
            if (p == player) {
                localPlayer.m_213846_(message);
            } else {
                Hooks.line("[" + p.m_36316_().getName() + "] " + Hooks.text(message));
            }
        };
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(mc.f_91072_, localPlayer));
        settle();
    }

    /** Tells the client of a logged-in player: the player list, and another player's entity. */
    private void tellClient(ServerPlayer p) {
        localPlayer.f_108617_.updatePlayer(p.m_36316_(), p.f_8941_.m_9290_());
        if (p != player) {
            RemotePlayer remote = new RemotePlayer(mc.f_91073_, p.m_36316_());
            remotes.put(p.m_20148_(), remote);
            mc.f_91073_.players.add(remote);
        }
    }

    /** {@code login NAME}: another player, with no client. */
    public ServerPlayer login(String name) {
        ServerPlayer p = newPlayer(name, 0);
        others.put(name, p);
        tellClient(p);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        settle();
        return p;
    }

    public ServerPlayer player(String name) {
        ServerPlayer p = name.equals(player.m_36316_().getName()) ? player : others.get(name);
        if (p == null) {
            throw new IllegalArgumentException("no player " + name);
        }
        return p;
    }

    /** A chat command of a player ({@code /...} or {@code as NAME /...}). */
    public void command(ServerPlayer p, String line) {
        commands.m_230957_(new CommandSourceStack(p, server, p.permissionLevel, p.m_36316_().getName()), line);
        settle();
    }

    public void command(String line) {
        command(player, line);
    }

    /** {@code op NAME} / {@code deop NAME}: the server console sets a player's operator level (4 or 0); the client learns its own. */
    public void op(String name, int level) {
        ServerPlayer p = player(name);
        p.permissionLevel = level;
        if (p == player) {
            localPlayer.permissionLevel = level;
        }
        settle();
    }

    /** Logs a player without a client out. */
    public void logout(String name) {
        ServerPlayer p = player(name);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
        server.m_6846_().removePlayer(p);
        others.remove(name);
        RemotePlayer remote = remotes.remove(p.m_20148_());
        mc.f_91073_.players.remove(remote);
        localPlayer.f_108617_.removePlayer(p.m_20148_());
        settle();
    }

    // ---- keeping client and server in step

    /** Delivers queued messages and client tasks, and the server's moves of the client's player. */
    public void settle() {
        for (int i = 0; i < 100; i++) {
            boolean ran = NetworkRegistry.runPending();
            mc.m_18699_();
            ran |= syncToClient();
            if (!ran) {
                break;
            }
        }
    }

    private boolean syncToClient() {
        if (player.m_213877_() && server.m_6846_().m_11259_(player.m_20148_()) != null) {
            player = server.m_6846_().m_11259_(player.m_20148_());
            localPlayer.setInventory(player.m_150109_());
        }
        boolean moved = false;
        for (Packet<?> packet : player.f_8906_.takeSentPackets()) {
            if (packet instanceof ClientboundPlayerPositionPacket pos) {
                localPlayer.m_7678_(pos.m_132815_(), pos.m_132818_(), pos.m_132819_(), pos.m_132820_(), pos.m_132821_());
                localPlayer.m_20256_(Vec3.f_82478_);
                moved = true;
            }
        }
        if (mc.f_91072_.m_105295_() != player.f_8941_.m_9290_()) {
            mc.f_91072_.m_105279_(player.f_8941_.m_9290_());
            localPlayer.f_108617_.updatePlayer(player.m_36316_(), player.f_8941_.m_9290_());
        }
        for (ServerPlayer p : others.values()) {
            localPlayer.f_108617_.updatePlayer(p.m_36316_(), p.f_8941_.m_9290_());
            RemotePlayer remote = remotes.get(p.m_20148_());
            remote.m_7678_(p.m_20185_(), p.m_20186_(), p.m_20189_(), p.m_146908_(), p.m_146909_());
        }
        localPlayer.m_21153_(player.m_21223_());
        return moved;
    }

    /** The client tells the server where its player is (the movement packet). */
    private void syncToServer() {
        player.m_7678_(localPlayer.m_20185_(), localPlayer.m_20186_(), localPlayer.m_20189_(),
                localPlayer.m_146908_(), localPlayer.m_146909_());
        player.m_20256_(localPlayer.m_20184_());
        player.m_6853_(localPlayer.m_20096_());
        player.m_150109_().f_35977_ = localPlayer.m_150109_().f_35977_;
    }

    // ---- verbs

    /** {@code tp X Y Z [YAW]}: the client's player moves there (standing on what is below). */
    public void tp(double x, double y, double z, Float yaw) {
        tp(x, y, z, yaw, null);
    }

    /** {@code tp X Y Z YAW PITCH}: also looking up (negative) or down (positive, 90 straight down). */
    public void tp(double x, double y, double z, Float yaw, Float pitch) {
        float yRot = yaw == null ? localPlayer.m_146908_() : yaw;
        localPlayer.m_7678_(x, y, z, yRot, pitch == null ? localPlayer.m_146909_() : pitch);
        localPlayer.m_20256_(Vec3.f_82478_);
        localPlayer.m_6853_(!player.m_9236_().m_8055_(BlockPos.m_274561_(x, y - 0.01, z)).m_60795_());
        syncToServer();
        settle();
    }

    /** {@code setblock X Y Z BLOCK} */
    public void setblock(int x, int y, int z, String block) {
        Block b = ForgeRegistries.BLOCKS.getValue(id(block));
        if (b == null) {
            throw new IllegalArgumentException("unknown block " + block);
        }
        player.m_9236_().m_7731_(new BlockPos(x, y, z), b.m_49966_(), 3);
        settle();
    }

    /**
     * {@code walk DX DZ [N]}: the player walks N ticks (1 by default), DX and DZ blocks each tick along
     * the ground (5.6 blocks a second, sprinting, is 0.28 a tick), through the client's movement input:
     * the keys are held for that step, turned to the way the player looks, then let go.
     */
    public void walk(double dx, double dz, int ticks) throws InterruptedException {
        for (int i = 0; i < ticks; i++) {
            double yaw = Math.toRadians(localPlayer.m_146908_());
            localPlayer.f_108618_.f_108567_ = (float) (dz * Math.cos(yaw) - dx * Math.sin(yaw));
            localPlayer.f_108618_.f_108566_ = (float) (dx * Math.cos(yaw) + dz * Math.sin(yaw));
            tick(1);
        }
        localPlayer.f_108618_.f_108567_ = 0.0F;
        localPlayer.f_108618_.f_108566_ = 0.0F;
    }

    /** {@code block X Y Z}: the block the world holds there, with its properties, as the player would see it. */
    public String block(int x, int y, int z) {
        return "[block] " + x + " " + y + " " + z + " " + player.m_9236_().m_8055_(new BlockPos(x, y, z));
    }

    /** {@code give ITEM [main|off]}: into the selected slot or the off hand. */
    public void give(String item, boolean offHand) {
        Item it = ForgeRegistries.ITEMS.getValue(id(item));
        if (it == null) {
            throw new IllegalArgumentException("unknown item " + item);
        }
        player.m_21008_(offHand ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND, new ItemStack(it));
        settle();
    }

    private ResourceLocation id(String name) {
        return name.contains(":") ? new ResourceLocation(name) : new ResourceLocation("minecraft", name);
    }

    /** {@code use X Y Z}: a right click on the top face of a block, as the game does it, hand by hand. */
    public void use(BlockPos pos) {
        BlockHitResult hit = new BlockHitResult(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5), Direction.UP, pos, false);
        mc.f_91077_ = hit;
        for (InteractionHand hand : InteractionHand.values()) {
            PlayerInteractEvent.RightClickBlock client = new PlayerInteractEvent.RightClickBlock(localPlayer, hand, pos, hit);
            boolean cancelled = MinecraftForge.EVENT_BUS.post(client);
            // The client sends the use packet whatever its own event decided; the server fires its own.
            InteractionResult result = useOnServer(hand, pos, hit);
            if (cancelled) {
                result = client.getCancellationResult();
            }
            settle();
            if (result.m_19077_() || result == InteractionResult.FAIL) {
                return;
            }
            if (!localPlayer.m_21120_(hand).m_41619_() && useItem(hand)) {
                return;
            }
        }
    }

    private InteractionResult useOnServer(InteractionHand hand, BlockPos pos, BlockHitResult hit) {
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return event.getCancellationResult();
        }
        if (event.getUseBlock() != Event.Result.DENY) {
            InteractionResult used = player.m_9236_().m_8055_(pos).m_60664_(player.m_9236_(), player, hand, hit);
            if (used.m_19077_()) {
                return used;
            }
        }
        ItemStack stack = player.m_21120_(hand);
        if (event.getUseItem() != Event.Result.DENY && !stack.m_41619_()) {
            return stack.m_41661_(new UseOnContext(player, hand, hit));
        }
        return InteractionResult.PASS;
    }

    /** {@code use}: a right click at the air, hand by hand. */
    public void use() {
        mc.f_91077_ = null;
        for (InteractionHand hand : InteractionHand.values()) {
            if (localPlayer.m_21120_(hand).m_41619_()) {
                MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickEmpty(localPlayer, hand));
                settle();
            } else if (useItem(hand)) {
                return;
            }
        }
    }

    /** The item use of one hand: client event, then the server's. Answers whether it was consumed. */
    private boolean useItem(InteractionHand hand) {
        PlayerInteractEvent.RightClickItem client = new PlayerInteractEvent.RightClickItem(localPlayer, hand);
        boolean clientCancelled = MinecraftForge.EVENT_BUS.post(client);
        settle();
        // The client sends the use packet whatever its own event decided; the server fires its own.
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, hand);
        boolean cancelled = MinecraftForge.EVENT_BUS.post(event);
        InteractionResult used = cancelled ? event.getCancellationResult() : player.m_21120_(hand).m_41720_().use(player.m_9236_(), player, hand);
        settle();
        if (clientCancelled) {
            return client.getCancellationResult().m_19077_();
        }
        return used.m_19077_();
    }

    /**
     * {@code hit X Y Z}: a left click on a block; a survival or creative player breaks it at once
     * (BreakEvent may refuse). {@code hit}: at the air.
     */
    public void hit(BlockPos pos) {
        if (pos == null) {
            MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickEmpty(localPlayer));
            settle();
            return;
        }
        PlayerInteractEvent.LeftClickBlock.Action start = PlayerInteractEvent.LeftClickBlock.Action.START;
        if (!MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(localPlayer, pos, Direction.UP, start))
                && !MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, pos, Direction.UP, start))
                && !player.m_5833_() && player.f_8941_.m_9290_() != GameType.ADVENTURE) {
            ServerLevel level = player.m_284548_();
            BlockState state = level.m_8055_(pos);
            if (!MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player))) {
                level.m_7471_(pos, false);
            }
        }
        settle();
    }

    /**
     * {@code use NAME}: the client looks at that player (the middle of it) and right-clicks it, hand
     * by hand, as the game does: the entity clicks, then the held item's use.
     */
    public void use(String name) {
        ServerPlayer target = player(name);
        RemotePlayer seen = remotes.get(target.m_20148_());
        if (seen == null) {
            throw new IllegalArgumentException("the player cannot click itself");
        }
        Vec3 aim = seen.m_20191_().m_82399_();
        Vec3 look = aim.m_82546_(localPlayer.m_20299_(1.0F));
        localPlayer.m_146922_((float) Math.toDegrees(Math.atan2(-look.f_82479_, look.f_82481_)));
        localPlayer.m_146926_((float) Math.toDegrees(-Math.atan2(look.f_82480_, Math.sqrt(look.f_82479_ * look.f_82479_ + look.f_82481_ * look.f_82481_))));
        syncToServer();
        mc.f_91077_ = new EntityHitResult(seen, aim);
        for (InteractionHand hand : InteractionHand.values()) {
            if (interact(hand, seen, target, aim.m_82546_(seen.m_20182_())).m_19077_()) {
                return;
            }
            if (!localPlayer.m_21120_(hand).m_41619_() && useItem(hand)) {
                return;
            }
        }
    }

    /**
     * The entity clicks of one hand: EntityInteractSpecific on the client, then (unless that answered
     * a consumed result) EntityInteract; the client sends each before its own event, so the server
     * fires the same ones before it reads what the client's handlers sent. Answers the client's result.
     */
    private InteractionResult interact(InteractionHand hand, RemotePlayer seen, ServerPlayer target, Vec3 at) {
        PlayerInteractEvent.EntityInteractSpecific specific = new PlayerInteractEvent.EntityInteractSpecific(localPlayer, hand, seen, at);
        InteractionResult result = MinecraftForge.EVENT_BUS.post(specific) ? specific.getCancellationResult() : InteractionResult.PASS;
        boolean interact = !result.m_19077_();
        if (interact) {
            PlayerInteractEvent.EntityInteract client = new PlayerInteractEvent.EntityInteract(localPlayer, hand, seen);
            result = MinecraftForge.EVENT_BUS.post(client) ? client.getCancellationResult() : InteractionResult.PASS;
        }
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteractSpecific(player, hand, target, at));
        if (interact) {
            MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, hand, target));
        }
        settle();
        return result;
    }

    /** {@code key NAME}: presses and releases a key (GLFW name: I, O, ESCAPE, ...), then one tick passes. */
    public void key(String name) throws ReflectiveOperationException, InterruptedException {
        int code = GLFW.class.getField("GLFW_KEY_" + name.toUpperCase()).getInt(null);
        mc.f_91068_.m_90893_(0, code, 0, GLFW.GLFW_PRESS, 0);
        mc.f_91068_.m_90893_(0, code, 0, GLFW.GLFW_RELEASE, 0);
        settle();
        tick(1);
    }

    /** {@code inv}: the client player's filled slots (hotbar 1-9, then the rest) and off hand, by count and name. */
    public List<String> inv() {
        List<String> lines = new ArrayList<>();
        net.minecraft.world.entity.player.Inventory inv = localPlayer.m_150109_();
        for (int i = 0; i < 36; i++) {
            if (!inv.m_8020_(i).m_41619_()) {
                lines.add("[inv] " + (i + 1) + (i == inv.f_35977_ ? "*" : "") + ": " + count(inv.m_8020_(i)));
            }
        }
        if (!localPlayer.m_21206_().m_41619_()) {
            lines.add("[inv] off: " + count(localPlayer.m_21206_()));
        }
        return lines;
    }

    private static String count(ItemStack stack) {
        return stack.m_41613_() + " " + stack.m_41786_().getString();
    }

    /** {@code click LABEL}: presses the open screen's widget whose label holds LABEL, else the text it draws that holds LABEL. */
    public void click(String label) {
        Screen screen = mc.f_91080_;
        if (screen == null) {
            throw new IllegalStateException("no screen is open");
        }
        // A label equal to LABEL (a widget, else drawn text) wins over one that only holds it.
        for (boolean exact : new boolean[] {true, false}) {
            for (Renderable r : new ArrayList<>(screen.renderables())) {
                if (r instanceof AbstractWidget w && w.f_93624_ && matches(w.m_6035_().getString(), label, exact)) {
                    click(w.m_252754_() + w.m_5711_() / 2.0, w.m_252907_() + w.m_93694_() / 2.0);
                    return;
                }
            }
            // No widget: the text the screen draws there (a checkbox label, a list row).
            mc.f_91062_.drawn.clear();
            screen.m_88315_(new GuiGraphics(mc, mc.m_91269_().m_110104_()), -1, -1, 0);
            for (net.minecraft.client.gui.Font.Drawn d : new ArrayList<>(mc.f_91062_.drawn)) {
                if (matches(d.text(), label, exact)) {
                    click(d.x() + 1.0, d.y() + 1.0);
                    return;
                }
            }
        }
        throw new IllegalArgumentException("no widget labelled " + label);
    }

    private static boolean matches(String text, String label, boolean exact) {
        return exact ? text.trim().equals(label) : text.contains(label);
    }

    /** {@code click X Y}: a left mouse click at a screen position. */
    public void click(double x, double y) {
        mc.f_91067_.m_91561_(0, x, y);
        mc.f_91067_.m_91530_(0, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_PRESS, 0);
        mc.f_91067_.m_91530_(0, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_RELEASE, 0);
        settle();
    }

    /** {@code scroll X Y N}: turns the mouse wheel N notches (up positive, down negative) over a screen position. */
    public void scroll(double x, double y, double notches) {
        mc.f_91067_.m_91561_(0, x, y);
        mc.f_91067_.m_91526_(0, 0, notches);
        settle();
    }

    /** {@code type TEXT}: typed into the focused text box. */
    public void type(String text) {
        text.codePoints().forEach(c -> mc.f_91068_.m_90889_(0, c, 0));
        settle();
    }

    private long lastTickNanos;

    /**
     * {@code tick [N]}: client tick, client player tick, server tick, then a frame. As in the game a
     * tick lasts 50 ms of real time (the mod times clicks and runs by the clock), so a tick waits for it.
     */
    public void tick(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            long wait = lastTickNanos + 50_000_000L - System.nanoTime();
            if (wait > 0) {
                Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            }
            lastTickNanos = System.nanoTime();
            mc.m_91398_();
            localPlayer.m_8119_();
            mc.f_91061_.m_107388_();
            // What the client sent during its tick reaches the server before the position it reports after it.
            settle();
            syncToServer();
            server.m_5705_(() -> true);
            settle();
            frame();
        }
    }

    /**
     * Renders one frame as the game does after a tick: the level (kept in {@link #lastWorld}), then the
     * overlays and the open screen (with ScreenEvent.Render.Post); answers the strings the gui drew.
     */
    public List<String> frame() {
        lastWorld = WorldFrame.render(mc, 0);
        GuiGraphics graphics = new GuiGraphics(mc, mc.m_91269_().m_110104_());
        mc.f_91062_.drawn.clear();
        ((ForgeGui) mc.f_91065_).m_280421_(graphics, 0);
        if (mc.f_91080_ != null) {
            mc.f_91080_.m_88315_(graphics, -1, -1, 0);
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(mc.f_91080_, graphics, -1, -1, 0));
        }
        List<String> lines = new ArrayList<>();
        mc.f_91062_.drawn.forEach(d -> lines.add(d.text()));
        return lines;
    }

    /** {@code screen}: the open screen's title and what it draws. */
    public List<String> screen() {
        List<String> lines = new ArrayList<>();
        Screen screen = mc.f_91080_;
        if (screen == null) {
            lines.add("[screen] none");
            return lines;
        }
        lines.add("[screen] " + screen.getClass().getSimpleName() + " \"" + screen.m_96636_().getString() + "\"");
        GuiGraphics graphics = new GuiGraphics(mc, mc.m_91269_().m_110104_());
        mc.f_91062_.drawn.clear();
        screen.m_88315_(graphics, -1, -1, 0);
        mc.f_91062_.drawn.forEach(d -> lines.add("  " + d.text()));
        return lines;
    }

    /** {@code hud}: what the overlays draw: their text, and the player faces (with where they are drawn). */
    public List<String> hud() {
        GuiGraphics graphics = new GuiGraphics(mc, mc.m_91269_().m_110104_());
        mc.f_91062_.drawn.clear();
        ((ForgeGui) mc.f_91065_).m_280421_(graphics, 0);
        List<String> lines = new ArrayList<>();
        mc.f_91062_.drawn.forEach(d -> lines.add("[hud] " + d.text()));
        graphics.faces.forEach(f -> lines.add("[hud] face " + f.skin().m_135815_() + " at " + f.x() + "," + f.y()));
        return lines;
    }

    /** The world as the last frame drew it: "[world] ..." lines (see {@link WorldFrame}). */
    public List<String> lastWorld = List.of();

    /** {@code world}: draws the level as the player sees it now; what it showed (labels, players, outline...). */
    public List<String> world() {
        lastWorld = WorldFrame.render(mc, 0);
        return lastWorld;
    }

    /** {@code fall D}: the client's player lands after falling D blocks. */
    public void fall(float distance) {
        player.m_142535_(distance, 1.0F, new DamageSource(DamageTypes.f_268671_));
        settle();
    }

    /** {@code hurt N}: the client's player takes N damage. */
    public void hurt(float amount) {
        player.m_6469_(new DamageSource(GENERIC), amount);
        settle();
    }

    /** {@code gamemode MODE}: survival, creative, adventure or spectator, as the game's command sets it. */
    public void gamemode(String mode) {
        player.setGameMode(GameType.valueOf(mode.toUpperCase()));
        settle();
    }

    /** {@code respawn}: the death screen's button. */
    public void respawn() {
        player.respawn();
        settle();
    }

    /**
     * {@code explode X Y Z R}: an explosion at that block: ExplosionEvent.Detonate with the blocks
     * within R and the entities within 2R, then the blocks still on its list are destroyed.
     */
    public void explode(int x, int y, int z, float radius) {
        ServerLevel level = player.m_284548_();
        List<BlockPos> blocks = new ArrayList<>();
        int r = (int) radius;
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos pos = new BlockPos(x + dx, y + dy, z + dz);
                    if (dx * dx + dy * dy + dz * dz <= radius * radius && !level.m_8055_(pos).m_60795_()) {
                        blocks.add(pos);
                    }
                }
            }
        }
        double cx = x + 0.5, cy = y + 0.5, cz = z + 0.5, reach = radius * 2.0;
        List<Entity> entities = level.m_6443_(Entity.class, new AABB(cx - reach, cy - reach, cz - reach, cx + reach, cy + reach, cz + reach), e -> true);
        Explosion explosion = new Explosion(level, null, cx, cy, cz, radius, blocks);
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, explosion, entities));
        for (BlockPos pos : explosion.m_46081_()) {
            level.m_7471_(pos, false);
        }
        settle();
    }

    /** {@code effect NAME SECONDS}: the effect reaches the player as a beacon gives it (ambient); prints whether it took. */
    public void effect(String name, int seconds) {
        MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(id(name));
        if (effect == null) {
            throw new IllegalArgumentException("unknown effect " + name);
        }
        boolean added = player.addEffect(new MobEffectInstance(effect, seconds * 20, 0, true, true));
        Hooks.line("[effect] " + name + (added ? " added" : " denied"));
        settle();
    }

    /** {@code quit}: every player logs out, the world is saved. */
    public void quit() {
        for (String name : new ArrayList<>(others.keySet())) {
            logout(name);
        }
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(mc.f_91072_, localPlayer));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.m_6846_().removePlayer(player);
        NetworkRegistry.runPending();
        for (ServerLevel level : server.m_129785_()) {
            level.m_8895_().saveAll();
            level.saveBlocks();
        }
    }

    /** Leaves the world and opens it again, as a single player does: the mod stays loaded, the server restarts. */
    public void restart() {
        quit();
        startServer();
        loginClient(player.m_36316_().getName());
    }

    // ---- the console

    /** Runs one console line; answers false on quit. */
    public boolean run(String line) throws Exception {
        String typed = line.stripLeading();
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) {
            return true;
        }
        if (line.startsWith("/")) {
            command(line);
            return true;
        }
        String[] a = line.split("\\s+");
        switch (a[0]) {
            case "login" -> login(a[1]);
            case "logout" -> logout(a[1]);
            case "op", "deop" -> op(a[1], a[0].equals("op") ? 4 : 0);
            case "as" -> command(player(a[1]), line.substring(line.indexOf('/')));
            case "tp" -> tp(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]),
                    a.length > 4 ? Float.parseFloat(a[4]) : null, a.length > 5 ? Float.parseFloat(a[5]) : null);
            case "setblock" -> setblock(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]), a[4]);
            case "block" -> Hooks.line(block(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])));
            case "give" -> give(a[1], a.length > 2 && a[2].equals("off"));
            case "use" -> {
                if (a.length == 2) {
                    use(a[1]);
                } else if (a.length > 1) {
                    use(new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])));
                } else {
                    use();
                }
            }
            case "hit" -> hit(a.length > 1 ? new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])) : null);
            case "key" -> key(a[1]);
            case "inv" -> inv().forEach(Hooks::line);
            case "click" -> {
                if (a.length == 3 && a[1].matches("-?[\\d.]+") && a[2].matches("-?[\\d.]+")) {
                    click(Double.parseDouble(a[1]), Double.parseDouble(a[2]));
                } else {
                    click(line.substring(6).trim());
                }
            }
            case "type" -> type(typed.length() > 5 ? typed.substring(5) : "");
            case "scroll" -> scroll(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
            case "screen" -> screen().forEach(Hooks::line);
            case "hud" -> hud().forEach(Hooks::line);
            case "world" -> world().forEach(Hooks::line);
            case "walk" -> walk(Double.parseDouble(a[1]), Double.parseDouble(a[2]), a.length > 3 ? Integer.parseInt(a[3]) : 1);
            case "tick" -> tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
            case "fall" -> fall(Float.parseFloat(a[1]));
            case "hurt" -> hurt(Float.parseFloat(a[1]));
            case "gamemode" -> gamemode(a[1]);
            case "respawn" -> respawn();
            case "explode" -> explode(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]), Float.parseFloat(a[4]));
            case "effect" -> effect(a[1], Integer.parseInt(a[2]));
            case "restart" -> restart();
            case "quit" -> {
                quit();
                return false;
            }
            default -> Hooks.line("[host] unknown verb: " + a[0]);
        }
        return true;
    }

    public static void main(String[] args) throws Exception {
        ConsoleHost host = boot(Paths.get(args.length > 0 ? args[0] : "run/world"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        boolean running = true;
        while (running && (line = in.readLine()) != null) {
            try {
                running = host.run(line);
            } catch (Exception | LinkageError e) {
                Hooks.line("[host] cannot do '" + line.trim() + "': " + e);
            }
        }
        if (running) {
            host.quit();
        }
        System.exit(0);
    }
}
