package com.calnotia.aylelrpgjobs.api.style;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/**
 * Shared formatting for rarity-styled item names and tooltips.
 */
public class JobTooltipStyle {

    public enum Rarity {
        BASIQUE("tooltip.aylelrpgjobs.rarity.basic", ChatFormatting.GRAY),
        COMMUN("tooltip.aylelrpgjobs.rarity.common", ChatFormatting.GREEN),
        COMMUN_RARE("tooltip.aylelrpgjobs.rarity.uncommon_rare", ChatFormatting.DARK_GREEN),
        RARE("tooltip.aylelrpgjobs.rarity.rare", ChatFormatting.BLUE),
        LEGENDAIRE("tooltip.aylelrpgjobs.rarity.legendary", ChatFormatting.DARK_PURPLE),
        MYTHIQUE("tooltip.aylelrpgjobs.rarity.mythic", ChatFormatting.GOLD),
        DIVIN("tooltip.aylelrpgjobs.rarity.divine", ChatFormatting.RED);

        private final String translationKey;
        private final ChatFormatting color;

        Rarity(String translationKey, ChatFormatting color) {
            this.translationKey = translationKey;
            this.color = color;
        }

        public String getTranslationKey() {
            return this.translationKey;
        }

        public Component getTranslatedName() {
            return Component.m_237115_(this.translationKey);
        }

        public ChatFormatting getColor() {
            return this.color;
        }
    }

    public interface RarityStyledItem {
        Rarity getRarity();
    }

    /**
     * The switch has no default branch, so adding a Rarity constant stops compilation here until
     * it gets a color. Values are ARGB with alpha 0xFF, so every border is fully opaque.
     */
    public static int getBorderColor(Rarity rarity) {
        return switch (rarity) {
            case LEGENDAIRE -> 0xFF9C27B0;
            case MYTHIQUE -> 0xFFFF9800;
            case DIVIN -> 0xFFD32F2F;
            case RARE -> 0xFF3F51B5;
            case COMMUN -> 0xFF55FF55;
            case COMMUN_RARE -> 0xFF1B5E20;
            case BASIQUE -> 0xFF9E9E9E;
        };
    }

    // Nom traduit, en gras et à la couleur de la rareté.
    public static Component buildTranslatedItemName(String translationKey, Rarity rarity) {
        // The rarity color and bold apply to the whole translated name.
        return Component.m_237115_(translationKey).m_130944_(rarity.getColor(), ChatFormatting.BOLD);
    }

    /**
     * Construit et ajoute à la liste les lignes de tooltip suivant le format standard.
     *
     * @param tooltip    La liste des composants de lignes.
     * @param rarity     La rareté de l'item.
     * @param rpLines    Lignes de flavor (italique gris).
     * @param effectLines Lignes d'effets (gris).
     */
    public static void addStandardTranslatedTooltip(List<Component> tooltip, Rarity rarity, List<Component> rpLines, List<Component> effectLines) {
        // Layout: rarity line, blank line, RP lines, blank line, effect label, then effect lines.
        // Both blank separators are added even when rpLines or effectLines is empty.
        tooltip.add(Component.m_237115_("tooltip.aylelrpgjobs.rarity_label").m_7220_(rarity.getTranslatedName().m_6881_().m_130940_(rarity.getColor())));
        tooltip.add(Component.m_237119_());
        for (Component line : rpLines) {
            tooltip.add(line.m_6881_().m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        }
        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237115_("tooltip.aylelrpgjobs.effect_label").m_130940_(rarity.getColor()));
        for (Component line : effectLines) {
            tooltip.add(line.m_6881_().m_130940_(ChatFormatting.GRAY));
        }
    }

    /// Ajoute une ligne : libellé à la couleur de la rareté, suivi d'une valeur grise.
    public static void addRarityLabelGrayValueLine(List<Component> tooltip, Rarity rarity, Component label, Component value) {
        // The value follows the label with no separator, so any space or colon must be part of the
        // label text.
        tooltip.add(label.m_6881_().m_130940_(rarity.getColor())
                .m_7220_(value.m_6881_().m_130940_(ChatFormatting.GRAY)));
    }

}
