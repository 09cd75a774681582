// Stand-in of Forge's mod loading for running bellera here: the host's part (HOST.md section 2) and the start.
package net.minecraftforge.fml.loading;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.lang.reflect.Field;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import mezz.jei.api.JeiPlugin;
import mezz.jei.library.JeiStandIn;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.loot.LootModifierManager;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.registries.RegistryManager;
import net.minecraftforge.server.ServerLifecycleHooks;
import top.theillusivec4.curios.common.CuriosData;
import top.theillusivec4.curios.common.CuriosEvents;

public final class GameHost {
    private static GameHost loaded;

    public final Dist dist;
    public final EventBus modBus = new EventBus("mod");
    public final String modId;
    public final Object mod;
    /** The mod's resources by path ("data/bellera/...", "assets/bellera/..."), and the game's own data, as text. */
    public final Map<String, String> resources = new TreeMap<>();
    public final List<Class<?>> subscribers = new ArrayList<>();
    /** The game's registries from data (damage types); every server shares them. */
    public final RegistryAccess registries = new RegistryAccess();
    /** The save folder: saved data a stopped server wrote, read back by the next one. */
    public final Map<String, CompoundTag> saves = new HashMap<>();
    public final JeiStandIn jei;
    public MinecraftServer server;
    private static final Gson GSON = new Gson();

    /** Loads the mod once per process, as the game client with its integrated server does. */
    public static synchronized GameHost load() {
        // The side is fixed to CLIENT, so a dedicated-server run, with its own choice of
        // subscribers and no client or JEI set-up, never happens here.
        if (loaded == null) loaded = new GameHost(Dist.CLIENT);
        return loaded;
    }

    private final List<String> classNames = new ArrayList<>();
    private final List<String> mixinPackages = new ArrayList<>();

    private GameHost(Dist dist) {
        this.dist = dist;
        try {
            URL toml = GameHost.class.getClassLoader().getResource("META-INF/mods.toml");
            if (toml == null) throw new IllegalStateException("no META-INF/mods.toml on the class path");
            Matcher id = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"").matcher(read(toml.openStream()));
            if (!id.find()) throw new IllegalStateException("mods.toml names no modId");
            // Only the first modId in mods.toml is taken, whereas Forge loads every mod entry the
            // file lists.
            modId = id.group(1);
            for (String config : MixinAgent.findConfigs()) // Mixin forbids loading a config's mixin classes as classes
                mixinPackages.add(GSON.fromJson(read(GameHost.class.getClassLoader().getResourceAsStream(config)), JsonObject.class).get("package").getAsString().replace('.', '/') + "/");
            scan(toml, classNames);
            gameData();
            Object constructed = null;
            ClassLoader loader = GameHost.class.getClassLoader();
            for (String name : classNames) {
                Class<?> type = Class.forName(name, false, loader);
                Mod annotation = type.getAnnotation(Mod.class);
                if (annotation != null && annotation.value().equals(modId))
                    constructed = type.getConstructor(FMLJavaModLoadingContext.class).newInstance(new FMLJavaModLoadingContext(modBus));
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                // The annotation's modid is not checked here, whereas Forge registers a subscriber
                // only when that id matches the mod being loaded.
                if (subscriber != null && List.of(subscriber.value()).contains(dist)) {
                    (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
                    subscribers.add(type);
                }
            }
            if (constructed == null) throw new IllegalStateException("no @Mod class for " + modId);
            mod = constructed;
        } catch (ReflectiveOperationException | IOException | URISyntaxException e) {
            throw new IllegalStateException("loading the mod failed", e);
        }
        Items.VANILLA.forEach(ForgeRegistries.ITEMS::register);
        Blocks.VANILLA.forEach(ForgeRegistries.BLOCKS::register);
        EntityType.VANILLA.forEach(ForgeRegistries.ENTITY_TYPES::register);
        for (var key : RegistryManager.registryKeys()) modBus.post(new RegisterEvent(key));
        modBus.post(new EntityAttributeCreationEvent());
        if (dist == Dist.CLIENT) Minecraft.m_91087_().loadMod(modBus);
        loadResources();
        MinecraftForge.EVENT_BUS.register(CuriosEvents.class);
        List<Class<?>> plugins = new ArrayList<>();
        for (String name : classNames) {
            Class<?> type = type(name);
            if (type.isAnnotationPresent(JeiPlugin.class)) plugins.add(type);
        }
        jei = dist == Dist.CLIENT ? JeiStandIn.load(plugins) : null;
    }

