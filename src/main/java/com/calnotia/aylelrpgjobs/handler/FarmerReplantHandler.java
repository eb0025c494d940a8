package com.calnotia.aylelrpgjobs.handler;

import com.calnotia.aylelrpgjobs.api.card.IJobCard;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobData;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobDataProvider;
import com.calnotia.aylelrpgjobs.card.JobCardRegistry;
import com.calnotia.aylelrpgjobs.config.JobLevelingConfigLoader;
import com.calnotia.aylelrpgjobs.skill.api.IJobSkill;
import com.calnotia.aylelrpgjobs.skill.farmer.FarmerReplantSkill;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemNameBlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Replante automático do Agriculturista (FarmerReplantSkill).
 *
 * Escuta BlockEvent.BreakEvent em LOWEST. Ao quebrar uma crop madura
 * (IntegerProperty "age" acima do limiar configurado), um jogador real fora do
 * criativo cuja carta equipada expõe a skill no tier 1000 rola a chance da
 * skill; se passar e houver a semente no inventário, debita 1 semente e agenda
 * o replantio em age = 0 após getReplantDelayTicks().
 * A fila vive só em memória e é limpa quando o servidor para.
 */
@Mod.EventBusSubscriber
public class FarmerReplantHandler {

    /** Tier usado para verificar se a carta expõe a FarmerReplantSkill. */
    private static final int PROBE_TIER = 1000;

    /** Cache bloco -> item de semente pra debitar do inventário em O(1). */
    private static final Map<Block, Item> seedItemCache = new HashMap<>();

    // ──────────────────────────────────────────────────────────────────────────
    //  Quebra (agenda replantio)
    // ──────────────────────────────────────────────────────────────────────────

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Client-side levels are filtered first; the instanceof below also binds the ServerLevel
        // kept in the queue.
        if (event.getLevel().isClientSide()) return;
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;

        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        // FakePlayer is a ServerPlayer subclass, so the check above does not exclude it; machines
        // and automation never trigger a replant.
        if (player instanceof FakePlayer) return;
        if (player.isCreative()) return;

        BlockState breakState = event.getState();

        // Precisa conseguir ler "age" do bloco.
        IntegerProperty ageProperty = getAgeProperty(breakState);
        if (ageProperty == null) return;

        // Crop precisa estar maduro pro replantio fazer sentido.
        if (!hasReachedMaturityThreshold(breakState, ageProperty)) return;

        // Without the job capability there is no equipped card or tier, so nothing is scheduled.
        PlayerJobData data = player.getCapability(PlayerJobDataProvider.PLAYER_JOB_DATA).orElse(null);
        if (data == null) return;

        String jobId = data.getEquippedJobId();
        if (jobId == null || jobId.isEmpty()) return;
        // Só dispara se a carta equipada expõe a replant skill no tier 1000.
        if (!hasReplant(JobCardRegistry.get(jobId))) return;

        FarmerReplantSkill skill = FarmerReplantSkill.INSTANCE;
        int tier = data.getEquippedJobTier();
        // The card check above only proves the skill exists at PROBE_TIER; this line gates on the
        // player's real tier.
        if (tier < skill.getRequiredTier()) return;

        int level = skill.getSkillLevel(tier);
        double chance = skill.getValue(level);
        // The chance is a percent. The roll below passes when random*100 < chance, e.g. 25 passes
        // a quarter of breaks, and 100 or more always passes.
        if (chance <= 0.0) return;

        // Roll único por break; a chance é em porcentagem.
        if (player.getRandom().nextDouble() * 100.0 >= chance) return;

        // Confirma o jogador tem a semente no inventário antes de agendar.
        if (!consumeOneSeed(player, breakState)) return;

