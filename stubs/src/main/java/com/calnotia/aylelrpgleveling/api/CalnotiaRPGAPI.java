// Stand-in for the companion leveling API: only the members this mod calls.
package com.calnotia.aylelrpgleveling.api;

import com.calnotia.aylelrpgleveling.api.client.PlayerItemSourceSnapshotClientCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLEnvironment;

/**
 * The companion's public API, as a small working replacement: registrations are kept and served
 * (the query methods marked "host" are what the companion itself would ask), Valens balances,
 * notoriety and parties live in memory per player UUID.
 */
public final class CalnotiaRPGAPI {
    private CalnotiaRPGAPI() {}

    public static final String INVENTORY_SOURCE_ID = "aylelrpgleveling:inventory";
    /** Host: an entity's companion mob rank (0 normal .. 3) is read from this int in its persistent data. */
    public static final String MOB_RANK_TAG = "aylelrpgleveling:mob_rank";

    private static final List<BlockProtectionPredicate> PROTECTIONS = new CopyOnWriteArrayList<>();
    private static final List<IGrimoirePage> GRIMOIRE_TABS = new CopyOnWriteArrayList<>();
    private static final Set<Item> DROP_POOL = Collections.synchronizedSet(new LinkedHashSet<>());
    private static final Map<String, Predicate<ItemStack>> SOURCE_FILTERS = new LinkedHashMap<>();
    private static final Map<String, NpcNotorietyPage> NOTORIETY_PAGES = new LinkedHashMap<>();
    private static final Map<UUID, Long> VALENS = new HashMap<>();
    private static final Map<UUID, Map<String, Long>> NOTORIETY = new HashMap<>();
    private static final Map<String, NpcNotoriety> CLIENT_NOTORIETY = new HashMap<>();
    private static final Map<UUID, String> PARTIES = new HashMap<>();

    // ---- block protection ----
    public static void registerBlockProtection(BlockProtectionPredicate predicate) {
        PROTECTIONS.add(predicate);
    }

    /** Host: asked before the companion alters a block; true when any registered predicate protects it. */
    public static boolean isBlockProtected(ServerLevel level, BlockPos pos) {
        for (BlockProtectionPredicate p : PROTECTIONS) if (p.isProtected(level, pos)) return true;
        return false;
    }

    // ---- drop pool ----
    /** True when the item is (now) in the companion's drop pool; re-registering is harmless. */
    public static boolean registerDroppableItem(Item item) {
        if (item == null) return false;
        DROP_POOL.add(item);
        return true;
    }

    /** Host: the companion's drop pool. */
    public static Set<Item> getDroppableItems() {
        synchronized (DROP_POOL) { return Set.copyOf(DROP_POOL); }
    }

    // ---- grimoire and HUD (client) ----
    public static void registerGrimoireTab(IGrimoirePage page) {
        GRIMOIRE_TABS.removeIf(p -> p.getTabId().equals(page.getTabId()));
        GRIMOIRE_TABS.add(page);
    }

    /** Host: the grimoire's tabs in sort order. */
    public static List<IGrimoirePage> getGrimoireTabs() {
        List<IGrimoirePage> tabs = new ArrayList<>(GRIMOIRE_TABS);
        tabs.sort(java.util.Comparator.comparingInt(IGrimoirePage::getSortOrder));
        return tabs;
    }

    /** The companion's HUD draws the timer; the stand-in has no HUD of its own, so nothing is kept. */
    public static void registerHudTimerEffect(Supplier<? extends MobEffect> effect, Supplier<ItemStack> icon) {}

    // ---- item sources ----
    public static void registerPlayerItemSourceFilter(String filterId, Predicate<ItemStack> filter) {
        synchronized (SOURCE_FILTERS) { SOURCE_FILTERS.put(filterId, filter); }
    }

    /** The player's item sources: the inventory (when asked for), then the storages the host gave the player. */
    public static List<IPlayerItemSource> getPlayerItemSources(ServerPlayer player, boolean includeInventory) {
        List<IPlayerItemSource> out = new ArrayList<>();
        if (includeInventory) out.add(new InventorySource(player.m_150109_()));
        synchronized (STORAGES) { out.addAll(STORAGES.getOrDefault(player.m_20148_(), List.of())); }
        return out;
    }

    private static final Map<UUID, List<StorageSource>> STORAGES = new HashMap<>();

    /** Host: gives the player a companion storage (e.g. a backpack) of {@code size} slots, served as a virtual item source. */
    public static StorageSource addPlayerStorage(ServerPlayer player, String sourceId, int size) {
        StorageSource source = new StorageSource(sourceId, size);
        synchronized (STORAGES) { STORAGES.computeIfAbsent(player.m_20148_(), k -> new ArrayList<>()).add(source); }
        return source;
    }

