/*
 * Runs on the server to equip a job card, unequip it, and buy the one-shot unlock that pays for a
 * job change. equipJob and unequipJob both edit the player's job-data capability and hand any
 * stored card back through returnEquippedCardToInventory. On success they reapply or remove the
 * builder reach and sync the data to the client. resolveEquipPermission decides whether a switch
 * is free, spends the stored unlock, spends a scroll from the inventory, or is refused.
 * purchaseJobChangeUnlock sets that unlock, free the first time and paid after that, but only
 * while a JobMasterFusionMenu is open.
 */
package com.calnotia.aylelrpgjobs.handler;

import com.calnotia.aylelrpgjobs.api.card.IJobCard;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobData;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobDataProvider;
import com.calnotia.aylelrpgjobs.compat.econ.JobRewardPayer;
import com.calnotia.aylelrpgjobs.item.JobCardItem;
import com.calnotia.aylelrpgjobs.item.JobChangeScrollItem;
import com.calnotia.aylelrpgjobs.menu.JobMasterFusionMenu;
import com.calnotia.aylelrpgjobs.network.JobDataSyncHelper;
import com.calnotia.aylelrpgjobs.skill.builder.BuilderReachAttributeManager;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/** Traite les demandes d'équipement, de déséquipement et d'achat d'unlock de changement de métier. */
public class PlayerJobChangeHandler {
    /**
     * Équipe la carte de métier tenue par le joueur.
     *
     * Le changement est gratuit s'il s'agit du même métier, du premier métier
     * jamais tenu, ou du métier tout juste déséquipé. Sinon il consomme
     * l'unlock s'il est détenu, à défaut un parchemin ; sans l'un ni l'autre,
     * l'équipement est refusé.
     */
    public static boolean equipJob(ServerPlayer player, ItemStack cardStack) {
        IJobCard card = JobCardItem.getJobCard(cardStack);
        if (card == null) return false;

        String newJobId = card.getCardId();
        int newTier = JobCardItem.getCardLevel(cardStack);
        // One-element array so the lambda can set the result; it stays false when the capability
        // is absent, and then the method returns false with no message.
        boolean[] success = {false};

        player.getCapability(PlayerJobDataProvider.PLAYER_JOB_DATA).ifPresent(data -> {
            // Re-equipping the job already held, with its card still stored, counts as success but
            // consumes nothing and leaves cardStack untouched.
            if (newJobId.equals(data.getEquippedJobId()) && !data.getEquippedJobCard().isEmpty()) {
                success[0] = true;
                return;
            }

            ItemStack currentCard = data.getEquippedJobCard();
            // With a count of one, the shrink below empties cardStack before the old card is
            // returned. With more, the old card needs its own slot, otherwise the swap is refused
            // before anything has changed.
            if (cardStack.getCount() > 1 && !currentCard.isEmpty()
                    && !hasRoomForCard(player, currentCard)) {
                player.sendSystemMessage(Component.translatable("aylelrpgjobs.job.unequip_inventory_full")
                        .withStyle(ChatFormatting.RED));
                return;
            }

            // Resolved before any change, because it reads the still-equipped job id and the last
            // unequipped id.
            EquipPermission permission = resolveEquipPermission(player, data, newJobId);
            if (permission == EquipPermission.DENIED) {
                player.sendSystemMessage(Component.translatable("aylelrpgjobs.job.equip_requires_unlock")
                        .withStyle(ChatFormatting.RED));
                return;
            }

            String previousId = data.getEquippedJobId();
            // A null previous id (first equip) counts as a change. Only a change resets the
            // equip-since game time.
            boolean jobChanged = previousId == null || !previousId.equals(newJobId);
            // The single stored card is copied before the shrink, which alters the caller's stack
            // in place.
            ItemStack stored = cardStack.copyWithCount(1);
            cardStack.shrink(1);

            // Must run before setEquippedJobCard(stored), since it reads and then clears the
            // current card; reversed, it would hand back the new card and leave nothing equipped.
            returnEquippedCardToInventory(player, data);

            if (jobChanged) data.setEquippedJobSinceGameTime(player.level().getGameTime());
            data.setEquippedJobCard(stored);
            data.setEquippedJobId(newJobId);
            data.setEquippedJobTier(newTier);
            player.containerMenu.broadcastChanges();

            // Jobs start at level 1, so a level of zero here means the job had no level yet;
            // existing levels are kept.
            if (data.getJobLevel(newJobId) == 0) {
                data.setJobLevel(newJobId, 1);
            }

            if (permission == EquipPermission.CONSUMES_UNLOCK) {
                data.setJobChangeUnlock(false);
                player.sendSystemMessage(Component.translatable("aylelrpgjobs.job.unlock_consumed")
                        .withStyle(ChatFormatting.GOLD));
            } else if (permission == EquipPermission.CONSUMES_SCROLL) {
                // The scroll is searched for again at spend time; the empty check guards the case
                // where none is found.
                ItemStack scroll = findJobChangeScroll(player);
                if (!scroll.isEmpty()) {
                    scroll.shrink(1);
                    player.containerMenu.broadcastChanges();
                }
                player.sendSystemMessage(Component.translatable("aylelrpgjobs.job.scroll_consumed")
                        .withStyle(ChatFormatting.GOLD));
            }

            // Clearing this means a free return only applies straight after an unequip, not after
            // equipping another job in between.
            data.setLastUnequippedJobId(null);
            data.markDirty();
            success[0] = true;
        });

        // Also reached by the same-job case above, so reach and sync are redone even when nothing
        // changed.
        if (success[0]) {
            BuilderReachAttributeManager.apply(player);
            JobDataSyncHelper.syncToClient(player);
        }

        return success[0];
    }

