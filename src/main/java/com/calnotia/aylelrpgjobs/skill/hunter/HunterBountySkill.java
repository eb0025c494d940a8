package com.calnotia.aylelrpgjobs.skill.hunter;

import com.calnotia.aylelrpgjobs.config.JobHunterConfigLoader;
import com.calnotia.aylelrpgjobs.skill.api.IJobSkill;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/**
 * Hunter-specific skill: {@code hunter.bounty} — Marca de Abate (T1+).
 *
 * <p><b>Mecânica:</b> a cada intervalo configurado por nível, o {@link HunterBountyManager}
 * sinaliza automaticamente uma presa próxima por um tempo limitado. Matar o alvo entrega um
 * Aviso de Caça. A bounty pode ser desligada/ligada pelo jogador.</p>
 */
public class HunterBountySkill implements IJobSkill {

    public static final HunterBountySkill INSTANCE = new HunterBountySkill();

    private HunterBountySkill() {}

    @Override
    public String getId() {
        return "hunter.bounty";
    }

    @Override
    public String getNameKey() {
        return "skill.aylelrpgjobs.hunter.bounty.name";
    }

    @Override
    public int getRequiredTier() {
        return 1;
    }

    @Override
    public int getSkillLevel(int cardTier) {
        // This scaling is one tier earlier than the other skills: T1 gives level 1, T2 level 2,
        // and T3 and above level 3.
        if (cardTier < getRequiredTier()) {
            return 0;
        }
        if (cardTier >= 3) {
            return 3;
        } else if (cardTier >= 2) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public double getValue(int skillLevel) {
        // The value is the bounty interval in seconds, not a bonus.
        return JobHunterConfigLoader.getBountyIntervalSeconds(skillLevel);
    }

    /** Intervalo em segundos para o tier do card. */
    public int getIntervalSecondsForTier(int cardTier) {
        return JobHunterConfigLoader.getBountyIntervalSeconds(getSkillLevel(cardTier));
    }

    @Override
    public List<Component> getDescription(int cardTier) {
        List<Component> lines = new ArrayList<>();
        // The interval is shown in minutes, while the active duration is shown in seconds.
        lines.add(Component.m_237110_("skill.aylelrpgjobs.hunter.bounty.desc.effect",
                formatMinutes(getIntervalSecondsForTier(cardTier)),
                String.valueOf(JobHunterConfigLoader.getBountyDurationSeconds())));
        lines.add(Component.m_237115_("skill.aylelrpgjobs.hunter.bounty.desc.reward")
                .m_130940_(ChatFormatting.GRAY));
        // Linha extra sobre alvos de elite a partir do nível 3.
        if (getSkillLevel(cardTier) >= 3) {
            lines.add(Component.m_237115_("skill.aylelrpgjobs.hunter.bounty.desc.elite")
                    .m_130940_(ChatFormatting.GRAY));
        }
        lines.add(Component.m_237115_("skill.aylelrpgjobs.hunter.bounty.desc.toggle")
                .m_130940_(ChatFormatting.DARK_GRAY));
        return lines;
    }

    /**
     * Whole minutes print without decimals and others print with one decimal: 300 seconds gives
     * "5", 90 gives "1.5", and 100 gives "1.7".
     */
    static String formatMinutes(int seconds) {
        double minutes = seconds / 60.0;
        if (minutes == Math.rint(minutes)) {
            return String.valueOf((int) minutes);
        }
        return String.valueOf(Math.round(minutes * 10.0) / 10.0);
    }
}