    /** A virtual item source: a fixed number of slots, read and written in place. */
    public static final class StorageSource implements IPlayerItemSource {
        private final String id;
        public final List<ItemStack> slots = new ArrayList<>();

        StorageSource(String id, int size) {
            this.id = id;
            for (int i = 0; i < size; i++) slots.add(ItemStack.f_41583_);
        }

        public String getId() { return id; }

        private boolean valid(int slot) { return slot >= 0 && slot < slots.size(); }

        public ItemStack getItem(int slot) { return valid(slot) ? slots.get(slot) : ItemStack.f_41583_; }

        public boolean setItem(int slot, ItemStack stack) {
            if (!valid(slot) || stack == null || stack.m_41619_() || slots.get(slot).m_41619_()) return false;
            slots.set(slot, stack);
            return true;
        }

        public ItemStack removeItem(int slot, int count) {
            ItemStack stack = getItem(slot);
            if (stack.m_41619_() || count <= 0) return ItemStack.f_41583_;
            ItemStack taken = stack.m_255036_(Math.min(count, stack.m_41613_()));
            stack.m_41774_(taken.m_41613_());
            return taken;
        }
    }

    /** Builds the filtered entries and hands them to that player's client (same process). */
    public static void sendPlayerItemSourceSnapshot(ServerPlayer player, String filterId) {
        Predicate<ItemStack> filter;
        synchronized (SOURCE_FILTERS) { filter = SOURCE_FILTERS.get(filterId); }
        List<PlayerItemSourceSnapshotEntry> entries = new ArrayList<>();
        if (filter != null) {
            for (IPlayerItemSource source : getPlayerItemSources(player, true)) {
                boolean inv = INVENTORY_SOURCE_ID.equals(source.getId());
                Component label = Component.m_237115_("aylelrpgleveling.item_source." + source.getId().replace(':', '.'));
                int size = source instanceof InventorySource s ? s.inv.f_35974_.size()
                        : source instanceof StorageSource s ? s.slots.size() : 0;
                for (int slot = 0; slot < size; slot++) {
                    ItemStack stack = source.getItem(slot);
                    if (!stack.m_41619_() && filter.test(stack)) {
                        entries.add(new PlayerItemSourceSnapshotEntry(source.getId(), label, slot, stack.m_41777_(), inv));
                    }
                }
            }
        }
        if (isClientPlayer(player)) PlayerItemSourceSnapshotClientCache.receive(filterId, entries);
    }

    /** The inventory's main slots, read and written in place. */
    private record InventorySource(Inventory inv) implements IPlayerItemSource {
        public String getId() { return INVENTORY_SOURCE_ID; }

        private boolean valid(int slot) { return slot >= 0 && slot < inv.f_35974_.size(); }

        public ItemStack getItem(int slot) { return valid(slot) ? inv.f_35974_.get(slot) : ItemStack.f_41583_; }

        public boolean setItem(int slot, ItemStack stack) {
            if (!valid(slot) || stack == null || stack.m_41619_() || inv.f_35974_.get(slot).m_41619_()) return false;
            inv.f_35974_.set(slot, stack);
            return true;
        }

        public ItemStack removeItem(int slot, int count) {
            return valid(slot) && count > 0 ? inv.m_7407_(slot, count) : ItemStack.f_41583_;
        }
    }

    // ---- notoriety ----
    public static NpcNotoriety getNpcNotoriety(ServerPlayer player, String npcType) {
        synchronized (NOTORIETY) {
            Map<String, Long> m = NOTORIETY.get(player.m_20148_());
            return NpcNotoriety.of(npcType, m == null ? 0L : m.getOrDefault(npcType, 0L));
        }
    }

    public static NpcNotoriety addNpcNotorietyPoints(ServerPlayer player, String npcType, long points) {
        synchronized (NOTORIETY) {
            if (points > 0) {
                NOTORIETY.computeIfAbsent(player.m_20148_(), k -> new HashMap<>()).merge(npcType, points, Long::sum);
            }
        }
        syncNpcNotoriety(player, npcType);
        return getNpcNotoriety(player, npcType);
    }

    public static long notorietyPointsForFusion(String npcType, String rarityName, int attemptedTier, boolean success) {
        return NpcNotorietyPageSpec.commonRarityPoints().forFusion(rarityName, attemptedTier, success);
    }

    /** Pushes the state to the player's client gauge (the local client, when it is that player). */
    public static void syncNpcNotoriety(ServerPlayer player, String npcType) {
        if (!isClientPlayer(player)) return;
        NpcNotoriety n = getNpcNotoriety(player, npcType);
        synchronized (CLIENT_NOTORIETY) { CLIENT_NOTORIETY.put(npcType, n); }
    }

    public static NpcNotoriety getClientNpcNotoriety(String npcType) {
        synchronized (CLIENT_NOTORIETY) {
            return CLIENT_NOTORIETY.getOrDefault(npcType, NpcNotoriety.of(npcType, 0L));
        }
    }

