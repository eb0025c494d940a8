// Stand-in for Forge 47 (Minecraft 1.20.1): the launcher, doing FML's part for the mod and no more.
package net.minecraftforge.standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.stats.Stats;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.IItemDecorator;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterItemDecorationsEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.common.loot.LootModifierManager;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Boots the mod as FML and Minecraft would, once per JVM: config folder, dist, loaded mods, vanilla
 * constants, the mod bus, the @Mod class and its @Mod.EventBusSubscriber classes (found on the class
 * path entries holding META-INF/mods.toml), registration and setup events, then a server with an
 * overworld. On the client side an in-process client (Minecraft, ClientLevel, LocalPlayer) plays the
 * first player logged in.
 */
public final class Launcher {
    public static final String COMPANION_ID = "aylelrpgleveling";

    /** The vanilla constant classes, initialised before the mod as Minecraft's bootstrap does (they register themselves). */
    private static final Class<?>[] VANILLA_CONSTANTS = {SoundEvents.class, Blocks.class, Items.class, Potions.class,
            EntityType.class, ParticleTypes.class, Attributes.class, BlockEntityType.class, ItemTags.class, Stats.class};

    private static final String MOD_DESCRIPTOR = "Lnet/minecraftforge/fml/common/Mod";

    private static Launcher instance;

    private final boolean client;
    private final boolean companionLoaded;
    private final Path configDir;
    private final IEventBus modBus = new EventBus();
    private final Map<EntityType<? extends LivingEntity>, AttributeSupplier> entityAttributes = new LinkedHashMap<>();
    private final Map<Item, List<IItemDecorator>> itemDecorators = new LinkedHashMap<>();
    private final Map<UUID, CompoundTag> savedPlayers = new HashMap<>();
    private final MinecraftServer server;
    private final ServerLevel overworld;
    @Nullable private final Minecraft minecraft;

    /** Boots once; later calls return the same instance (and fail if asked for another setup). */
    public static synchronized Launcher boot(boolean client, boolean companionLoaded) {
        return boot(client, companionLoaded, null);
    }

    /** As boot(client, companionLoaded), with the config folder given (null: a new temp folder). */
    public static synchronized Launcher boot(boolean client, boolean companionLoaded, @Nullable Path configDir) {
        if (instance == null) {
            try {
                instance = new Launcher(client, companionLoaded, configDir != null ? configDir : Files.createTempDirectory("standin-config"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        } else if (instance.client != client || instance.companionLoaded != companionLoaded || (configDir != null && !configDir.equals(instance.configDir))) {
            throw new IllegalStateException("Already booted with client=" + instance.client + ", companionLoaded=" + instance.companionLoaded
                    + ", config " + instance.configDir + "; the mod keeps static state, so use a JVM of its own");
        }
        return instance;
    }

    private Launcher(boolean client, boolean companionLoaded, Path configDir) throws IOException {
        this.client = client;
        this.companionLoaded = companionLoaded;
        this.configDir = Files.createDirectories(configDir);
        ClassLoader loader = Launcher.class.getClassLoader();

        FMLPaths.CONFIGDIR.set(this.configDir);
        FMLEnvironment.dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        for (Class<?> c : VANILLA_CONSTANTS) {
            try {
                Class.forName(c.getName(), true, loader);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        Objects.requireNonNull(ForgeRegistries.ITEMS); // Forge's registries join BuiltInRegistries.REGISTRY

        // The mod and its subscribers, found as FML finds them
        List<Class<?>> annotated = scanModClasses(loader);
        List<Class<?>> modClasses = annotated.stream().filter(c -> c.isAnnotationPresent(Mod.class)).toList();
        if (modClasses.size() != 1) throw new IllegalStateException("Expected one @Mod class on the class path, found " + modClasses);
        Class<?> modClass = modClasses.get(0);
        String modId = modClass.getAnnotation(Mod.class).value();
        Set<String> loaded = new HashSet<>(List.of("minecraft", "forge", "geckolib", modId));
        if (companionLoaded) loaded.add(COMPANION_ID);
        ModList.setLoaded(loaded);

        this.minecraft = client ? new Minecraft(427, 240) : null;

        ForgeMod.ATTRIBUTES.register(modBus);
        FMLJavaModLoadingContext.setCurrent(new FMLJavaModLoadingContext(modBus));
        try {
            var ctor = modClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            ctor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + modClass.getName(), e);
        }
        for (Class<?> c : annotated) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null || !(sub.modid().isEmpty() || sub.modid().equals(modId))) continue;
            if (!Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) continue;
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
        }

        // Registration, in vanilla's registry order, then Forge's own registries
        List<ResourceKey<? extends Registry<?>>> order = new ArrayList<>(List.of(Registries.SOUND_EVENT, Registries.MOB_EFFECT,
                Registries.BLOCK, Registries.ENCHANTMENT, Registries.ENTITY_TYPE, Registries.ITEM, Registries.POTION,
                Registries.PARTICLE_TYPE, Registries.BLOCK_ENTITY_TYPE, Registries.MENU, Registries.ATTRIBUTE,
                Registries.CREATIVE_MODE_TAB));
        for (ResourceLocation id : BuiltInRegistries.REGISTRY.keySet()) {
            ResourceKey<Registry<Object>> key = ResourceKey.m_135788_(id);
            if (!order.contains(key)) order.add(key);
        }
        for (ResourceKey<? extends Registry<?>> key : order) modBus.post(new RegisterEvent(key));

        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new EntityAttributeCreationEvent(entityAttributes));
        postAndFinish(new FMLCommonSetupEvent());
        if (client) {
            modBus.post(new RegisterKeyMappingsEvent(minecraft.f_91066_));
            modBus.post(new EntityRenderersEvent.RegisterRenderers());
            modBus.post(new RegisterItemDecorationsEvent(itemDecorators));
            postAndFinish(new FMLClientSetupEvent());
        }
        LootModifierManager.load(loader);

        // The server: its commands, then about-to-start, then its levels
        this.server = new MinecraftServer();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        ServerLifecycleHooks.handleServerAboutToStart(server);
        this.overworld = server.addLevel(Level.OVERWORLD);
    }

    private void postAndFinish(ParallelDispatchEvent event) {
        modBus.post(event);
        event.runEnqueuedWork();
    }

    /** The class path entries holding META-INF/mods.toml, scanned for classes that name @Mod annotations. */
    private static List<Class<?>> scanModClasses(ClassLoader loader) throws IOException {
        byte[] marker = MOD_DESCRIPTOR.getBytes(StandardCharsets.UTF_8);
        List<String> names = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            String s = url.toString();
            try {
                if (s.startsWith("jar:")) {
                    Path jar = Paths.get(new URI(s.substring(4, s.indexOf("!/"))));
                    try (JarFile jf = new JarFile(jar.toFile())) {
                        for (JarEntry e : Collections.list(jf.entries())) {
                            if (!e.getName().endsWith(".class")) continue;
                            try (InputStream in = jf.getInputStream(e)) {
                                if (contains(in.readAllBytes(), marker)) names.add(e.getName());
                            }
                        }
                    }
                } else {
                    Path root = Paths.get(url.toURI()).getParent().getParent();
                    try (Stream<Path> files = Files.walk(root)) {
                        for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator)
                            if (contains(Files.readAllBytes(f), marker)) names.add(root.relativize(f).toString().replace('\\', '/'));
                    }
                }
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String n : names) {
            try {
                Class<?> c = Class.forName(n.substring(0, n.length() - 6).replace('/', '.'), false, loader);
                if (c.isAnnotationPresent(Mod.class) || c.isAnnotationPresent(Mod.EventBusSubscriber.class)) classes.add(c);
            } catch (ClassNotFoundException e) {
                throw new IOException(e);
            }
        }
        return classes;
    }