    /** @return true si déséquipée, false si échec (ex: inventaire plein). */
    public static boolean unequipJob(ServerPlayer player) {
        boolean[] success = {false};

        player.getCapability(PlayerJobDataProvider.PLAYER_JOB_DATA).ifPresent(data -> {
            String equippedJobId = data.getEquippedJobId();
            // Nothing equipped: returns false without any message.
            if (equippedJobId == null || equippedJobId.isEmpty()) return;

            ItemStack equippedCard = data.getEquippedJobCard();
            // Unlike the drop fallback in returnEquippedCardToInventory, unequipping is refused
            // when no slot can take the card, so this path does not throw the card on the ground.
            if (!equippedCard.isEmpty() && !hasRoomForCard(player, equippedCard)) {
                player.sendSystemMessage(Component.translatable("aylelrpgjobs.job.unequip_inventory_full")
                        .withStyle(ChatFormatting.RED));
                return;
            }

            returnEquippedCardToInventory(player, data);
            data.setEquippedJobId(null);
            data.setEquippedJobTier(0);
            data.setEquippedJobSinceGameTime(0L);
            // Remembered so resolveEquipPermission lets the player take the same job back for free
            // while nothing else is equipped.
            data.setLastUnequippedJobId(equippedJobId);

            player.sendSystemMessage(Component.translatable("aylelrpgjobs.job.unequipped")
                    .withStyle(ChatFormatting.YELLOW));
            player.containerMenu.broadcastChanges();
            data.markDirty();
            success[0] = true;
        });

        if (success[0]) {
            BuilderReachAttributeManager.remove(player);
            JobDataSyncHelper.syncToClient(player);
        }

        return success[0];
    }

    /**
     * Outcome of resolveEquipPermission; equipJob spends the unlock or the scroll only after the
     * card swap has been done.
     */
    private enum EquipPermission { FREE, CONSUMES_UNLOCK, CONSUMES_SCROLL, DENIED }

    /**
     * Example: nothing equipped, last unequipped "miner"; equipping "miner" is FREE. Equipping
     * "farmer" with known jobs on record gives CONSUMES_UNLOCK if the unlock is held,
     * CONSUMES_SCROLL if only a scroll is found, otherwise DENIED. While another job is equipped,
     * a switch is never free.
     */
    private static EquipPermission resolveEquipPermission(ServerPlayer player,
                                                          PlayerJobData data,
                                                          String newJobId) {
        String currentJobId = data.getEquippedJobId();
        boolean hasCurrentJob = currentJobId != null && !currentJobId.isEmpty();

        if (hasCurrentJob && currentJobId.equals(newJobId)) return EquipPermission.FREE;

        if (!hasCurrentJob) {
            // Retour sur la carte qui vient de partir : pas de re-payement.
            if (newJobId.equals(data.getLastUnequippedJobId())) return EquipPermission.FREE;
            // Premier métier jamais tenu -> gratuit.
            if (data.getKnownJobIds().isEmpty()) return EquipPermission.FREE;
        }

        // L'unlock a priorité sur le parchemin.
        if (data.hasJobChangeUnlock()) return EquipPermission.CONSUMES_UNLOCK;

        // Plan B : parchemin physique si l'un est en stock.
        if (!findJobChangeScroll(player).isEmpty()) return EquipPermission.CONSUMES_SCROLL;

        return EquipPermission.DENIED;
    }

