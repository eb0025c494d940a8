package com.calnotia.aylelrpgjobs.skill.api;

import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * Compétence d'un métier, portée par une carte à partir de son palier requis.
 * <p>
 * L'identifiant suit la forme {@code "<job>.<nom>"} ; les handlers testent le préfixe
 * {@code job + "."} et le suffixe {@code ".expertise"}.
 */
public interface IJobSkill {

    /** Identifiant unique, ex. {@code "miner.expertise"}. */
    String getId();

    /** Clé de traduction du nom affiché. */
    String getNameKey();

    /** Palier de carte à partir duquel la compétence apparaît. */
    int getRequiredTier();

    /** Niveau de la compétence pour un palier de carte. */
    int getSkillLevel(int cardTier);

    /** Valeur de la compétence pour un niveau. */
    double getValue(int skillLevel);

    /** Lignes de description affichées pour un palier de carte. */
    List<Component> getDescription(int cardTier);
}