    private static boolean contains(byte[] data, byte[] marker) {
        outer:
        for (int i = 0; i <= data.length - marker.length; i++) {
            for (int j = 0; j < marker.length; j++) if (data[i + j] != marker[j]) continue outer;
            return true;
        }
        return false;
    }

    public boolean isClient() { return client; }

    public Path configDir() { return configDir; }

    /** The item decorators the mod registered (client side). */
    public Map<Item, List<IItemDecorator>> itemDecorators() { return itemDecorators; }

    public MinecraftServer server() { return server; }

    public ServerLevel overworld() { return overworld; }

    /**
     * Logs a player in as the server does: an offline-mode UUID from the name, the data saved when it
     * last logged out, the world spawn, the player list and level, then PlayerLoggedInEvent. On the
     * client side, the first player with no client yet becomes the local client's. The op list gives
     * it the operator level (0-4).
     */
    public ServerPlayer login(String name, int permissionLevel) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        if (server.m_6846_().m_11259_(id) != null) throw new IllegalStateException(name + " is already logged in");
        ServerPlayer player = new ServerPlayer(server, overworld, name, id);
        player.setPermissionLevel(permissionLevel);
        CompoundTag saved = savedPlayers.get(id);
        if (saved != null) player.load(saved);
        else {
            var spawn = overworld.m_220360_();
            player.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0f, 0f);
        }
        server.m_6846_().addPlayer(player);
        if (minecraft != null && minecraft.f_91074_ == null) {
            if (minecraft.f_91073_ == null) minecraft.f_91073_ = new ClientLevel(overworld);
            minecraft.f_91074_ = new LocalPlayer(minecraft.f_91073_, player);
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** PlayerLoggedOutEvent, the player's data kept for its next login, then it leaves; the local client disconnects with it. */
    public void logout(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        savedPlayers.put(player.m_20148_(), player.saveWithoutId(new CompoundTag()));
        server.m_6846_().removePlayer(player);
        if (minecraft != null && minecraft.f_91074_ != null && minecraft.f_91074_.m_20148_().equals(player.m_20148_())) {
            MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(minecraft.f_91074_));
            minecraft.m_91152_(null);
            minecraft.f_91074_ = null;
            minecraft.f_91073_ = null;
        }
    }

    /**
     * Respawns the player as the server does (after death, or on leaving the End when endConquered): the old player
     * leaves the list and level (capabilities invalidated), a new one with its name and UUID copies it (restoreFrom,
     * PlayerEvent.Clone) and joins, then PlayerRespawnEvent; the local client follows the new player.
     */
    public ServerPlayer respawn(ServerPlayer old, boolean endConquered) {
        server.m_6846_().removePlayer(old);
        old.invalidateCaps();
        ServerPlayer player = new ServerPlayer(server, old.m_284548_(), old.m_7755_().getString(), old.m_20148_());
        player.restoreFrom(old, endConquered);
        player.m_7678_(old.m_20185_(), old.m_20186_(), old.m_20189_(), 0f, 0f);
        server.m_6846_().addPlayer(player);
        if (minecraft != null && minecraft.f_91074_ != null && minecraft.f_91074_.m_20148_().equals(old.m_20148_()))
            minecraft.f_91074_ = new LocalPlayer(minecraft.f_91073_, player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, endConquered));
        return player;
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) server.tick();
    }

    /** Runs a command line (a leading '/' is dropped) as the player, with its permission level; returns the command's result. */
    public int runCommand(ServerPlayer player, String line) {
        int level = 4;
        while (level > 0 && !player.m_20310_(level)) level--;
        String command = line.startsWith("/") ? line.substring(1) : line;
        return server.getCommands().performCommand(new CommandSourceStack(server, player, level), command);
    }
}
