package com.calnotia.aylelrpgjobs.card;

import com.calnotia.aylelrpgjobs.api.card.IJobCard;
import com.calnotia.aylelrpgjobs.api.style.JobTooltipStyle;
import com.calnotia.aylelrpgjobs.config.JobLevelingConfigLoader;

/**
 * Implémentation de base d'une carte {@link IJobCard}.
 * <p>
 * Une carte ajoutée en addon peut étendre cette classe et être enregistrée via
 * {@link JobCardRegistry}.
 * <p>
 * Pour ajouter une carte avec des skills, étendre cette classe et surcharger
 * {@link com.calnotia.aylelrpgjobs.api.card.IJobCard#getSkillsForTier(int)} :
 * <pre>{@code
 * public class MyCard extends JobCardDefinition {
 *     public MyCard() {
 *         super("my_addon:my_card", "my_addon.card.my_card.name", JobTooltipStyle.Rarity.RARE,
 *               "tooltip.aylelrpgjobs.card.my_card.rp");
 *     }
 *
 *     @Override
 *     public List<IJobSkill> getSkillsForTier(int tier) {
 *         return tier >= 2 ? List.of(MySkill.INSTANCE) : List.of();
 *     }
 * }
 * }</pre>
 */
public class JobCardDefinition implements IJobCard {

    /**
     * All four fields are final and set once in the constructor; the getters return them
     * unchanged, so a null passed in comes back as null.
     */
    private final String cardId;
    private final String translationKey;
    private final JobTooltipStyle.Rarity rarity;
    private final String rpDescription;

    /**
     * @param cardId         clé unique de la carte (ex. {@code "miner"}).
     * @param translationKey clé de traduction du nom affiché dans les tooltips.
     * @param rarity         rareté de la carte.
     * @param rpDescription  clé de traduction de la description RP affichée dans le tooltip.
     */
    public JobCardDefinition(String cardId, String translationKey,
            JobTooltipStyle.Rarity rarity, String rpDescription) {
        this.cardId = cardId;
        this.translationKey = translationKey;
        this.rarity = rarity;
        this.rpDescription = rpDescription;
    }

    /** {@inheritDoc} */
    @Override public String getCardId()           { return cardId; }

    /** {@inheritDoc} */
    @Override public String getTranslationKey()   { return translationKey; }

    /** {@inheritDoc} */
    @Override public JobTooltipStyle.Rarity getRarity() { return rarity; }

    /** {@inheritDoc} */
    @Override public String getRpDescription()    { return rpDescription; }

    /**
     * Niveau max calculé depuis la config ({@code cardTier × levels_per_tier}).
     */
    @Override
    public int getMaxJobLevel(int cardTier) {
        // Reads getLevelsPerTier() on every call instead of caching it, so the current config
        // value always applies. Example: tier 3 with 10 levels per tier gives 30; tier 0 gives 0.
        return cardTier * JobLevelingConfigLoader.getLevelsPerTier();
    }
}
