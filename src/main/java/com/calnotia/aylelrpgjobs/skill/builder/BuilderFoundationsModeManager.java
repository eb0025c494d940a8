package com.calnotia.aylelrpgjobs.skill.builder;

import com.calnotia.aylelrpgjobs.capability.player.PlayerJobData;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobDataProvider;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/**
 * Mode Fondations du Constructeur, par joueur, en mémoire serveur : tant qu'il est actif, chaque
 * bloc posé est ancré ({@link com.calnotia.aylelrpgjobs.handler.BuilderAutoAnchorOnPlaceHandler}).
 */
public final class BuilderFoundationsModeManager {

    private static final String BUILDER_JOB_ID = "builder";

    private static final Set<UUID> activePlayers = new HashSet<>();

    private BuilderFoundationsModeManager() {}

    public static boolean isActive(ServerPlayer player) {
        return activePlayers.contains(player.m_20148_());
    }

    /** @return {@code true} si le mode était actif et vient d'être coupé. */
    public static boolean deactivate(ServerPlayer player) {
        return activePlayers.remove(player.m_20148_());
    }

    /**
     * Coupe le mode s'il est actif ; sinon l'allume, seulement pour un Constructeur équipé au palier
     * de {@link BuilderUnbreakableBlocksSkill}.
     *
     * @return le nouvel état.
     */
    public static boolean toggle(ServerPlayer player) {
        if (deactivate(player)) return false;
        PlayerJobData data = player.getCapability(PlayerJobDataProvider.PLAYER_JOB_DATA).orElse(null);
        if (data == null || !BUILDER_JOB_ID.equals(data.getEquippedJobId())) return false;
        if (data.getEquippedJobTier() < BuilderUnbreakableBlocksSkill.INSTANCE.getRequiredTier()) return false;
        activePlayers.add(player.m_20148_());
        return true;
    }
}
