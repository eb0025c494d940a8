package com.calnotia.aylelrpgjobs.card;

import com.calnotia.aylelrpgjobs.api.card.IJobCard;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registre central des cartes de job.
 * <p>
 * Les addons tiers appellent {@link #register(IJobCard)} pour ajouter leurs propres cartes.
 */
public class JobCardRegistry {

    /**
     * LinkedHashMap keeps registration order, which is the order getAll() returns.
     */
    private static final Map<String, IJobCard> REGISTRY = new LinkedHashMap<>();

    private JobCardRegistry() {}

    /**
     * Enregistre une carte de job.
     * La méthode lève immédiatement une {@link IllegalArgumentException} si l'id est déjà
     * pris pour éviter les conflits silencieux entre addons.
     *
     * @param card la carte à enregistrer.
     * @throws IllegalArgumentException si une carte avec le même id est déjà enregistrée.
     */
    public static void register(IJobCard card) {
        String id = card.getCardId();
        // Checked before put, so a duplicate id throws and the first card stays registered. A null
        // card fails with a NullPointerException at getCardId().
        if (REGISTRY.containsKey(id)) {
            throw new IllegalArgumentException(
                    "JobCardRegistry : une carte avec l'id '" + id + "' est déjà enregistrée.");
        }
        REGISTRY.put(id, card);
    }

    /** @return la carte associée à ce {@code cardId}, ou {@code null} si inconnue. */
    public static IJobCard get(String cardId) {
        return REGISTRY.get(cardId);
    }

    /** @return toutes les cartes enregistrées (vue immuable, ordre d'enregistrement). */
    public static Collection<IJobCard> getAll() {
        // This is a read-only view, not a copy: cards registered later show up in it.
        return Collections.unmodifiableCollection(REGISTRY.values());
    }

    /** @return {@code true} si un {@code cardId} est enregistré dans le registre. */
    public static boolean isRegistered(String cardId) {
        return REGISTRY.containsKey(cardId);
    }
}
