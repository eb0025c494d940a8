package com.calnotia.aylelrpgjobs.compat;

import com.calnotia.aylelrpgjobs.item.CompanionNotebookItem;
import com.calnotia.aylelrpgjobs.item.JobCardItem;
import com.calnotia.aylelrpgjobs.item.ModJobItems;
import com.calnotia.aylelrpgleveling.api.CalnotiaRPGAPI;
import com.calnotia.aylelrpgleveling.api.NpcNotorietyGaugeRenderer;
import com.calnotia.aylelrpgleveling.api.NpcNotorietyPageSpec;
import com.calnotia.aylelrpgleveling.api.client.NpcNotorietyPagePanel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Registers the Job Master's personal-notoriety track with the leveling API.
 */
public final class LevelingJobMasterNotorietyCompat {

    public static final String NPC_TYPE = "job_master";

    private LevelingJobMasterNotorietyCompat() {}

    public static int getLevel(ServerPlayer player) {
        return CalnotiaRPGAPI.getNpcNotoriety(player, NPC_TYPE).level();
    }

    /**
     * Notoriety points for a Fusion attempt, keyed by the rarity and tier being
     * fused and whether it succeeded.
     */
    public static long fusionPoints(String rarityName, int attemptedTier, boolean success) {
        return CalnotiaRPGAPI.notorietyPointsForFusion(NPC_TYPE, rarityName, attemptedTier, success);
    }

    /** Registers this NPC's reward-page panel. */
    public static void registerPage() {
        CalnotiaRPGAPI.registerNpcNotorietyPage(NPC_TYPE,
                CalnotiaRPGAPI.commonNotorietyPage(NPC_TYPE, player -> {
                    List<NpcNotorietyPageSpec.Line> earn = List.of(
                            NpcNotorietyPageSpec.fusionEarnLine("gui.aylelrpgjobs.notoriety_page.earn.fusion"));

                    var milestones = new ArrayList<Integer>();
                    // Greeting milestones at 5, 10, 15, 20, 25 and 30.
                    for (int q = 5; q <= 30; q += 5) milestones.add(q);

                    return NpcNotorietyPageSpec.withGreetingMilestones(
                            earn,
                            NpcNotorietyPageSpec.commonRarityPoints(),
                            milestones.stream().mapToInt(Integer::intValue).toArray());
                }));
    }

    /** Pushes the current notoriety snapshot to the player's client gauge. */
    public static void sync(ServerPlayer player) {
        CalnotiaRPGAPI.syncNpcNotoriety(player, NPC_TYPE);
    }

    /**
     * Adds {@code points} and, on a level-up, sends a gold line in the
     * player's language (translatable → client-localized).
     */
    public static void award(ServerPlayer player, long points) {
        // Zero or negative awards change nothing and send no message.
        if (points <= 0) return;
        // The level is read before adding so a level-up shows as a difference. A jump of several
        // levels sends one line naming the final level.
        int before = CalnotiaRPGAPI.getNpcNotoriety(player, NPC_TYPE).level();
        int after = CalnotiaRPGAPI.addNpcNotorietyPoints(player, NPC_TYPE, points).level();
        if (after > before) {
            player.m_213846_(Component.m_237110_(
                    "message.aylelrpgjobs.job_master.notoriety_level", after)
                    .m_130940_(ChatFormatting.GOLD));
        }
    }

    /**
     * Registers the notoriety letter offer; for a chosen rarity it offers one
     * fresh job card of every registered card item with that rarity.
     */
    public static void registerLetterCards() {
        CalnotiaRPGAPI.registerNotorietyLetterCardOptions(NPC_TYPE, rarity -> {
            var cards = new ArrayList<ItemStack>();
            var entries = new ArrayList<>(ModJobItems.ITEMS.getEntries());
            // Sorted by registry id so the offered cards always come in the same order.
            entries.sort(Comparator.comparing(r -> r.getId().toString()));
            for (var ro : entries) {
                Object item = ro.get();
                // Cards with no rarity are skipped. Rarity is matched by its name() string against
                // the requested one.
                if (item instanceof JobCardItem card && card.getRarity() != null
                        && card.getRarity().name().equals(rarity)) {
                    cards.add(card.createCard(1));
                }
            }
            return cards;
        });
    }

    @OnlyIn(Dist.CLIENT)
    public static final class Client {

        /** Registers the Companion HUD countdown icon. */
        public static void registerHudTimer() {
            // Built once at registration, and the supplier hands back this same stack every time.
            ItemStack companionIcon =
                    new ItemStack(ModJobItems.COMPANION_NOTEBOOK.get());
            CalnotiaRPGAPI.registerHudTimerEffect(
                    CompanionNotebookItem.COMPANION, () -> companionIcon);
        }

        private Client() {}

        /** Vertical space this NPC's notoriety gauge needs in the stacked panel. */
        public static int gaugeHeight() {
            return 34;
        }

        /** Draws the notoriety bar from the synced client cache. */
        public static void renderGauge(GuiGraphics g,
                                        Font font,
                                        int x, int y, int width) {
            NpcNotorietyGaugeRenderer.render(g, font, x, y, width,
                    CalnotiaRPGAPI.getClientNpcNotoriety(NPC_TYPE));
        }

        private static NpcNotorietyPagePanel panel;

        private static NpcNotorietyPagePanel panel() {
            // Created on first use and reused by later open, render and click calls.
            if (panel == null) {
                panel = new NpcNotorietyPagePanel(
                        NPC_TYPE, Component.m_237115_(
                        "gui.aylelrpgjobs.notoriety_page.npc"));
            }
            return panel;
        }

        public static void openPage() { panel().open(); }

        public static void renderPage(GuiGraphics g,
                                       Font font,
                                       int x, int y, int w, int h,
                                       int mouseX, int mouseY) {
            panel().render(g, font, x, y, w, h, mouseX, mouseY);
        }

        public static boolean clickPage(double mouseX, double mouseY) {
            return panel().mouseClicked(mouseX, mouseY);
        }
    }
}
