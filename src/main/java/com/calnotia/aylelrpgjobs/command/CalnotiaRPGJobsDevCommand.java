/*
 * Adds a developer command tree for inspecting and exercising the job system on the server. It is
 * reachable only through sources that pass the root `requires` check. The equip, unequip and
 * jobinfo branches act on the calling player's job capability through `PlayerJobChangeHandler`.
 * The protecttest, protectclear and protectinfo branches act on the protected-block capability of
 * a chunk. The protect branches share one bookkeeping rule: every position added to or removed
 * from a chunk under the player's UUID is matched by the same change to the player's protected
 * block count, followed by a client sync. protecttest also times filling, serializing and
 * deserializing that chunk data and reports the results in chat.
 */
package com.calnotia.aylelrpgjobs.command;

import com.calnotia.aylelrpgjobs.capability.chunk.ChunkProtectedBlocksDataImpl;
import com.calnotia.aylelrpgjobs.capability.chunk.ChunkProtectedBlocksDataProvider;
import com.calnotia.aylelrpgjobs.capability.chunk.ChunkProtectedBlocksDataSerializer;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobDataImpl;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobDataProvider;
import com.calnotia.aylelrpgjobs.handler.PlayerJobChangeHandler;
import com.calnotia.aylelrpgjobs.item.JobCardItem;
import com.calnotia.aylelrpgjobs.network.JobDataSyncHelper;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class CalnotiaRPGJobsDevCommand {

    /**
     * Number of timed serialize and deserialize runs that are counted; each loop runs two more
     * than this, and the averages divide by exactly this value.
     */
    private static final int DIAG_ITERATIONS = 10;

    public static void register() {
        MinecraftForge.EVENT_BUS.register(CalnotiaRPGJobsDevCommand.class);
    }

    /**
     * Builds the whole tree on every command registration event; each leaf points to one static
     * executor that returns 1 when it acted and 0 when it refused.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // The single `requires` predicate on the root gates every subcommand below it. The `count`
        // argument of protecttest is bounded to 1..98,304 (384·16·16), so brigadier rejects
        // out-of-range values before the executor runs.
        dispatcher.register(Commands.m_82127_("aylelrpgjobs")
                .requires(source -> source.m_6761_(2))

                .then(Commands.m_82127_("equip")
                        .executes(CalnotiaRPGJobsDevCommand::executeEquip))

                .then(Commands.m_82127_("unequip")
                        .executes(CalnotiaRPGJobsDevCommand::executeUnequip))

                .then(Commands.m_82127_("jobinfo")
                        .executes(CalnotiaRPGJobsDevCommand::executeJobInfo))

                .then(Commands.m_82127_("protecttest")
                        .then(Commands.m_82129_("count", IntegerArgumentType.integer(1, 384 * 16 * 16))
                                .executes(CalnotiaRPGJobsDevCommand::executeProtectTest)))

                .then(Commands.m_82127_("protectclear")
                        .executes(CalnotiaRPGJobsDevCommand::executeProtectClear))

                .then(Commands.m_82127_("protectinfo")
                        .then(Commands.m_82129_("pos", BlockPosArgument.m_118239_())
                                .executes(CalnotiaRPGJobsDevCommand::executeProtectInfo)))
        );
    }

    /**
     * Equips the job card held in the main hand; non-player sources and hands without a
     * `JobCardItem` are rejected with 0 before the handler is reached.
     */
    private static int executeEquip(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().m_230896_();
        if (player == null) {
            ctx.getSource().m_81352_(Component.m_237113_("Commande réservée à un joueur."));
            return 0;
        }

        ItemStack held = player.m_21205_();
        if (!(held.m_41720_() instanceof JobCardItem)) {
            ctx.getSource().m_81352_(Component.m_237113_("Tiens une carte de métier en main principale.")
                    .m_130940_(ChatFormatting.RED));
            return 0;
        }

        // The job id and tier are read before `equipJob` receives the stack, so the success
        // message shows the card as it was held when the command started.
        String jobId = JobCardItem.getJobCard(held).getCardId();
        int tier = JobCardItem.getCardLevel(held);

        // Whether the equip is allowed, and what happens to the card, is decided entirely by
        // `PlayerJobChangeHandler`; this method only reports the boolean.
        boolean ok = PlayerJobChangeHandler.equipJob(player, held);
        if (ok) {
            ctx.getSource().m_288197_(() ->
                    Component.m_237113_("Métier équipé : " + jobId + " (tier " + tier + ").")
                            .m_130940_(ChatFormatting.GREEN), false);
            return 1;
        } else {
            ctx.getSource().m_81352_(
                    Component.m_237113_("Équipement refusé (carte invalide ou changement non autorisé).")
                            .m_130940_(ChatFormatting.RED));
            return 0;
        }
    }

    /**
     * Delegates to `unequipJob`; a false result is reported with one generic message, so the
     * executor cannot tell the refusal causes apart.
     */
    private static int executeUnequip(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().m_230896_();
        if (player == null) {
            ctx.getSource().m_81352_(Component.m_237113_("Commande réservée à un joueur."));
            return 0;
        }

        boolean ok = PlayerJobChangeHandler.unequipJob(player);
        if (ok) {
            ctx.getSource().m_288197_(() ->
                    Component.m_237113_("Métier déséquipé, carte rendue à l'inventaire.")
                            .m_130940_(ChatFormatting.GREEN), false);
            return 1;
        } else {
            ctx.getSource().m_81352_(
                    Component.m_237113_("Déséquipement refusé (aucun métier, ou inventaire plein).")
                            .m_130940_(ChatFormatting.RED));
            return 0;
        }
    }

    /**
     * Prints the equipped job, how long it has been equipped, and per-job level, XP and harvest
     * counts; it returns 1 even when the player has no job capability and nothing is printed.
     */
    private static int executeJobInfo(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().m_230896_();
        if (player == null) {
            ctx.getSource().m_81352_(Component.m_237113_("Commande réservée à un joueur."));
            return 0;
        }

        // The current game time is read once, outside the lambda, so every line of the report uses
        // the same "now".
        long now = player.m_9236_().m_46467_();

        player.getCapability(PlayerJobDataProvider.PLAYER_JOB_DATA).ifPresent(data -> {
            String equippedId = data.getEquippedJobId();
            int equippedTier = data.getEquippedJobTier();
            long since = data.getEquippedJobSinceGameTime();

            ctx.getSource().m_288197_(() ->
                    Component.m_237113_("── Données métiers ──").m_130940_(ChatFormatting.GOLD), false);
            ctx.getSource().m_288197_(() ->
                    Component.m_237113_("Métier équipé : "
                                    + (equippedId == null ? "aucun" : equippedId)
                                    + " (tier " + equippedTier + ")")
                            .m_130940_(ChatFormatting.YELLOW), false);

            // With no job equipped, the elapsed time is forced to 0 instead of being computed from
            // a stored start tick that then has no meaning.
            long elapsed = equippedId == null ? 0 : now - since;
            // Converts ticks to in-game days at 24,000 ticks per day, e.g. 36,000 elapsed ticks
            // gives 1.50 days.
            double days = elapsed / 24000.0;
            ctx.getSource().m_288197_(() ->
                    Component.m_237113_(String.format(
                                    "Équipé depuis : tick %d (maintenant %d) → %d ticks écoulés (%.2f jours de jeu)",
                                    since, now, elapsed, days))
                            .m_130940_(ChatFormatting.GRAY), false);

            // Only the concrete implementation exposes the map of practiced jobs; any other
            // implementation of the interface prints just the header, job and time lines.
            if (data instanceof PlayerJobDataImpl impl) {
                Map<String, Integer> levels = impl.getJobLevelsMap();
                if (levels.isEmpty()) {
                    ctx.getSource().m_288197_(() ->
                            Component.m_237113_("Aucun métier pratiqué.")
                                    .m_130940_(ChatFormatting.DARK_GRAY), false);
                } else {
                    for (var e : levels.entrySet()) {
                        String jobId = e.getKey();
                        int lvl = e.getValue();
                        // XP and harvest counts are looked up per key of the levels map, so a job
                        // with XP but no level entry is never listed.
                        long xp = data.getJobXP(jobId);
                        int harvest = data.getHarvestBlockCount(jobId);
                        ctx.getSource().m_288197_(() ->
                                Component.m_237113_("  " + jobId
                                                + " : niveau " + lvl
                                                + ", XP " + xp
                                                + ", récolte " + harvest)
                                        .m_130940_(ChatFormatting.AQUA), false);
                    }
                }
            }
        });

        return 1;
    }

    /**
     * Fills the player's current chunk with synthetic protected positions, then benchmarks the
     * capability's serializer on that data and reports timings and sizes; the positions are left
     * in the chunk.
     */
    private static int executeProtectTest(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().m_230896_();
        if (player == null) {
            ctx.getSource().m_81352_(Component.m_237113_("Commande réservée à un joueur."));
            return 0;
        }

        int count = IntegerArgumentType.getInteger(ctx, "count");
        LevelChunk chunk = player.m_9236_().m_46745_(player.m_20183_());
        var chunkPos = chunk.m_7697_();

        // The capability has to be the concrete `ChunkProtectedBlocksDataImpl`, because the
        // serializer and the deserialize benchmark both work on that type; any other
        // implementation is treated the same as a missing capability.
        ChunkProtectedBlocksDataImpl data = chunk
                .getCapability(ChunkProtectedBlocksDataProvider.CHUNK_PROTECTED_BLOCKS)
                .map(cap -> cap instanceof ChunkProtectedBlocksDataImpl impl ? impl : null)
                .orElse(null);

        if (data == null) {
            ctx.getSource().m_81352_(
                    Component.m_237113_("Capability absente sur ce chunk — l'attache ne fonctionne pas.")
                            .m_130940_(ChatFormatting.RED));
            return 0;
        }

        UUID owner = player.m_20148_();
        // The fill walks the world's full vertical range from `minY` (inclusive) to `maxY`
        // (exclusive), one 16×16 layer at a time.
        int minY = player.m_9236_().m_141937_();
        int maxY = player.m_9236_().m_151558_();

        long fillStart = System.nanoTime();
        int placed = 0;

        // Positions are visited layer by layer, x then z, starting at the chunk's minimum block
        // corner. The labelled break leaves all three loops as soon as `count` positions have been
        // newly protected.
        outer:
        for (int y = minY; y < maxY; y++) {
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    if (placed >= count) break outer;
                    BlockPos pos = new BlockPos(
                            chunkPos.m_45604_() + x, y, chunkPos.m_45605_() + z);
                    // Only positions that `protect` reports as newly added are counted.
                    // Already-protected positions or too few layers can therefore leave `placed`
                    // below `count`, and every later figure uses `placed`, not `count`.
                    if (data.protect(pos, owner)) placed++;
                }
            }
        }
        long fillNanos = System.nanoTime() - fillStart;

        // This single serialized tag is what the deserialize runs read and what the size
        // measurement writes, so all three work from the same snapshot.
        var tag = ChunkProtectedBlocksDataSerializer
                .serialize(data);

        // The first two runs are warm-up and are not counted.
        long serializeBest = Long.MAX_VALUE;
        long serializeTotal = 0;
        for (int i = 0; i < DIAG_ITERATIONS + 2; i++) {
            long start = System.nanoTime();
            ChunkProtectedBlocksDataSerializer
                    .serialize(data);
            long elapsed = System.nanoTime() - start;
            // Runs 0 and 1 are skipped, so exactly `DIAG_ITERATIONS` samples reach the total and
            // the best time.
            if (i >= 2) {
                serializeTotal += elapsed;
                if (elapsed < serializeBest) serializeBest = elapsed;
            }
        }

        long deserializeBest = Long.MAX_VALUE;
        long deserializeTotal = 0;
        for (int i = 0; i < DIAG_ITERATIONS + 2; i++) {
            // A fresh empty target is made on each pass, outside the timed span, so every timed
            // deserialize loads into empty data rather than on top of the previous run.
            ChunkProtectedBlocksDataImpl target = new ChunkProtectedBlocksDataImpl(null);
            long start = System.nanoTime();
            ChunkProtectedBlocksDataSerializer
                    .deserialize(target, tag);
            long elapsed = System.nanoTime() - start;
            if (i >= 2) {
                deserializeTotal += elapsed;
                if (elapsed < deserializeBest) deserializeBest = elapsed;
            }
        }

        // -1 marks a failed measurement: any exception while writing through `NbtIo` is swallowed,
        // and the report then shows a failure text in place of a byte count.
        int compressedBytes = -1;
        try {
            var out = new ByteArrayOutputStream();
            NbtIo.m_128947_(tag, out);
            compressedBytes = out.size();
        } catch (Exception ignored) {
        }

        // Captured into effectively final locals because the capability and message lambdas below
        // cannot read the loop-mutated `placed` or the other reassigned timing variables.
        final int fPlaced = placed;
        // The synthetic positions are owned by the player like real ones, so they are counted like
        // them; protectclear takes them off again.
        player.getCapability(PlayerJobDataProvider.PLAYER_JOB_DATA)
                .ifPresent(d -> d.setProtectedBlockCount(d.getProtectedBlockCount() + fPlaced));
        // Sends the updated protected block count to the client straight after it changes, so the
        // client does not show a count that leaves out the synthetic positions.
        JobDataSyncHelper.syncToClient(player);
        final double fFillMs = fillNanos / 1_000_000.0;
        // Converts nanoseconds to milliseconds; e.g. a total of 5,000,000 ns over 10 counted runs
        // gives an average of 0.500 ms.
        final double fSerAvgMs = (serializeTotal / (double) DIAG_ITERATIONS) / 1_000_000.0;
        final double fSerBestMs = serializeBest / 1_000_000.0;
        final double fDeserAvgMs = (deserializeTotal / (double) DIAG_ITERATIONS) / 1_000_000.0;
        final double fDeserBestMs = deserializeBest / 1_000_000.0;
        final int fCompressed = compressedBytes;
        // Raw size is estimated as 9 bytes per placed position, e.g. 1,000 placed positions gives
        // 9,000 bytes, and is shown beside the measured written size.
        final int fRaw = 9 * placed;

        // All the figures go into one multi-line message built with `%n` separators; the
        // deserialize line is the one flagged as the cost paid each time a chunk loads.
        ctx.getSource().m_288197_(() ->
                        Component.m_237113_(String.format(
                                        "── DIAG blocs protégés — chunk [%d, %d] ──%n" +
                                                "Positions posées : %d%n" +
                                                "Remplissage      : %.2f ms%n" +
                                                "Sérialisation    : %.3f ms (meilleur %.3f)%n" +
                                                "DÉSÉRIALISATION  : %.3f ms (meilleur %.3f)  ← coût par chargement de chunk%n" +
                                                "Taille brute     : %d octets%n" +
                                                "Taille compressée: %s",
                                chunkPos.f_45578_, chunkPos.f_45579_, fPlaced, fFillMs,
                                fSerAvgMs, fSerBestMs,
                                fDeserAvgMs, fDeserBestMs,
                                fRaw,
                                fCompressed < 0 ? "mesure échouée" : fCompressed + " octets"))
                                .m_130940_(ChatFormatting.GOLD),
                false);

        ctx.getSource().m_288197_(() ->
                Component.m_237113_("⚠ Positions synthétiques laissées en place. "
                                + "/aylelrpgjobs protectclear pour nettoyer.")
                        .m_130940_(ChatFormatting.YELLOW), false);
        return 1;
    }

    /**
     * Removes every position in the player's current chunk that is owned by the player, real or
     * synthetic, and subtracts the number removed from the player's protected block count.
     */
    private static int executeProtectClear(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().m_230896_();
        if (player == null) {
            ctx.getSource().m_81352_(Component.m_237113_("Commande réservée à un joueur."));
            return 0;
        }

        LevelChunk chunk = player.m_9236_().m_46745_(player.m_20183_());
        UUID owner = player.m_20148_();

        // A chunk without the capability counts as zero removals, which skips the count update and
        // the sync but still sends the "0 positions" message.
        int removed = chunk
                .getCapability(ChunkProtectedBlocksDataProvider.CHUNK_PROTECTED_BLOCKS)
                .map(cap -> cap.unprotectAllOwnedBy(owner))
                .orElse(0);

        if (removed > 0) {
            player.getCapability(PlayerJobDataProvider.PLAYER_JOB_DATA)
                    .ifPresent(data -> {
                        int current = data.getProtectedBlockCount();
                        // The count is lowered by exactly the number `unprotectAllOwnedBy`
                        // reports, which mirrors how protecttest raised it by `placed`.
                        data.setProtectedBlockCount(current - removed);
                    });
            JobDataSyncHelper.syncToClient(player);
        }

        ctx.getSource().m_288197_(() ->
                Component.m_237113_(removed + " positions libérées dans ce chunk.")
                        .m_130940_(ChatFormatting.GREEN), false);
        return 1;
    }

    /**
     * Reports, for one block position, the block there, its chunk, whether the chunk capability
     * exists and is empty, and who owns the position.
     */
    private static int executeProtectInfo(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().m_230896_();
        if (player == null) {
            ctx.getSource().m_81352_(Component.m_237113_("Commande réservée à un joueur."));
            return 0;
        }

        BlockPos pos;
        // Any failure while resolving the `pos` argument is caught, reported and answered with 0
        // instead of letting the exception escape the command.
        try {
            pos = BlockPosArgument
                    .m_118242_(ctx, "pos");
        } catch (Exception e) {
            ctx.getSource().m_81352_(
                    Component.m_237113_("Position illisible ou chunk non chargé.")
                            .m_130940_(ChatFormatting.RED));
            return 0;
        }

        LevelChunk chunk = player.m_9236_().m_46745_(pos);
        var cp = chunk.m_7697_();

        var capOpt = chunk
                .getCapability(ChunkProtectedBlocksDataProvider.CHUNK_PROTECTED_BLOCKS)
                .resolve();

        // These three strings are declared final and assigned once in each branch, so the message
        // lambda below can capture them.
        final String capState;
        final String emptyState;
        final String ownerState;

        // Without the capability, emptiness and ownership cannot be read, so both are shown as
        // "?".
        if (capOpt.isEmpty()) {
            capState = "ABSENTE";
            emptyState = "?";
            ownerState = "?";
        } else {
            var cap = capOpt.get();
            UUID owner = cap.getOwner(pos);
            capState = "présente";
            emptyState = String.valueOf(cap.isEmpty());
            // Three outcomes: no owner is marked as an unanchored block, the caller's own UUID is
            // tagged as "MOI", and any other owner is shown as the first eight characters of its
            // UUID string.
            ownerState = owner == null
                    ? "AUCUN — bloc NON ancré"
                    : owner.equals(player.m_20148_())
                    ? "MOI (" + owner.toString().substring(0, 8) + ")"
                    : owner.toString().substring(0, 8);
        }

        // The block name is looked up from the level at message-build time; the chunk coordinates
        // come from the chunk that holds `pos`, not from the player's chunk.
        ctx.getSource().m_288197_(() ->
                        Component.m_237113_(String.format(
                                        "── protectinfo ──%n" +
                                                "Position    : %d, %d, %d%n" +
                                                "Bloc        : %s%n" +
                                                "Chunk       : [%d, %d]%n" +
                                                "Capability  : %s%n" +
                                                "Chunk vide  : %s%n" +
                                                "Propriétaire: %s",
                                pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                                player.m_9236_().m_8055_(pos).m_60734_(),
                                cp.f_45578_, cp.f_45579_,
                                capState, emptyState, ownerState))
                                .m_130940_(ChatFormatting.GOLD),
                false);
        return 1;
    }
}
