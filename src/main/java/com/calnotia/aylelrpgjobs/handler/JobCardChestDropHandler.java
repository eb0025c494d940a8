/*
 * Adds job cards to container loot as a global loot modifier, unless a pool-based path already
 * handles them or config disables drops. doApply filters by loot table path and context, then
 * walks every entry in ModJobItems.ITEMS. For each JobCardItem, tryAddCard rolls separately
 * against the container drop rate that JobDropConfigLoader gives for its rarity. CODEC is a unit
 * codec, so it carries no conditions.
 */
package com.calnotia.aylelrpgjobs.handler;

import com.calnotia.aylelrpgjobs.config.JobDropConfigLoader;
import com.calnotia.aylelrpgjobs.item.JobCardItem;
import com.calnotia.aylelrpgjobs.item.ModJobItems;
import com.mojang.serialization.Codec;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.jetbrains.annotations.NotNull;

public class JobCardChestDropHandler extends LootModifier {

    /**
     * Codec.unit always yields this one instance, built with an empty condition array, so
     * conditions in data are not read.
     */
    public static final Codec<JobCardChestDropHandler> CODEC = Codec.unit(
            new JobCardChestDropHandler(new LootItemCondition[0])
    );

    public JobCardChestDropHandler(LootItemCondition[] conditionsIn) {
        super(conditionsIn);
    }

    @NotNull
    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        // Leaving the loot alone when the pool path is active keeps cards from being added twice.
        if (JobCardDropPoolRegistrar.isHandledByPool()) return generatedLoot;
        if (!JobDropConfigLoader.isEnabled()) return generatedLoot;

        // Only container loot gets cards: fishing, bartering and gift tables are not under chests/.
        if (!context.getQueriedLootTableId().m_135815_().startsWith("chests/")) return generatedLoot;

        // Loot is left unchanged when the context holds f_81461_.
        if (context.m_78953_(LootContextParams.f_81461_) != null) return generatedLoot;

        if (context.m_78953_(LootContextParams.f_81457_) != null) return generatedLoot;

        // Each card rolls separately, so one chest may gain several cards or none.
        for (RegistryObject<? extends Item> registryObject : ModJobItems.ITEMS.getEntries()) {
            tryAddCard(registryObject, generatedLoot, context);
        }

        return generatedLoot;
    }

    private static void tryAddCard(RegistryObject<? extends Item> registryObject,
                                   ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        if (!registryObject.isPresent()) return;

        Item item = registryObject.get();
        if (!(item instanceof JobCardItem cardItem)) return;

        ResourceLocation registryName = ForgeRegistries.ITEMS.getKey(item);
        // Items with no registry key are skipped, since the blacklist and rate lookups both use
        // that name.
        if (registryName == null) return;

        if (JobDropConfigLoader.isBlacklisted(registryName.toString())) return;

        double dropRate = JobDropConfigLoader.getContainerDropRateForRarity(cardItem.getRarity().name());
        // A rate of zero or below never adds a card, even if the roll value below is exactly 0.0.
        if (dropRate <= 0.0) return;

        // A card is added only when this value is not above dropRate: with a rate of 0.05, a value
        // of 0.03 adds one and 0.07 does not.
        if (context.m_230907_().m_188500_() > dropRate) return;

        generatedLoot.add(cardItem.createCard(1));
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC;
    }
}