    public static NpcNotorietyPage commonNotorietyPage(String npcType, Function<Player, NpcNotorietyPageSpec> spec) {
        return new NpcNotorietyPage(npcType, spec);
    }

    public static void registerNpcNotorietyPage(String npcType, NpcNotorietyPage page) {
        synchronized (NOTORIETY_PAGES) { NOTORIETY_PAGES.put(npcType, page); }
    }

    /** Host: the page registered for an NPC type, or null. */
    public static NpcNotorietyPage getNpcNotorietyPage(String npcType) {
        synchronized (NOTORIETY_PAGES) { return NOTORIETY_PAGES.get(npcType); }
    }

    /** The companion's notoriety letters offer these cards; the stand-in writes no letters, so nothing is kept. */
    public static void registerNotorietyLetterCardOptions(String npcType, Function<String, List<ItemStack>> options) {}

    // ---- Valens economy ----
    public static boolean isValensEconomyAvailable() {
        return ModList.get() != null && ModList.get().isLoaded("aylelrpgleveling");
    }

    public static boolean depositValens(ServerPlayer player, long amount) {
        if (player == null || amount < 0) return false;
        synchronized (VALENS) {
            long now = VALENS.getOrDefault(player.m_20148_(), 0L);
            if (now > Long.MAX_VALUE - amount) return false;
            VALENS.put(player.m_20148_(), now + amount);
            return true;
        }
    }

    public static long getValensBalance(ServerPlayer player) {
        if (player == null) return 0L;
        synchronized (VALENS) { return VALENS.getOrDefault(player.m_20148_(), 0L); }
    }

    public static boolean tryWithdrawValens(ServerPlayer player, long amount) {
        if (player == null || amount < 0) return false;
        synchronized (VALENS) {
            long now = VALENS.getOrDefault(player.m_20148_(), 0L);
            if (now < amount) return false;
            VALENS.put(player.m_20148_(), now - amount);
            return true;
        }
    }

    // ---- fusion, mobs, zones, parties ----
    private static final String[] RARITIES = {"BASIQUE", "COMMUN", "COMMUN_RARE", "RARE", "LEGENDAIRE", "MYTHIQUE", "DIVIN"};

    /** Failure chance per tier step: 5 % for BASIQUE down to 2 % for DIVIN, times the tier, capped at 90 %. */
    public static double getFusionFailureChance(String rarityName, int tier) {
        int idx = java.util.Arrays.asList(RARITIES).indexOf(rarityName);
        double step = idx < 0 ? 0.05 : 0.05 - idx * 0.005;
        return Math.max(0.0, Math.min(0.9, tier * step));
    }

    public static int getMobRank(LivingEntity entity) {
        return entity == null ? 0 : entity.getPersistentData().m_128451_(MOB_RANK_TAG);
    }

    /** Host: puts a player in a party (null leaves any party). */
    public static void setParty(Player player, String partyId) {
        synchronized (PARTIES) {
            if (partyId == null) PARTIES.remove(player.m_20148_());
            else PARTIES.put(player.m_20148_(), partyId);
        }
    }

    public static boolean arePartyMembers(Player a, Player b) {
        if (a == null || b == null) return false;
        synchronized (PARTIES) {
            String pa = PARTIES.get(a.m_20148_());
            return pa != null && pa.equals(PARTIES.get(b.m_20148_()));
        }
    }

    /** Zone level: 1 at the world spawn, one more every 100 blocks away from it. */
    public static int getZoneLevelAt(Level level, double x, double z) {
        double sx = 0, sz = 0;
        if (level instanceof ServerLevel sl) {
            BlockPos spawn = sl.m_220360_();
            sx = spawn.m_123341_();
            sz = spawn.m_123343_();
        }
        double dist = Math.sqrt((x - sx) * (x - sx) + (z - sz) * (z - sz));
        return 1 + (int) Math.min(1000, dist / 100.0);
    }

    private static final int[] RARITY_MIN_LEVEL = {0, 10, 20, 30, 40, 60, 80};

    public static String getMaxRarityNameForMobLevel(int level) {
        int best = 0;
        for (int i = 0; i < RARITY_MIN_LEVEL.length; i++) if (level >= RARITY_MIN_LEVEL[i]) best = i;
        return RARITIES[best];
    }

    // ---- XP gain feed ----
    /** Shows the line on the player's action bar. */
    public static void showXpGainLine(ServerPlayer player, String ownerId, Component text) {
        player.m_5661_(text, true);
    }

    /** True when the player is the local client's player (the integrated client in this process). */
    private static boolean isClientPlayer(Player player) {
        if (player == null || FMLEnvironment.dist == null || !FMLEnvironment.dist.isClient()) return false;
        Minecraft mc = Minecraft.m_91087_();
        return mc != null && mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(player.m_20148_());
    }
}