        // Agenda o replantio pra daqui a N ticks.
        MinecraftServer server = serverLevel.getServer();
        // Stored for later ticks, so it must not share a mutable position with the event.
        BlockPos target = event.getPos().immutable();
        // Estado jovem (age = 0) derivado do estado quebrado.
        BlockState young = breakState.setValue(ageProperty, 0);
        // Example: tick count 1200 with a delay of 40 gives 1240; the entry runs on the first END
        // tick whose count is at least 1240.
        int dueTick = server.getTickCount() + JobLevelingConfigLoader.getReplantDelayTicks();
        // The queued state keeps every other property of the broken block; only age is reset.
        pendingReplants.add(new PendingReplant(serverLevel, target, young, dueTick));
    }

    // ──────────────────────────────────────────────────────────────────────
    //  Replantios pendentes
    // ──────────────────────────────────────────────────────────────────────

    /**
     * Replantios pendentes. Cada entrada carrega o estado final que deve ser
     * colocado quando o tick chega (já com age=0). Lista é iterada uma vez por
     * END tick; os que já venceram são removidos e, se possível, colocados no
     * mundo. Entradas não persistem entre restart do server.
     */
    private record PendingReplant(ServerLevel level, BlockPos pos,
                                  BlockState state, int dueTick) {}
    /**
     * Only touched by the break, tick and stop handlers of this class. Entries are not sorted by
     * dueTick, so each tick scans the whole list.
     */
    private static final List<PendingReplant> pendingReplants = new ArrayList<>();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // ServerTickEvent fires in both START and END phases; without this filter each entry would
        // be checked twice per tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (pendingReplants.isEmpty()) return;
        int tick = event.getServer().getTickCount();
        Iterator<PendingReplant> it = pendingReplants.iterator();
        while (it.hasNext()) {
            PendingReplant p = it.next();
            if (tick < p.dueTick()) continue;
            // Removed before the placement checks, so an entry whose spot is taken or unsuitable
            // is dropped, never retried.
            it.remove();
            // Só repõe se a posição estiver vazia e a crop puder sobreviver ali
            if (!p.level().getBlockState(p.pos()).isAir()) continue;
            if (!p.state().canSurvive(p.level(), p.pos())) continue;
            // Places the age-0 state and notifies neighbours and clients.
            p.level().setBlockAndUpdate(p.pos(), p.state());
        }
    }

    /** Limpa a fila ao parar o servidor — não tentar repor em mundo já descarregado. */
    @SubscribeEvent
    public static void onServerStoppedClearQueue(ServerStoppedEvent event) {
        // Entries hold ServerLevel references, which must not outlive the server.
        pendingReplants.clear();
    }

    // ──────────────────────────────────────────────────────────────────────
    //  Helpers
    // ──────────────────────────────────────────────────────────────────────

    /** Debita 1 semente do inventário se o jogador tiver. Retorna true se debitou. */
    private static boolean consumeOneSeed(ServerPlayer player, BlockState state) {
        // No resolvable seed item means no debit, so the caller schedules nothing.
        Item seed = findSeedItem(state);
        if (seed == null) return false;
        Inventory inv = player.getInventory();
        // Scans every inventory slot in index order and takes one item from the first matching
        // stack.
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.isEmpty()) continue;
            if (stack.is(seed)) {
                stack.shrink(1);
                return true;
            }
        }
        return false;
    }

    /** Descobre o item de semente correspondente ao bloco da crop. */
    private static Item findSeedItem(BlockState state) {
        Block block = state.getBlock();
        // containsKey rather than a null check from get, so a block with no seed item is cached as
        // null too and the registry is not rescanned.
        if (seedItemCache.containsKey(block)) return seedItemCache.get(block);
        Item seed = resolveSeedItem(block);
        seedItemCache.put(block, seed);
        return seed;
    }

    /**
     * Walks the whole item registry, possibly twice; findSeedItem caches the result per block.
     * Vanilla seed items that place a crop are ItemNameBlockItem, hence the first pass.
     */
    private static Item resolveSeedItem(Block block) {
        // Preferência: ItemNameBlockItem
        for (Item item : ForgeRegistries.ITEMS) {
            if (item instanceof ItemNameBlockItem nb) {
                if (nb.getBlock() == block) return item;
            }
        }
        // Fallback: qualquer BlockItem do bloco
        for (Item item : ForgeRegistries.ITEMS) {
            // First match in registry order wins.
            if (item instanceof BlockItem bi && bi.getBlock() == block) return bi;
        }
        return null;
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Cached Block and Item keys belong to the registries of the stopped server.
        seedItemCache.clear();
    }

    /**
     * Returns the first integer property named "age"; null means the block is ignored.
     */
    private static IntegerProperty getAgeProperty(BlockState state) {
        for (Property<?> prop : state.getProperties()) {
            if (prop instanceof IntegerProperty ip && "age".equals(prop.getName())) return ip;
        }
        return null;
    }

    private static boolean hasReachedMaturityThreshold(BlockState state, IntegerProperty ageProperty) {
        int currentAge = state.getValue(ageProperty);
        // Example: vanilla wheat has age 0..7, so maxAge is 7; with a threshold of 0.8, age 6
        // (0.857) passes and age 5 (0.714) fails.
        int maxAge = ageProperty.getPossibleValues().stream()
                .mapToInt(Integer::intValue)
                .max()
                .orElse(0);
        // Avoids dividing by zero for an age property whose only value is 0.
        if (maxAge <= 0) return false;
        double maturity = (double) currentAge / (double) maxAge;
        return maturity >= JobLevelingConfigLoader.getCropMaturityThreshold();
    }

    /**
     * Verifica se a carta expõe FarmerReplantSkill em tier=1000.
     */
    private static boolean hasReplant(IJobCard card) {
        if (card == null) return false;
        List<IJobSkill> skills = card.getSkillsForTier(PROBE_TIER);
        for (int i = 0; i < skills.size(); i++) {
            // Identity comparison against the skill singleton.
            if (skills.get(i) == FarmerReplantSkill.INSTANCE) {
                return true;
            }
        }
        return false;
    }
}
