// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.advancements;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Which criteria of one advancement a player has; done when every requirement group has one of its criteria. */
public class AdvancementProgress {
    private final List<List<String>> requirements;
    private final Set<String> done = new LinkedHashSet<>();

    public AdvancementProgress(Advancement advancement) { this.requirements = advancement.requirements(); }

    public boolean m_8193_() {
        if (requirements.isEmpty()) return false;
        for (List<String> group : requirements) {
            if (group.stream().noneMatch(done::contains)) return false;
        }
        return true;
    }

    public boolean isDone() { return m_8193_(); }

    /** True when the criterion exists and was not yet granted. */
    public boolean m_8196_(String criterion) {
        if (requirements.stream().noneMatch(g -> g.contains(criterion))) return false;
        return done.add(criterion);
    }
}
