package com.calnotia.aylelrpgjobs.data;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public class JobRankingData extends SavedData {
    private static final String DATA_NAME = "aylelrpg_job_ranking";
    /** viewKey reservado para la clasificación general (todas las ramas juntas). */
    public static final String KEY_GENERAL = "general";

    private final Map<UUID, Map<String, Integer>> jobLevelsByPlayer = new HashMap<>();
    // Instante (gameTime) en que cada player subió por última vez de nivel en cada rama.
    // Es el tiebreaker compartido de las clasificaciones: gana quien llegó antes.
    private final Map<UUID, Map<String, Long>> jobLevelReachedAt = new HashMap<>();
    private final Map<UUID, String> playerNames = new HashMap<>();

    public void recordJobLevel(UUID playerUuid, String playerName, String jobId, int level, long gameTime) {
        if (playerUuid == null || jobId == null || jobId.isEmpty()) {
            return;
        }

        // A non-positive level is ignored, so a job can't be brought down to 0 or removed through
        // this method.
        if (level <= 0) {
            return;
        }

        Map<String, Integer> levels = jobLevelsByPlayer.computeIfAbsent(playerUuid, ignored -> new HashMap<>());
        // A job with no entry counts as 0, so its first positive level always takes the "new
        // level" branch and stores gameTime.
        int previous = levels.getOrDefault(jobId, 0);
        boolean changed = false;

        if (level > previous) {
            // Nivel nuevo: se guarda el instante en que se alcanzó. Empates → gana
            // quien lo alcanzó antes. Reprocesar el mismo nivel no toca el instante.
            levels.put(jobId, level);
            jobLevelReachedAt.computeIfAbsent(playerUuid, ignored -> new HashMap<>()).put(jobId, gameTime);
            changed = true;
        } else if (level < previous) {
            // Retroceso de nivel: se guarda el nivel nuevo; el instante no se toca.
            levels.put(jobId, level);
            changed = true;
        }

        // Registrar siempre el último nombre visto, aunque el nivel no suba ni baje.
        String knownName = playerNames.get(playerUuid);
        // A null name keeps the previously known name.
        if (playerName != null && !playerName.equals(knownName)) {
            playerNames.put(playerUuid, playerName);
            changed = true;
        }

        // m_77762_ is called only when a level, its instant or the name actually changed.
        if (changed) {
            m_77762_();
        }
    }

    /**
     * page is the clamped page number. totalEntries is the row count before pagination.
     */
    public record JobRankingPage(List<JobRankingEntry> entries, int page, int totalPages, int totalEntries) {
    }

    /**
     * Clasificación — orden compartido por todas las vistas:
     *   1. nivel más alto;
     *   2. empate → el instante en que se alcanzó ese nivel (quien llegó antes va arriba);
     *   3. empate → nombre alfabético (fallback determinista si no consta el instante).
     */
    private static final Comparator<Sortable> RANKING_ORDER =
            Comparator.<Sortable>comparingInt(s -> -s.level)
                    .thenComparingLong(s -> s.reachedAt)
                    .thenComparing(s -> s.name, String.CASE_INSENSITIVE_ORDER);

    /**
     * Fila interna antes de paginar. {@code reachedAt} es el instante del tiebreaker;
     * {@code jobId} identifica la rama de la fila.
     */
    private static final class Sortable {
        final String name;
        final String jobId;
        final int level;
        final long reachedAt;

        Sortable(String name, String jobId, int level, long reachedAt) {
            this.name = name;
            this.jobId = jobId;
            this.level = level;
            this.reachedAt = reachedAt;
        }
    }

    /**
     * Página de la clasificación pedida. {@code viewKey} identifica la vista:
     * un jobId concreto para clasificación por rama, o {@link #KEY_GENERAL} para
     * la general (todas las ramas de todos los players).
     *
     * @param page     número de página solicitado (se acota al rango válido)
     * @param pageSize entradas por página (0 o negativo → todo en una página)
     */
    public JobRankingPage getPage(String viewKey, int page, int pageSize) {
        // Any viewKey other than KEY_GENERAL is treated as a jobId. A null or empty key yields an
        // empty page.
        List<Sortable> sorted = KEY_GENERAL.equals(viewKey) ? collectGeneral() : collectByJob(viewKey);
        sorted.sort(RANKING_ORDER);

        int total = sorted.size();
        // Example: 25 rows, pageSize 10 and page 5 give 3 pages, safePage 2 and rows 20–24. With
        // pageSize 0 and 7 rows, all 7 land on one page.
        int size = pageSize <= 0 ? Math.max(1, total) : pageSize;
        int totalPages = Math.max(1, (total + size - 1) / size);
        // Negative or too-large page numbers are clamped into 0 to totalPages - 1.
        int safePage = Math.max(0, Math.min(page, totalPages - 1));

        int from = safePage * size;
        int to = Math.min(from + size, total);
        List<JobRankingEntry> entries = new ArrayList<>(Math.max(0, to - from));
        for (int i = from; i < to; i++) {
            Sortable s = sorted.get(i);
            // The rank is the absolute 1-based position in the whole sorted list, not the position
            // within the page.
            entries.add(new JobRankingEntry(s.name, s.jobId, s.level, i + 1));
        }
        return new JobRankingPage(entries, safePage, totalPages, total);
    }

    /**
     * Clasificación GENERAL: una fila por cada rama con nivel > 0 de cada player,
     * todas compitiendo en la misma lista.
     */
    private List<Sortable> collectGeneral() {
        List<Sortable> all = new ArrayList<>();
        for (Map.Entry<UUID, Map<String, Integer>> byPlayer : jobLevelsByPlayer.entrySet()) {
            UUID uuid = byPlayer.getKey();
            String name = resolveName(uuid);
            for (Map.Entry<String, Integer> e : byPlayer.getValue().entrySet()) {
                // Stored levels of 0 or less produce no row.
                if (e.getValue() > 0) {
                    all.add(new Sortable(name, e.getKey(), e.getValue(), reachedAt(uuid, e.getKey())));
                }
            }
        }
        return all;
    }

    /** Clasificación de UNA rama: niveles con {@code jobId} igual a la vista pedida. */
    private List<Sortable> collectByJob(String jobId) {
        List<Sortable> result = new ArrayList<>();
        if (jobId == null || jobId.isEmpty()) {
            return result;
        }
        for (Map.Entry<UUID, Map<String, Integer>> byPlayer : jobLevelsByPlayer.entrySet()) {
            int level = byPlayer.getValue().getOrDefault(jobId, 0);
            if (level > 0) {
                UUID uuid = byPlayer.getKey();
                result.add(new Sortable(resolveName(uuid), jobId, level, reachedAt(uuid, jobId)));
            }
        }
        return result;
    }

    private String resolveName(UUID uuid) {
        String name = playerNames.get(uuid);
        // Empty names come from load, because save writes "" for an unknown name. In that case the
        // UUID string is shown instead.
        return name != null && !name.isEmpty() ? name : uuid.toString();
    }

    /** Instante registrado para este player en {@code jobId} (0 si no consta). */
    private long reachedAt(UUID uuid, String jobId) {
        Map<String, Long> times = jobLevelReachedAt.get(uuid);
        // A missing instant yields 0, which sorts before any recorded instant at the same level.
        return times == null ? 0L : times.getOrDefault(jobId, 0L);
    }

    public static JobRankingData get(MinecraftServer server) {
        return server.m_129783_().m_8895_()
                .m_164861_(JobRankingData::load, JobRankingData::new, DATA_NAME);
    }

    public static JobRankingData load(CompoundTag tag) {
        JobRankingData data = new JobRankingData();
        ListTag players = tag.m_128437_("players", 10);
        for (int i = 0; i < players.size(); i++) {
            CompoundTag playerTag = players.m_128728_(i);
            UUID uuid = playerTag.m_128342_("uuid");
            data.playerNames.put(uuid, playerTag.m_128461_("player_name"));

            CompoundTag levelsTag = playerTag.m_128469_("job_levels");
            Map<String, Integer> levels = new HashMap<>();
            for (String key : levelsTag.m_128431_()) {
                levels.put(key, levelsTag.m_128451_(key));
            }
            data.jobLevelsByPlayer.put(uuid, levels);

            // Tiebreaker persistido aparte. Ausente → ningún instante y el ranking
            // cae al desempate por nombre.
            if (playerTag.m_128441_("job_reached_at")) {
                CompoundTag timesTag = playerTag.m_128469_("job_reached_at");
                Map<String, Long> times = new HashMap<>();
                for (String key : timesTag.m_128431_()) {
                    times.put(key, timesTag.m_128454_(key));
                }
                data.jobLevelReachedAt.put(uuid, times);
            }
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag players = new ListTag();
        for (Map.Entry<UUID, Map<String, Integer>> byPlayer : jobLevelsByPlayer.entrySet()) {
            UUID uuid = byPlayer.getKey();
            CompoundTag playerTag = new CompoundTag();
            playerTag.m_128362_("uuid", uuid);
            // An unknown name is saved as "". resolveName later replaces it with the UUID string.
            playerTag.m_128359_("player_name", playerNames.getOrDefault(uuid, ""));

            CompoundTag levelsTag = new CompoundTag();
            // Job ids become the tag keys and levels become the values.
            byPlayer.getValue().forEach(levelsTag::m_128405_);
            playerTag.m_128365_("job_levels", levelsTag);

            Map<String, Long> times = jobLevelReachedAt.get(uuid);
            // The tag is written only when instants exist. load treats a missing tag as "no
            // instants".
            if (times != null && !times.isEmpty()) {
                CompoundTag timesTag = new CompoundTag();
                times.forEach(timesTag::m_128356_);
                playerTag.m_128365_("job_reached_at", timesTag);
            }

            players.add(playerTag);
        }
        tag.m_128365_("players", players);
        return tag;
    }

    /**
     * rank is 1-based and global to the whole view.
     */
    public record JobRankingEntry(String playerName, String jobId, int level, int rank) {}
}