    /** Step 4: the language file, damage types, tags, Curios slots and loot modifiers; recipes and dimensions go to each server. */
    private void loadResources() {
        String lang = resources.get("assets/" + modId + "/lang/en_us.json");
        Map<String, String> entries = new HashMap<>();
        // Vanilla reads these names from its own language file; here each is built from the dye's
        // id, so light_blue becomes Light Blue, and the mod's file, added next, overrides any of
        // them.
        for (DyeColor dye : DyeColor.values()) // the game's own dye names, which the mod's file leaves to the game
            entries.put("color.minecraft." + dye.m_41065_(), Arrays.stream(dye.m_41065_().split("_"))
                    .map(word -> Character.toUpperCase(word.charAt(0)) + word.substring(1)).collect(Collectors.joining(" ")));
        if (lang != null) entries.putAll(GSON.fromJson(lang, new TypeToken<Map<String, String>>() {}.getType()));
        Language.load(entries);
        Registry<DamageType> damageTypes = registries.registry(Registries.f_268580_);
        for (Field field : DamageTypes.class.getFields()) {
            ResourceKey<DamageType> key = ResourceKey.class.cast(get(field));
            // Every vanilla key gets its path as message id and a fixed exhaustion of 0.1, whereas
            // vanilla reads both values from each type's data file.
            damageTypes.register(key, new DamageType(key.m_135782_().m_135815_(), 0.1F));
        }
        data("damage_type").forEach((id, text) -> {
            JsonObject json = GSON.fromJson(text, JsonObject.class);
            damageTypes.register(ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation(id)),
                    new DamageType(json.get("message_id").getAsString(), json.get("exhaustion").getAsFloat()));
        });
        // Tags are bound only for these three registries, whereas the game loads tags for every
        // registry.
        for (String kind : List.of("block", "item", "entity_type")) {
            ResourceKey<Registry<Object>> registry = ResourceKey.m_135788_(new ResourceLocation(kind));
            data("tags/" + kind + "s").forEach((id, text) -> {
                List<ResourceLocation> ids = new ArrayList<>();
                GSON.fromJson(text, JsonObject.class).getAsJsonArray("values").forEach(v -> ids.add(new ResourceLocation(v.getAsString())));
                TagKey.m_203882_(registry, new ResourceLocation(id)).bind(ids);
            });
        }
        CuriosData.load(json(data("curios/slots")), json(data("curios/entities")));
        String list = resources.get("data/forge/loot_modifiers/global_loot_modifiers.json"); // Forge reads only forge's list
        Map<ResourceLocation, JsonElement> modifiers = json(data("loot_modifiers"));
        LootModifierManager.load(list == null ? List.of() : List.of(GSON.fromJson(list, JsonElement.class)), modifiers::get);
    }

    private static Map<ResourceLocation, JsonElement> json(Map<String, String> texts) {
        Map<ResourceLocation, JsonElement> found = new LinkedHashMap<>();
        texts.forEach((id, text) -> found.put(new ResourceLocation(id), GSON.fromJson(text, JsonElement.class)));
        return found;
    }

    private static Object get(Field field) {
        try { return field.get(null); } catch (IllegalAccessException e) { throw new IllegalStateException(e); }
    }

    private static Class<?> type(String name) {
        try { return Class.forName(name, false, GameHost.class.getClassLoader()); }
        catch (ClassNotFoundException e) { throw new IllegalStateException(e); }
    }

    /** Step 5: a server with the overworld, the nether and every dimension in the data, its recipes, then ServerStartedEvent. */
    public MinecraftServer startServer() {
        // A second start first stops the running server, so its saved data is in saves before the
        // new server reads it.
        if (server != null) stopServer();
        server = new MinecraftServer(registries, saves);
        ServerLifecycleHooks.setCurrentServer(server);
        server.addLevel(new ServerLevel(server, Level.f_46428_));
        server.addLevel(new ServerLevel(server, Level.f_46429_)); // the nether
        data("dimension").forEach((id, text) -> {
            JsonObject type = GSON.fromJson(data("dimension_type").get(GSON.fromJson(text, JsonObject.class).get("type").getAsString()), JsonObject.class);
            server.addLevel(new ServerLevel(server, ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(id)),
                    type.get("min_y").getAsInt(), type.get("height").getAsInt()));
        });
        data("recipes").forEach((id, text) -> server.m_129894_().load(new ResourceLocation(id), GSON.fromJson(text, JsonObject.class)));
        data("loot_tables").forEach((id, text) -> server.m_278653_().load(new ResourceLocation(id), GSON.fromJson(text, JsonObject.class)));
        server.m_278653_().addSelfDrops(ForgeRegistries.BLOCKS);
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        return server;
    }

    /** Logs a player in on the overworld (PlayerLoggedInEvent), standing on a floor of logs, or where it last logged out, and joins the client to it. */
    public ServerPlayer login(String name) {
        ServerLevel overworld = server.m_129783_();
        // The floor is 33 by 33 blocks of logs at y 63, from -16 to 16 on x and z, so a player
        // placed at y 64 stands on it.
        for (int x = -16; x <= 16; x++)
            for (int z = -16; z <= 16; z++) overworld.m_7731_(new BlockPos(x, 63, z), Blocks.f_49999_.m_49966_(), 3);
        // The id depends only on the name, so "Dev" gets the same UUID on every run and the player
        // list can find its saved data; vanilla offline mode hashes "OfflinePlayer:" plus the name
        // instead.
        ServerPlayer player = new ServerPlayer(server, overworld, new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name));
        player.m_6034_(0.5, 64, 0.5);
        server.m_6846_().load(player); // a player seen before comes back as it left
        if (dist == Dist.CLIENT) { // the client joins before PlayerLoggedInEvent, so what the mod sends at login arrives
            SimpleChannel.clientPlayer = player;
            Minecraft.m_91087_().login(player);
        }
        server.m_6846_().m_11261_(player);
        return player;
    }

    /** One game tick: the server's, then the client's. */
    public void tick() {
        server.tickServer();
        // The client ticks only while a player is logged in on it.
        if (dist == Dist.CLIENT && Minecraft.m_91087_().f_91074_ != null) Minecraft.m_91087_().m_91398_();
    }

    /** ServerStoppingEvent, players out and saved data written, ServerStoppedEvent. */
    public void stopServer() {
        if (dist == Dist.CLIENT) {
            Minecraft.m_91087_().logout();
            SimpleChannel.clientPlayer = null;
        }
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        server.stop();
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        ServerLifecycleHooks.setCurrentServer(null);
        server = null;
    }

    /** The start: loads the mod, runs a server with one player for some ticks, stops, and prints what loaded. */
    public static void main(String[] args) {
        GameHost host = load();
        host.startServer();
        ServerPlayer player = host.login("Dev");
        for (int i = 0; i < 40; i++) host.tick();
        System.out.println("Loaded mod '" + host.modId + "' (" + host.mod.getClass().getName() + "), " + host.subscribers.size() + " event subscriber classes");
        print("Items", ForgeRegistries.ITEMS.getKeys());
        print("Blocks", ForgeRegistries.BLOCKS.getKeys());
        print("Entity types", ForgeRegistries.ENTITY_TYPES.getKeys());
        print("Effects", ForgeRegistries.MOB_EFFECTS.getKeys());
        print("Loot modifier codecs", ForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.getKeys());
        print("Recipe serializers", ForgeRegistries.RECIPE_SERIALIZERS.getKeys());
        for (CreativeModeTab tab : RegistryManager.<CreativeModeTab>getRegistry(Registries.f_279569_).getValues())
            System.out.println("Creative tab '" + tab.m_40786_().getString() + "': " + tab.m_260957_().stream()
                    .map(stack -> ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString()).toList());
        System.out.println("Network channels: " + NetworkRegistry.channels().stream().map(c -> c.getName().toString()).toList());
        System.out.println("Key mappings: " + Minecraft.m_91087_().modKeyMappings().stream().map(KeyMapping::m_90860_).toList());
        System.out.println("Loot modifiers: " + LootModifierManager.getAllLootMods().keySet());
        System.out.println("Levels: " + StreamSupport.stream(host.server.m_129785_().spliterator(), false).map(l -> l.m_46472_().m_135782_().toString()).toList());
        System.out.println("Player " + player.m_7755_().getString() + " at " + player.m_20182_() + " after " + host.server.m_129783_().m_46467_() + " ticks");
        host.stopServer();
        System.out.println("Server stopped");
    }

    private static void print(String what, Set<ResourceLocation> ids) {
        System.out.println(what + " (" + ids.stream().filter(id -> id.m_135827_().equals("bellera")).count() + " of bellera): "
                + ids.stream().filter(id -> id.m_135827_().equals("bellera")).map(ResourceLocation::m_135815_).toList());
    }

    /** Lists the classes and resources beside mods.toml (a folder in a build, or the mod's jar). */
    private void scan(URL toml, List<String> classNames) throws IOException, URISyntaxException {
        if (toml.getProtocol().equals("jar")) {
            try (JarFile jar = ((JarURLConnection) toml.openConnection()).getJarFile()) {
                for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                    JarEntry entry = e.nextElement();
                    if (!entry.isDirectory()) found(entry.getName(), () -> jar.getInputStream(entry), classNames);
                }
            }
            return;
        }
        Path root = Paths.get(toml.toURI()).getParent().getParent();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator)
                found(root.relativize(file).toString().replace('\\', '/'), () -> Files.newInputStream(file), classNames);
        }
    }

    /** The game's own data that the stand-in ships beside its classes (data/minecraft/...), where the mod's data has no file of that path. */
    private void gameData() throws IOException, URISyntaxException {
        Path source = Paths.get(GameHost.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        try (FileSystem jar = Files.isDirectory(source) ? null : FileSystems.newFileSystem(source)) {
            Path root = jar == null ? source : jar.getPath("/");
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                    String path = root.relativize(file).toString().replace('\\', '/');
                    if (path.startsWith("data/") && path.endsWith(".json")) resources.putIfAbsent(path, Files.readString(file));
                }
            }
        }
    }

    private interface Source { InputStream open() throws IOException; }

    private void found(String path, Source source, List<String> classNames) throws IOException {
        // Class paths containing a hyphen, such as module-info.class and package-info.class, name
        // no loadable class and are skipped.
        if (path.endsWith(".class") && !path.contains("-")) {
            // Classes in a mixin config's package are never listed, so the scan loop in the
            // constructor never loads them.
            if (mixinPackages.stream().noneMatch(path::startsWith)) classNames.add(path.substring(0, path.length() - 6).replace('/', '.'));
        } else if ((path.startsWith("data/") || path.startsWith("assets/")) && path.endsWith(".json")) resources.put(path, read(source.open()));
    }

    private static String read(InputStream in) throws IOException {
        try (in) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
    }

    /** The resources under a folder ("data/bellera/damage_type/"), by the id they give ("bellera:aegis_burst"). */
    public Map<String, String> data(String kind) {
        Map<String, String> found = new LinkedHashMap<>();
        resources.forEach((path, text) -> {
            String[] parts = path.split("/", 3);
            if (parts.length == 3 && parts[0].equals("data") && parts[2].startsWith(kind + "/"))
                found.put(parts[1] + ":" + parts[2].substring(kind.length() + 1, parts[2].length() - 5), text);
        });
        return found;
    }
}
