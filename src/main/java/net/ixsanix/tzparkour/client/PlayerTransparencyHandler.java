/*
 * Fades players by their distance to the nearest other player while
 * ClientParkourManager.isInvisible() is on. onRenderPlayerPre cancels the normal draw and renders
 * the player again through TranslucentBufferSource. That source swaps each requested RenderType
 * for a translucent one via getTranslucentRenderType and wraps the vertex consumer in
 * TranslucentVertexConsumer, which scales every alpha value. Textures for the new types are found
 * by reflecting over RenderType fields, by parsing toString, or from the cape texture held in a
 * ThreadLocal for the length of one render. Separately, onClientTick lowers the alpha of particles
 * near faded players each tick, through Particle fields found by reflection and cached in statics.
 */
package net.ixsanix.tzparkour.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.ixsanix.tzparkour.parkour.ClientParkourManager;

@Mod.EventBusSubscriber(modid = "tzparkour", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class PlayerTransparencyHandler {

    /**
     * Re-entry guard. While the nested renderer call below runs, this is true, so any
     * RenderPlayerEvent.Pre raised inside it returns early and the player is drawn instead of
     * being cancelled and re-rendered again.
     */
    private static boolean isRenderingTranslucent = false;
    // Кэш для хранения сконструированных RenderType, чтобы не пересоздавать их каждый кадр (оптимизация)
    private static final Map<RenderType, RenderType> RENDER_TYPE_CACHE = new ConcurrentHashMap<>();
    //текущая текстура капа
    private static final ThreadLocal<ResourceLocation> CURRENT_CAPE_TEXTURE = new ThreadLocal<>();
    private static final String ENTITY_SOLID_NAME = "entity_solid";

    /**
     * Alpha for targetPlayer, taken from its distance to the closest other player in the local
     * player's level that is not m_5833_. The result is 1.0 when any argument or the level is
     * null, when the target is m_5833_, when no other player qualifies (minDistance stays
     * Double.MAX_VALUE), or when the closest one is 6.0 or more away.
     */
    public static float calculatePlayerAlpha(LocalPlayer localPlayer, Player targetPlayer) {
        if (localPlayer == null || localPlayer.m_9236_() == null || targetPlayer == null) {
            return 1.0f;
        }

        if (targetPlayer.m_5833_()) {
            return 1.0f;
        }
        //мин. дистанция
        double minDistance = Double.MAX_VALUE;

        //сам себя не учитываем
        for (Player p : localPlayer.m_9236_().m_6907_()) {
            if (p != targetPlayer && !p.m_5833_()) {
                double dist = targetPlayer.m_20270_(p);
                if (dist < minDistance) {
                    minDistance = dist;
                }
            }
        }

        if (minDistance >= 6.0) {
            return 1.0f;
        } else {
            //разрушение видимости
            double maxRange = 6.0;

            float distance = (float) Math.max(0, Math.min(maxRange, minDistance));

            float alpha;
            if (distance <= 3.0f) {
                // Two linear pieces that meet at distance 3: 0.005 + 0.199 * 3 = 0.602. Traced
                // examples: distance 0 gives 0.005, distance 2 gives 0.403, distance 4.5 gives
                // 0.602 + 0.199 = 0.801, and distance 6 gives about 1.0.
                alpha = 0.005f + (0.199f * distance);
            } else {
                alpha = 0.602f + (0.1326667f * (distance - 3.0f));
            }

            // The clamp keeps the result within [0.005, 1.0], so a player is never fully
            // invisible.
            alpha = Math.max(0.005f, Math.min(1.0f, alpha));
            return alpha;
        }
    }

    @SubscribeEvent
    public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
        // Проверка 1: Включен ли модуль в менеджере
        if (!ClientParkourManager.isInvisible()) {
            return;
        }

        if (isRenderingTranslucent) {
            return;
        }

        Player player = event.getEntity();
        if (player == null || player.m_5833_()) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer localPlayer = minecraft.f_91074_;
        if (localPlayer == null || localPlayer.m_9236_() == null) {
            return;
        }

        float alpha = calculatePlayerAlpha(localPlayer, player);

        // Alpha reaches 0.99 at a distance of about 5.925. From there up to 6.0, and beyond, the
        // event is left alone and the player draws normally.
        if (alpha >= 0.99f) {
            return;
        }

        try {
            isRenderingTranslucent = true;
            // The event is cancelled before the type check below, so a player that is not an
            // AbstractClientPlayer is cancelled and not drawn at all.
            event.setCanceled(true);

            PlayerRenderer renderer = event.getRenderer();
            float partialTick = event.getPartialTick();
            PoseStack poseStack = event.getPoseStack();
            int packedLight = event.getPackedLight();
            MultiBufferSource originalBufferSource = event.getMultiBufferSource();

            // cape texture
            ResourceLocation capeTexture = null;
            if (player instanceof AbstractClientPlayer) {
                AbstractClientPlayer clientPlayer = (AbstractClientPlayer) player;
                capeTexture = clientPlayer.m_108561_();
            }
            // This must be set before the TranslucentBufferSource is built, because its
            // constructor captures the current value.
            CURRENT_CAPE_TEXTURE.set(capeTexture);

            // альфа-канал
            TranslucentBufferSource translucentBufferSource =
                    new TranslucentBufferSource(originalBufferSource, alpha);

            // render
            if (player instanceof AbstractClientPlayer) {
                AbstractClientPlayer clientPlayer = (AbstractClientPlayer) player;
                // The yaw argument is computed from partialTick, f_19859_ and m_146908_ via
                // Mth.m_14189_.
                float entityYaw = Mth.m_14189_(partialTick,
                        player.f_19859_, player.m_146908_());
                renderer.m_7392_(clientPlayer, entityYaw, partialTick,
                        poseStack, translucentBufferSource, packedLight);
            }

        } finally {
            // This runs even if rendering throws, so the guard never stays on and blocks every
            // later player render, and no cape texture leaks into the next render on this thread.
            isRenderingTranslucent = false;
            CURRENT_CAPE_TEXTURE.remove();
        }
    }

    /**
     * Runs once per tick at the END phase, and only while the module is on and both f_91073_ and
     * f_91074_ exist.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        // Проверка 1: Включен ли модуль
        if (!ClientParkourManager.isInvisible()) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            return;
        }

        updateParticleAlphas(minecraft);
    }

    /**
     * Resolved lazily on first use. If no field is found it stays null and the lookup is retried
     * on every tick.
     */
    private static Field particleMapField = null;

    /**
     * Field lookup tries each known name in turn. If none exists, it takes the first declared
     * field of ParticleEngine whose type is a Map. Particle positions come from the reflected x, y
     * and z fields when all three resolved, or from m_107277_().m_82399_() otherwise. Any
     * exception, including one from a single particle, ends the whole pass for this tick, and it
     * runs again next tick.
     */
    private static void updateParticleAlphas(Minecraft minecraft) {
        if (particleMapField == null) {
            String[] possibleNames = {"particles", "f_107293_"};

            for (String fieldName : possibleNames) {
                try {
                    Field f = ParticleEngine.class.getDeclaredField(fieldName);
                    f.setAccessible(true);
                    particleMapField = f;
                    break;
                } catch (Exception e) {
                }
            }

            if (particleMapField == null) {
                for (Field f : ParticleEngine.class.getDeclaredFields()) {
                    if (Map.class.isAssignableFrom(f.getType())) {
                        f.setAccessible(true);
                        particleMapField = f;
                        break;
                    }
                }
            }
        }

        if (particleMapField == null) return;

        try {
            Map<?, ?> particles = (Map<?, ?>) particleMapField.get(minecraft.f_91061_);
            if (particles == null || particles.isEmpty()) return;

            List<? extends Player> players = minecraft.f_91073_.m_6907_();
            if (players.isEmpty()) return;

            if (particleAlphaField == null) {
                String[] alphaNames = {"alpha", "f_107230_"};
                for (String name : alphaNames) {
                    try {
                        Field f = Particle.class.getDeclaredField(name);
                        f.setAccessible(true);
                        particleAlphaField = f;
                        break;
                    } catch (Exception e) {
                    }
                }
            }

            if (particleXField == null) {
                String[] xNames = {"x", "f_107209_"};
                for (String name : xNames) {
                    try {
                        Field f = Particle.class.getDeclaredField(name);
                        f.setAccessible(true);
                        particleXField = f;
                        break;
                    } catch (Exception e) {
                    }
                }
            }

            if (particleYField == null) {
                String[] yNames = {"y", "f_107210_"};
                for (String name : yNames) {
                    try {
                        Field f = Particle.class.getDeclaredField(name);
                        f.setAccessible(true);
                        particleYField = f;
                        break;
                    } catch (Exception e) {
                    }
                }
            }

            if (particleZField == null) {
                String[] zNames = {"z", "f_107211_"};
                for (String name : zNames) {
                    try {
                        Field f = Particle.class.getDeclaredField(name);
                        f.setAccessible(true);
                        particleZField = f;
                        break;
                    } catch (Exception e) {
                    }
                }
            }

            for (Map.Entry<?, ?> entry : particles.entrySet()) {
                Object value = entry.getValue();
                if (value == null) continue;

                // Each map value is assumed to be a collection of particles. If a value is not,
                // the cast throws and the outer catch ends the pass.
                Collection<?> particleQueue = (Collection<?>) value;

                for (Object particleObj : particleQueue) {
                    if (particleObj == null) continue;

                    Particle particle = (Particle) particleObj;

                    double px, py, pz;

                    if (particleXField != null && particleYField != null && particleZField != null) {
                        px = particleXField.getDouble(particle);
                        py = particleYField.getDouble(particle);
                        pz = particleZField.getDouble(particle);
                    } else {
                        px = particle.m_107277_().m_82399_().f_82479_;
                        py = particle.m_107277_().m_82399_().f_82480_;
                        pz = particle.m_107277_().m_82399_().f_82481_;
                    }

                    for (Player player : players) {
                        if (player.m_5833_()) continue;

                        double dx = player.m_20185_() - px;
                        double dy = (player.m_20186_() + 1.0) - py;
                        double dz = player.m_20189_() - pz;
                        double distSq = dx * dx + dy * dy + dz * dz;

                        // The squared threshold 3.5 means within about 1.87 blocks of a point 1.0
                        // above the player's m_20186_ value. The first player found within range
                        // decides the particle, even when that player's alpha is 0.99 or more and
                        // nothing is written, because of the break below.
                        if (distSq < 3.5) {
                            float playerAlpha = calculatePlayerAlpha(minecraft.f_91074_, player);
                            if (playerAlpha < 0.99f) {
                                if (particleAlphaField != null) {
                                    particleAlphaField.setFloat(particle, playerAlpha);
                                }
                            }
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * The four Particle fields below are resolved lazily inside updateParticleAlphas. A null field
     * means its lookup failed, and it is retried on the next call.
     */
    private static Field particleAlphaField = null;
    private static Field particleXField = null;
    private static Field particleYField = null;
    private static Field particleZField = null;

    /**
     * Passing a null cape makes the cape fallbacks use CURRENT_CAPE_TEXTURE instead.
     */
    public static RenderType getTranslucentRenderType(RenderType original) {
        return getTranslucentRenderType(original, null);
    }

    /**
     * Solid, cape and cloak types are resolved to a translucent type on their texture, trying each
     * source in turn. Sources are the type's fields, its toString, the argument, then the
     * render-time cape. A block-atlas texture ends the search and takes the cached path below, so
     * a held block keeps its own texture. Results from this branch are not cached.
     */
    public static RenderType getTranslucentRenderType(RenderType original, ResourceLocation capeTexture) {
        if (original == null) return null;

        // All type decisions below are substring matches on the lower-cased toString of the type.
        String originalStr = original.toString();
        String lowerOriginal = originalStr.toLowerCase();

        // Проверка на эльтры и кэпе туда же
        boolean isEntitySolidLike = lowerOriginal.contains(ENTITY_SOLID_NAME) ||
                lowerOriginal.contains("solid") ||
                lowerOriginal.contains("cape") ||
                lowerOriginal.contains("cloak");

        if (isEntitySolidLike) {
            ResourceLocation capeLoc = getTextureLocation(original);

            //ссылка в кеше
            if (capeLoc == null) {
                capeLoc = parseTextureFromString(originalStr);
            }

            //из рендера
            if (capeLoc == null) {
                capeLoc = (capeTexture != null) ? capeTexture : CURRENT_CAPE_TEXTURE.get();
            }

            if (capeLoc != null && !capeLoc.equals(InventoryMenu.f_39692_)) {
                return RenderType.m_110473_(capeLoc);
            }
        }

        // Decision order for the cached path, per original type: names containing text, gui or
        // line (for example any outline type) are kept unchanged. Glint or foil maps to
        // RenderType.m_110487_(). Cape, cloak, cutout and elytra names use a texture from fields,
        // then the string, then the cape, else Sheets.m_110791_(). Any other name uses its found
        // texture. Earlier checks win, so a name with both line and entity stays unchanged.
        return RENDER_TYPE_CACHE.computeIfAbsent(original, type -> {
            String typeStr = type.toString();
            String lowerType = typeStr.toLowerCase();

            if (lowerType.contains("text") ||
                    lowerType.contains("gui") ||
                    lowerType.contains("line")) {
                return type;
            }

            if (lowerType.contains("glint") || lowerType.contains("foil")) {
                return RenderType.m_110487_();
            }

            // капэ эльтры кутаут (если не попало выше)
            if (lowerType.contains("cape") || lowerType.contains("cloak") ||
                    lowerType.contains("armor_cutout") ||
                    lowerType.contains("armorcutout") ||
                    lowerType.contains("entity_cutout") ||
                    lowerType.contains("entitycutout") ||
                    lowerType.contains("elytra")) {

                ResourceLocation capeLocFromCache = getTextureLocation(type);
                if (capeLocFromCache != null && !capeLocFromCache.equals(InventoryMenu.f_39692_)) {
                    return RenderType.m_110473_(capeLocFromCache);
                }

                ResourceLocation capeLocFromString = parseTextureFromString(typeStr);
                if (capeLocFromString != null && !capeLocFromString.equals(InventoryMenu.f_39692_)) {
                    return RenderType.m_110473_(capeLocFromString);
                }

                ResourceLocation fallbackCape = (capeTexture != null) ? capeTexture : CURRENT_CAPE_TEXTURE.get();
                if (fallbackCape != null && !fallbackCape.equals(InventoryMenu.f_39692_)) {
                    return RenderType.m_110473_(fallbackCape);
                }

                return Sheets.m_110791_();
            }

            ResourceLocation textureLocation = getTextureLocation(type);

            if (textureLocation != null) {
                // The block-atlas texture maps to Sheets.m_110791_() instead of a texture-specific
                // translucent type.
                if (textureLocation.equals(InventoryMenu.f_39692_)) {
                    return Sheets.m_110791_();
                }
                return RenderType.m_110473_(textureLocation);
            }

            // These broad name matches are reached only when no texture was found. They fall back
            // to the shared Sheets type rather than leaving an opaque type in place.
            if (lowerType.contains("cutout") ||
                    lowerType.contains("item") ||
                    lowerType.contains("armor") ||
                    lowerType.contains("shield") ||
                    lowerType.contains("entity")) {
                ResourceLocation fallbackTexture = parseTextureFromString(typeStr);
                if (fallbackTexture != null) {
                    return RenderType.m_110473_(fallbackTexture);
                }
                return Sheets.m_110791_();
            }

            // Anything unmatched is returned as is and drawn with its own type, though its
            // vertices still pass through TranslucentVertexConsumer.
            return type;
        });
    }

    /**
     * Reflection is tried first, and parsing of toString is the fallback; null input gives null.
     */
    public static ResourceLocation getTextureLocation(RenderType renderType) {
        if (renderType == null) return null;

        ResourceLocation loc = extractFromRenderType(renderType);
        if (loc != null) {
            return loc;
        }

        loc = parseTextureFromString(renderType.toString());
        return loc;
    }

    private static String getRenderTypeName(RenderType renderType) {
        try {
            Field nameField = RenderStateShard.class.getDeclaredField("name");
            nameField.setAccessible(true);
            Object value = nameField.get(renderType);
            if (value instanceof String) return (String) value;
        } catch (Exception ignored) {
        }

        String str = renderType.toString();
        return str;
    }

    /**
     * Collects declared fields of the class and each superclass, subclass first, and stops before
     * Object.
     */
    private static List<Field> getAllFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        while (clazz != null && clazz != Object.class) {
            Field[] declared = clazz.getDeclaredFields();
            fields.addAll(Arrays.asList(declared));
            clazz = clazz.getSuperclass();
        }
        return fields;
    }

    /**
     * Returns the location from the first field that yields one. Field order within a class comes
     * from getDeclaredFields, which Java does not guarantee, so with several textured fields the
     * one chosen is not fixed. Fields that throw on access are skipped.
     */
    private static ResourceLocation extractFromRenderType(RenderType renderType) {
        for (Field f : getAllFields(renderType.getClass())) {
            try {
                f.setAccessible(true);
                Object value = f.get(renderType);
                if (value == null) continue;

                ResourceLocation loc = extractResourceLocationFromObject(value, 0);
                if (loc != null) {
                    return loc;
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * The recursion stops once depth passes 4, so at most five levels are searched. It descends
     * only into Optional values, List elements and fields that are RenderStateShard instances. An
     * Optional found in a field is unwrapped one level and is used only if it holds a
     * ResourceLocation directly.
     */
    private static ResourceLocation extractResourceLocationFromObject(Object obj, int depth) {
        if (obj == null || depth > 4) return null;

        if (obj instanceof ResourceLocation) {
            return (ResourceLocation) obj;
        }

        if (obj instanceof Optional<?>) {
            Optional<?> opt = (Optional<?>) obj;
            if (opt.isPresent()) {
                return extractResourceLocationFromObject(opt.get(), depth + 1);
            }
            return null;
        }

        if (obj instanceof List<?>) {
            List<?> list = (List<?>) obj;
            for (Object item : list) {
                ResourceLocation loc = extractResourceLocationFromObject(item, depth + 1);
                if (loc != null) return loc;
            }
            return null;
        }

        for (Field f : getAllFields(obj.getClass())) {
            try {
                f.setAccessible(true);
                Object val = f.get(obj);
                if (val == null) continue;

                if (val instanceof ResourceLocation) {
                    return (ResourceLocation) val;
                }

                if (val instanceof Optional<?>) {
                    Optional<?> opt = (Optional<?>) val;
                    if (opt.isPresent()) {
                        Object inner = opt.get();
                        if (inner instanceof ResourceLocation) {
                            return (ResourceLocation) inner;
                        }
                    }
                }

                if (val instanceof RenderStateShard.EmptyTextureStateShard ||
                        val instanceof RenderStateShard) {
                    ResourceLocation loc = extractResourceLocationFromObject(val, depth + 1);
                    if (loc != null) return loc;
                }
            } catch (Exception e) {
                // Игнорируем ошибки доступа к полям
            }
        }

        return null;
    }

    /**
     * Two stages. The first parses the text inside each Optional[...] up to the next closing
     * bracket. The second cuts a path around each known folder name. Each candidate goes through
     * ResourceLocation.m_135820_, and the first result that is not null is returned.
     */
    private static ResourceLocation parseTextureFromString(String str) {
        if (str == null) return null;

        // паттерн RenderStateShard.EmptyTextureStateShard[value=Optional[minecraft:missing_texture]]
        int optionalIdx = str.indexOf("Optional[");
        while (optionalIdx != -1) {
            int endIdx = str.indexOf(']', optionalIdx);
            if (endIdx != -1) {
                // The offset 9 is the length of Optional[. For example,
                // Optional[minecraft:textures/entity/a.png] gives minecraft:textures/entity/a.png.
                String locStr = str.substring(optionalIdx + 9, endIdx).trim();
                ResourceLocation loc = ResourceLocation.m_135820_(locStr);
                if (loc != null) {
                    return loc;
                }
            }
            // Searching from one past the current match moves on to the next occurrence and avoids
            // looping on the same one.
            optionalIdx = str.indexOf("Optional[", optionalIdx + 1);
        }

        // path/xxx" или "path/xxx → resource location
        String[] searchPatterns = {"textures/", "skins/", "capes/", "cloak/", "cloaks/"};
        for (String pattern : searchPatterns) {
            int idx = str.indexOf(pattern);
            while (idx != -1) {
                int start = idx;
                // Expanding left takes letters, digits, colon, underscore, dash and slash, but not
                // a dot. In [minecraft:textures/x.png] it stops at the bracket, so the namespace
                // is kept.
                while (start > 0) {
                    char c = str.charAt(start - 1);
                    if (Character.isLetterOrDigit(c) || c == ':' || c == '_' || c == '-' || c == '/') {
                        start--;
                    } else {
                        break;
                    }
                }

                // Ищем окончание пути
                int end = idx;
                // Expanding right also accepts a dot, so file extensions such as .png stay in the
                // candidate.
                while (end < str.length()) {
                    char c = str.charAt(end);
                    if (Character.isLetterOrDigit(c) || c == ':' || c == '_' || c == '-' || c == '.' || c == '/') {
                        end++;
                    } else {
                        break;
                    }
                }

                String candidate = str.substring(start, end);
                ResourceLocation loc = ResourceLocation.m_135820_(candidate);
                if (loc != null) {
                    return loc;
                }

                // The search resumes past the current pattern, so every occurrence is tried before
                // the next pattern.
                idx = str.indexOf(pattern, idx + pattern.length());
            }
        }

        return null;
    }

    /**
     * Captures the cape texture from CURRENT_CAPE_TEXTURE when it is constructed, so it has to be
     * built while that value is set. Each buffer request swaps in the translucent type, or keeps
     * the original type if the result is null, and wraps the returned consumer with the fixed
     * alpha.
     */
    public static class TranslucentBufferSource implements MultiBufferSource {
        private final MultiBufferSource delegate;
        private final float alpha;
        private final ResourceLocation capeTexture;

        public TranslucentBufferSource(MultiBufferSource delegate, float alpha) {
            this.delegate = delegate;
            this.alpha = alpha;
            this.capeTexture = CURRENT_CAPE_TEXTURE.get();
        }

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            RenderType translucentRenderType = getTranslucentRenderType(renderType, capeTexture);

            if (translucentRenderType == null) {
                translucentRenderType = renderType;
            }

            VertexConsumer originalConsumer = delegate.m_6299_(translucentRenderType);
            return new TranslucentVertexConsumer(originalConsumer, alpha);
        }
    }


    /**
     * Forwards every call to the delegate and returns itself from chained calls, so later calls in
     * a chain also go through the wrapper. Only the calls that carry an alpha value are changed.
     */
    public static class TranslucentVertexConsumer implements VertexConsumer {
        private final VertexConsumer delegate;
        private final float alpha;

        public TranslucentVertexConsumer(VertexConsumer delegate, float alpha) {
            this.delegate = delegate;
            this.alpha = alpha;
        }

        @Override
        public VertexConsumer m_5483_(double x, double y, double z) {
            delegate.m_5483_(x, y, z);
            return this;
        }

        @Override
        public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
            int newAlpha;
            if (alpha <= 0) newAlpha = 0;
            else {
                // Any positive input alpha is scaled and kept between 1 and 255, so it never
                // rounds down to 0. For example, 200 * 0.403 = 80.6 becomes 81, and 1 * 0.005
                // rounds to 0 and is raised to 1. Zero or negative input stays 0.
                newAlpha = Math.max(1, Math.min(255, Math.round(alpha * this.alpha)));
            }
            delegate.m_6122_(red, green, blue, newAlpha);
            return this;
        }

        @Override
        public VertexConsumer m_7421_(float u, float v) {
            delegate.m_7421_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_7122_(int u, int v) {
            delegate.m_7122_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_7120_(int u, int v) {
            delegate.m_7120_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_5601_(float x, float y, float z) {
            delegate.m_5601_(x, y, z);
            return this;
        }

        @Override
        public void m_5752_() {
            delegate.m_5752_();
        }

        @Override
        public void m_7404_(int red, int green, int blue, int alpha) {
            int newAlpha;
            if (alpha <= 0) newAlpha = 0;
            else {
                newAlpha = Math.max(1, Math.min(255, Math.round(alpha * this.alpha)));
            }
            delegate.m_7404_(red, green, blue, newAlpha);
        }

        @Override
        public void m_141991_() {
            delegate.m_141991_();
        }

        public void m_85987_(PoseStack.Pose pose, BakedQuad quad, float brightness0, float brightness1,
                             float brightness2, int lightmapCoord, int overlayCoord) {
            // This overload passes the fixed alpha in place of any incoming alpha, and its three
            // brightness values go in as the colour arguments.
            delegate.putBulkData(pose, quad, brightness0, brightness1, brightness2,
                    this.alpha, lightmapCoord, overlayCoord, false);
        }

        @Override
        public void putBulkData(PoseStack.Pose pose, BakedQuad quad, float red, float green, float blue,
                                float a, int lightmapCoord, int overlayCoord, boolean readExistingColor) {
            // Here the incoming alpha is multiplied rather than replaced, so a quad that is
            // already half transparent becomes fainter still.
            delegate.putBulkData(pose, quad, red, green, blue,
                    a * this.alpha, lightmapCoord, overlayCoord, readExistingColor);
        }

        public void m_85995_(PoseStack.Pose pose, BakedQuad quad, float[] brightness, float red, float green,
                             float blue, int[] lightmapCoord, int overlayCoord, boolean readExistingColor) {
            // Like m_85987_, this passes the fixed alpha to the delegate instead of scaling an
            // incoming one.
            delegate.putBulkData(pose, quad, brightness, red, green, blue,
                    this.alpha, lightmapCoord, overlayCoord, readExistingColor);
        }
    }
}