    /** Cherche le premier parchemin changement-de-job dans l'inventaire principal du joueur (hotbar comprise). */
    private static ItemStack findJobChangeScroll(ServerPlayer player) {
        // Returns the live inventory stack, so the caller's shrink removes the scroll from the
        // inventory itself. Armor and offhand slots are not in this list.
        for (ItemStack stack : player.getInventory().items) {
            if (stack.getItem() instanceof JobChangeScrollItem) {
                return stack;
            }
        }
        return ItemStack.EMPTY;
    }

    public static boolean purchaseJobChangeUnlock(ServerPlayer player) {
        // Purchases only go through the job master's fusion menu, and only while it is still valid
        // for the player; otherwise the method returns false silently.
        if (!(player.containerMenu instanceof JobMasterFusionMenu menu)) {
            return false;
        }
        if (!menu.stillValid(player)) {
            return false;
        }

        boolean[] success = {false};
        player.getCapability(PlayerJobDataProvider.PLAYER_JOB_DATA).ifPresent(data -> {
            // At most one unlock can be held; buying another is refused while one is unused.
            if (data.hasJobChangeUnlock()) {
                player.sendSystemMessage(Component.translatable("aylelrpgjobs.job.unlock_already_held")
                        .withStyle(ChatFormatting.YELLOW));
                return;
            }

            // The free change does not increase the paid count, so the first paid unlock costs
            // getJobChangeCost(0).
            if (!data.hasUsedFreeJobChange()) {
                data.setUsedFreeJobChange(true);
                data.setJobChangeUnlock(true);
                player.sendSystemMessage(Component.translatable("aylelrpgjobs.job.unlock_free")
                        .withStyle(ChatFormatting.GREEN));
                success[0] = true;
                return;
            }

            // Price depends on how many unlocks were paid so far; the count goes up only after a
            // successful charge.
            int cost = JobRewardPayer.getJobChangeCost(data.getPaidJobChangeCount());
            Component currency = Component.translatable(JobRewardPayer.getCurrencyKey());
            if (!JobRewardPayer.canAfford(player, cost)) {
                player.sendSystemMessage(Component.translatable(
                        "aylelrpgjobs.job.unlock_not_enough_funds", cost, currency
                ).withStyle(ChatFormatting.RED));
                return;
            }
            // canAfford passing does not guarantee the charge; on failure nothing is granted.
            if (!JobRewardPayer.charge(player, cost)) {
                player.sendSystemMessage(Component.translatable("aylelrpgjobs.job.unlock_payment_failed")
                        .withStyle(ChatFormatting.RED));
                return;
            }

            data.setJobChangeUnlock(true);
            data.setPaidJobChangeCount(data.getPaidJobChangeCount() + 1);
            player.sendSystemMessage(Component.translatable(
                    "aylelrpgjobs.job.unlock_paid", cost, currency
            ).withStyle(ChatFormatting.GOLD));
            success[0] = true;
        });

        if (success[0]) {
            // The menu is closed only on success; on refusal it stays open so the player sees the
            // message in place.
            player.closeContainer();
        }
        return success[0];
    }

    /** Renvoie la carte au joueur, ou la lâche par terre si pas de place. */
    private static void returnEquippedCardToInventory(ServerPlayer player, PlayerJobData data) {
        ItemStack current = data.getEquippedJobCard();
        if (current.isEmpty()) return;

        // A copy is given out, and the stored card is cleared just after, so the card exists in
        // only one place.
        ItemStack copy = current.copy();
        boolean added = player.getInventory().add(copy);
        if (!added) {
            // Spawn au sol si inventaire plein (corner case UX).
            player.drop(copy, false);
        }

        // Cleared even when the card was dropped instead of added.
        data.setEquippedJobCard(ItemStack.EMPTY);
        player.containerMenu.broadcastChanges();
    }

    /** Vrai s'il existe un slot vide ou un slot empilable non plein pour la carte. */
    private static boolean hasRoomForCard(ServerPlayer player, ItemStack card) {
        // The scan only compares, and works on a copy so the caller's stack is never touched.
        ItemStack remaining = card.copy();
        return firstAcceptableSlotExists(player, remaining);
    }

    private static boolean firstAcceptableSlotExists(ServerPlayer player, ItemStack card) {
        Inventory inv = player.getInventory();
        for (int i = 0; i < inv.items.size(); i++) {
            ItemStack slot = inv.items.get(i);
            if (slot.isEmpty()) return true;
            // A matching stack counts if it has room for at least one more, measured against the
            // slot's own max size; only the main item list is checked.
            if (ItemStack.isSameItemSameTags(slot, card) && slot.getCount() < slot.getMaxStackSize()) {
                return true;
            }
        }
        return false;
    }
}
