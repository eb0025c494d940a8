/*
 * Keeps three kinds of per-player state keyed by UUID: accumulated quota debt, the last wall-clock
 * time the player was seen, and an expiry flag. get fetches the shared instance through the
 * server's level data storage, using load for existing data and the constructor otherwise. Callers
 * add or consume debt, mark or consume the flag, and record presence; each mutating method calls
 * m_77762_ only when something actually changed. isExpired only reads the timestamps and never
 * sets the flag, so marking stays with the caller. Saving writes one compound entry per UUID found
 * in any of the three collections.
 */
package com.calnotia.aylelrpgjobs.data;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Estado a nivel de jugador persistido en el almacén de datos del overworld:
 *   • Deuda de cuota pendiente, acumulada y consumida de golpe.
 *   • Último instante conocido de presencia (para detectar inactividad).
 *   • Flag de expiración, que se lee y se limpia en una sola operación.
 */
public class JobPlayerLedgerData extends SavedData {

    private static final String DATA_NAME = "aylelrpg_job_player_ledger";

    private final Map<UUID, Integer> pendingQuotaDebt = new HashMap<>();
    private final Map<UUID, Long> lastSeenMillis = new HashMap<>();
    private final Set<UUID> expiredPlayers = new HashSet<>();

    // ── Deuda de cuota ────────────────────────────────────────────────────────

    public void addQuotaDebt(UUID playerUuid, int amount) {
        if (playerUuid == null || amount <= 0) return;
        // Amounts add up per player: adding 3 and then 5 leaves a debt of 8.
        pendingQuotaDebt.merge(playerUuid, amount, Integer::sum);
        m_77762_();
    }

    /** Devuelve la deuda acumulada y la elimina. */
    public int consumeQuotaDebt(UUID playerUuid) {
        if (playerUuid == null) return 0;
        // The entry is removed before the value is checked, so even a non-positive stored value is
        // cleared. It then returns 0 without calling m_77762_.
        Integer debt = pendingQuotaDebt.remove(playerUuid);
        if (debt == null || debt <= 0) return 0;
        m_77762_();
        return debt;
    }

    // ── Flag de inactividad expirada ──────────────────────────────────────────

    /** Marca al jugador como expirado por inactividad. */
    public void markExpired(UUID playerUuid) {
        if (playerUuid == null) return;
        // Set.add returns false for a player who is already flagged, so marking twice does not
        // record a change.
        if (expiredPlayers.add(playerUuid)) m_77762_();
    }

    /** Lee y limpia el flag de expiración. */
    public boolean consumeExpiredFlag(UUID playerUuid) {
        if (playerUuid == null) return false;
        if (!expiredPlayers.remove(playerUuid)) return false;
        m_77762_();
        return true;
    }

    // ── Actividad del jugador ─────────────────────────────────────────────────

    public void recordPresence(UUID playerUuid) {
        if (playerUuid == null) return;
        // Overwrites any earlier timestamp; only the latest presence counts.
        lastSeenMillis.put(playerUuid, System.currentTimeMillis());
        m_77762_();
    }

    public boolean isExpired(UUID playerUuid, long expiryMillis) {
        if (playerUuid == null || expiryMillis <= 0L) return false;
        Long lastSeen = lastSeenMillis.get(playerUuid);
        if (lastSeen == null) return false;
        // Worked case: lastSeen 1000, now 5000, expiry 3000 gives 4000 > 3000, so true. An elapsed
        // time exactly equal to the expiry is not expired. A player with no record, or an expiry
        // of zero or less, is never expired.
        return System.currentTimeMillis() - lastSeen > expiryMillis;
    }

    // ── SavedData boilerplate ─────────────────────────────────────────────────

    public static JobPlayerLedgerData get(MinecraftServer server) {
        return server.m_129783_().m_8895_()
            .m_164861_(JobPlayerLedgerData::load, JobPlayerLedgerData::new, DATA_NAME);
    }

    public static JobPlayerLedgerData load(CompoundTag tag) {
        JobPlayerLedgerData data = new JobPlayerLedgerData();
        ListTag players = tag.m_128437_("players", 10);
        for (int i = 0; i < players.size(); i++) {
            CompoundTag playerTag = players.m_128728_(i);
            // Entries that fail the uuid check are skipped entirely, so none of their fields are
            // loaded.
            if (!playerTag.m_128403_("uuid")) continue;
            UUID uuid = playerTag.m_128342_("uuid");
            if (playerTag.m_128441_("quota_debt")) {
                int debt = playerTag.m_128451_("quota_debt");
                // Non-positive debts are dropped, matching the save side, which writes only
                // positive debts.
                if (debt > 0) data.pendingQuotaDebt.put(uuid, debt);
            }
            if (playerTag.m_128441_("last_seen_millis")) {
                data.lastSeenMillis.put(uuid, playerTag.m_128454_("last_seen_millis"));
            }
            if (playerTag.m_128471_("expired")) {
                data.expiredPlayers.add(uuid);
            }
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // The union keeps players who have only a debt or only a flag, without a timestamp.
        Set<UUID> allUuids = new HashSet<>(lastSeenMillis.keySet());
        allUuids.addAll(pendingQuotaDebt.keySet());
        allUuids.addAll(expiredPlayers);
        ListTag players = new ListTag();
        for (UUID uuid : allUuids) {
            CompoundTag playerTag = new CompoundTag();
            playerTag.m_128362_("uuid", uuid);
            Integer debt = pendingQuotaDebt.get(uuid);
            if (debt != null && debt > 0) playerTag.m_128405_("quota_debt", debt);
            Long lastSeen = lastSeenMillis.get(uuid);
            if (lastSeen != null) playerTag.m_128356_("last_seen_millis", lastSeen);
            if (expiredPlayers.contains(uuid)) playerTag.m_128379_("expired", true);
            players.add(playerTag);
        }
        tag.m_128365_("players", players);
        return tag;
    }
}
