package com.calnotia.aylelrpgjobs.api.card;

import com.calnotia.aylelrpgjobs.api.style.JobTooltipStyle;
import com.calnotia.aylelrpgjobs.skill.api.IJobSkill;

import java.util.Collections;
import java.util.List;

/**
 * Interface principale des cartes de métier. Une carte transporte : un identifiant
 * métier, une clé de traduction, une rareté, son niveau maximal par palier, et la
 * table de compétences débloquées par palier.
 */
public interface IJobCard {

    /** Identifiant interne stable du métier. */
    String getCardId();

    /** Clé de traduction du nom affiché sur la carte. */
    String getTranslationKey();

    /** Rareté de la carte. */
    JobTooltipStyle.Rarity getRarity();

    /**
     * Clé de traduction de la description RP succincte affichée dans le tooltip (optionnelle).
     * Par défaut : chaîne vide.
     */
    default String getRpDescription() {
        // An empty string means "no description". getRpDescriptionKeys turns it into an empty
        // list.
        return "";
    }

    /**
     * Clés de traduction de la description RP.
     * Par défaut : la description RP seule, ou une liste vide si elle est vide.
     */
    default List<String> getRpDescriptionKeys() {
        // Overriding only getRpDescription is enough for a single line. Override this method
        // instead to supply several keys.
        String rp = getRpDescription();
        return rp.isEmpty() ? Collections.emptyList() : List.of(rp);
    }

    /**
     * Clés de traduction des "notes de règle" (optionnel).
     * Par défaut : liste vide.
     */
    default List<String> getRuleNoteKeys() {
        // With no override, the tooltip gets no rule notes.
        return Collections.emptyList();
    }

    /**
     * Niveau maximal atteignable dans ce métier selon le palier de la carte.
     *
     * @param cardTier palier de la carte.
     * @return le niveau de métier maximal pour ce palier.
     */
    int getMaxJobLevel(int cardTier);

    /**
     * Liste des compétences actives/passives déverrouillées pour un palier de carte donné.
     * Par défaut : liste vide.
     */
    default List<IJobSkill> getSkillsForTier(int cardTier) {
        // With no override, a card unlocks nothing at any tier.
        return Collections.emptyList();
    }
}
