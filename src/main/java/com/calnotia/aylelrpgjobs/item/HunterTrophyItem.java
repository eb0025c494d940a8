/*
 * Models hunter loot items, with one item instance per kind, species and rarity, while each
 * stack's own data lives in NBT. createTrophy and createBountyNotice stamp a rank and a sell value
 * priced by JobHunterConfigLoader, and a notice also stores its target species. The tooltip reads
 * these values back through getRank and the species key, and picks its role-play text from the
 * kind, the boss flag and the rarity.
 */
package com.calnotia.aylelrpgjobs.item;

import com.calnotia.aylelrpgjobs.api.style.JobTooltipStyle;
import com.calnotia.aylelrpgjobs.config.JobHunterConfigLoader;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class HunterTrophyItem extends Item implements JobTooltipStyle.RarityStyledItem {

    public enum Kind {
        HEAD,
        HEART,
        BOUNTY_NOTICE
    }

    /**
     * These NBT keys are shared by the factories, the tooltip and getRank.
     */
    public static final String NBT_RANK = "aylelrpg_trophy_rank";
    public static final String NBT_SELL_VALUE = "aylelrpg_sell_value";
    public static final String NBT_BOUNTY_SPECIES = "aylelrpg_bounty_species";

    private final Kind kind;
    /**
     * May be null; a bounty notice keeps its target species in stack NBT rather than in this
     * field.
     */
    private final String speciesId;
    private final JobTooltipStyle.Rarity rarity;
    /**
     * Within this class the flag only selects the special heart text and is exposed by
     * isBossSpecies.
     */
    private final boolean boss;

    public HunterTrophyItem(Kind kind, @Nullable String speciesId,
                            JobTooltipStyle.Rarity rarity, boolean boss) {
        super(new Item.Properties());
        this.kind = kind;
        this.speciesId = speciesId;
        this.rarity = rarity;
        this.boss = boss;
    }

    public Kind getKind()         { return kind; }
    @Nullable
    public String getSpeciesId()  { return speciesId; }
    public boolean isBossSpecies(){ return boss; }
    public JobTooltipStyle.Rarity getRarity() { return rarity; }

    public ItemStack createTrophy(int rank) {
        ItemStack stack = new ItemStack(this);
        CompoundTag tag = stack.m_41784_();
        tag.m_128405_(NBT_RANK, rank);
        // Hearts use the heart price table; every other kind, including a notice created through
        // this method, uses the head price.
        int sell = kind == Kind.HEART
                ? JobHunterConfigLoader.getHeartPrice(rarity, rank)
                : JobHunterConfigLoader.getHeadPrice(rarity, rank);
        tag.m_128405_(NBT_SELL_VALUE, sell);
        return stack;
    }

    /**
     * The species and rarity arguments describe the bounty target and set the price, while the
     * item's own rarity still colours its name and rarity line.
     */
    public ItemStack createBountyNotice(String speciesId, JobTooltipStyle.Rarity speciesRarity, int rank) {
        ItemStack stack = new ItemStack(this);
        CompoundTag tag = stack.m_41784_();
        tag.m_128359_(NBT_BOUNTY_SPECIES, speciesId);
        tag.m_128405_(NBT_RANK, rank);
        tag.m_128405_(NBT_SELL_VALUE, JobHunterConfigLoader.getBountyNoticePrice(speciesRarity, rank));
        return stack;
    }

    public static int getRank(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // A stack with no tag, or with a tag that lacks the key, reads as rank 0, and rank 0 hides
        // the rank line.
        return tag != null ? tag.m_128451_(NBT_RANK) : 0;
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        return JobTooltipStyle.buildTranslatedItemName(m_5524_(), rarity);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.aylelrpgjobs.rarity_label")
                .m_7220_(rarity.getTranslatedName().m_6881_().m_130940_(rarity.getColor())));

        int rank = getRank(stack);

        if (kind == Kind.BOUNTY_NOTICE) {
            CompoundTag tag = stack.m_41783_();
            // An empty species hides the target line; otherwise the id becomes the suffix of a
            // translation key, so an id of wolf gives hunter.aylelrpgjobs.species.wolf.
            String species = tag != null ? tag.m_128461_(NBT_BOUNTY_SPECIES) : "";
            if (!species.isEmpty()) {
                JobTooltipStyle.addRarityLabelGrayValueLine(tooltip, rarity,
                        Component.m_237115_("tooltip.aylelrpgjobs.hunter.bounty_target_label"),
                        Component.m_237115_("hunter.aylelrpgjobs.species." + species));
            }
        }

        if (rank > 0) {
            // Any rank that rankName does not match adds an empty line here.
            tooltip.add(rankName(rank));
        }

        tooltip.add(Component.m_237119_());

        String rpKey = switch (kind) {
            case HEAD -> "tooltip.aylelrpgjobs.hunter.head.rp";
            // Relies on enum order: any rarity declared at or after LEGENDAIRE counts as special,
            // as does any boss species.
            case HEART -> (boss || rarity.ordinal() >= JobTooltipStyle.Rarity.LEGENDAIRE.ordinal())
                    ? "tooltip.aylelrpgjobs.hunter.heart.rp.special"
                    : "tooltip.aylelrpgjobs.hunter.heart.rp";
            case BOUNTY_NOTICE -> "tooltip.aylelrpgjobs.hunter.bounty_notice.rp";
        };
        tooltip.add(Component.m_237115_(rpKey)
                .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237115_("tooltip.aylelrpgjobs.hunter.sell_hint")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }

    public static Component rankName(int rank) {
        return switch (rank) {
            // The case labels must be compile-time int constants in JobHunterConfigLoader for this
            // switch to compile.
            case JobHunterConfigLoader.RANK_ELITE -> Component.m_237115_("tooltip.aylelrpgjobs.hunter.rank.elite")
                    .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD);
            case JobHunterConfigLoader.RANK_PRIMAL -> Component.m_237115_("tooltip.aylelrpgjobs.hunter.rank.primal")
                    .m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD);
            case JobHunterConfigLoader.RANK_BOSS -> Component.m_237115_("tooltip.aylelrpgjobs.hunter.rank.boss")
                    .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD);
            default -> Component.m_237119_();
        };
    }
}
