package com.calnotia.aylelrpgjobs.network;

import com.calnotia.aylelrpgjobs.compat.LevelingJobCardSourcesCompat;
import com.calnotia.aylelrpgjobs.compat.LevelingJobMasterNotorietyCompat;
import com.calnotia.aylelrpgjobs.entity.JobMasterEntity;
import com.calnotia.aylelrpgjobs.fusion.JobCardFusionManager;
import com.calnotia.aylelrpgjobs.fusion.JobCardFusionResult;
import com.calnotia.aylelrpgjobs.item.JobCardItem;
import com.calnotia.aylelrpgjobs.menu.JobMasterFusionMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.network.NetworkEvent;

/**
 * Fusion entre cartes de métier depuis la UI du Maître des Métiers.
 * <p>
 * Les cartes sont désignées par {@code (source, slot)} : la source {@link #INVENTORY_SOURCE_ID}
 * pointe un slot d'inventaire, tout autre identifiant est une <b>source virtuelle</b> exposée
 * via {@code LevelingJobCardSourcesCompat}.
 */
public class PacketClientToServerRequestFusion {

    /** Identifiant spécial désignant les slots d'inventaire du joueur. Toute autre source est
     *  un identifiant de source virtuelle reconnu par le leveling. */
    public static final String INVENTORY_SOURCE_ID = "aylelrpgleveling:inventory";
    /**
     * The same bound is used when writing and reading, so longer ids fail to encode.
     */
    private static final int MAX_SOURCE_ID_LENGTH = 128;

    private final String sourceA;
    private final int slotA;
    private final String sourceB;
    private final int slotB;

    /** Accès aux cartes d'une source (inventaire ou virtuelle), réduit au besoin de fusion. */
    public interface CardReserves {
        /** Carte présente au slot (vide si aucune). */
        ItemStack get(String sourceId, int slot);

        /** Remplace la carte du slot par {@code replacement}. Faux si le slot est vide,
         *  source invalide, ou non modifiable. */
        boolean set(String sourceId, int slot, ItemStack replacement);

        /** Retire la carte du slot (ou un exemplaire d'un empilement) et la renvoie. */
        ItemStack removeOne(String sourceId, int slot);
    }

    /** Description d'une carte disponible côté serveur. */
    public record SourcedCard(String sourceId, Component label, int slot,
                              ItemStack stack, boolean inInventory) {}

    /**
     * A null or empty source means the player inventory.
     */
    public PacketClientToServerRequestFusion(String sourceA, int slotA, String sourceB, int slotB) {
        this.sourceA = normalize(sourceA);
        this.slotA = slotA;
        this.sourceB = normalize(sourceB);
        this.slotB = slotB;
    }

    public PacketClientToServerRequestFusion(FriendlyByteBuf buf) {
        // The normalisation is repeated on decode, so an empty id from the wire also targets the
        // inventory.
        this.sourceA = normalize(buf.m_130136_(MAX_SOURCE_ID_LENGTH));
        this.slotA = buf.readInt();
        this.sourceB = normalize(buf.m_130136_(MAX_SOURCE_ID_LENGTH));
        this.slotB = buf.readInt();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130072_(sourceA, MAX_SOURCE_ID_LENGTH);
        buf.writeInt(slotA);
        buf.m_130072_(sourceB, MAX_SOURCE_ID_LENGTH);
        buf.writeInt(slotB);
    }

    private static String normalize(String sourceId) {
        return (sourceId == null || sourceId.isEmpty()) ? INVENTORY_SOURCE_ID : sourceId;
    }

    private static boolean isLevelingLoaded() {
        return ModList.get().isLoaded("aylelrpgleveling");
    }

    /** Opérations sur les cartes du joueur : via le leveling s'il est chargé, sinon slots
     *  d'inventaire uniquement, bornes vérifiées. */
    private static CardReserves openReserves(ServerPlayer player) {
        if (isLevelingLoaded()) {
            try {
                return LevelingJobCardSourcesCompat.openReserves(player);
            } catch (Throwable ignored) {
                // Garde-fou : en cas d'erreur du leveling, on retombe sur l'inventaire joueur.
            }
        }
        return new CardReserves() {
            // Only the inventory source and main inventory slots are accepted. Armour and offhand
            // are outside this list.
            private boolean valid(String sourceId, int slot) {
                return INVENTORY_SOURCE_ID.equals(sourceId)
                        && slot >= 0
                        && slot < player.m_150109_().f_35974_.size();
            }

            @Override
            public ItemStack get(String sourceId, int slot) {
                return valid(sourceId, slot)
                        ? player.m_150109_().f_35974_.get(slot)
                        : ItemStack.f_41583_;
            }

            @Override
            public boolean set(String sourceId, int slot, ItemStack replacement) {
                // Refuses to fill an empty slot, and refuses an empty replacement.
                if (!valid(sourceId, slot) || get(sourceId, slot).m_41619_() || replacement.m_41619_()) {
                    return false;
                }
                player.m_150109_().f_35974_.set(slot, replacement);
                return true;
            }

            @Override
            public ItemStack removeOne(String sourceId, int slot) {
                // Takes a single item even from a larger stack.
                return valid(sourceId, slot)
                        ? player.m_150109_().m_7407_(slot, 1)
                        : ItemStack.f_41583_;
            }
        };
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            // Upper bounds are checked by the reserves, which return an empty stack out of range.
            if (slotA < 0 || slotB < 0) return;

            // Même slot des deux côtés : l'empilement doit contenir au moins deux cartes.
            boolean sameSlot = slotA == slotB && sourceA.equals(sourceB);

            CardReserves reserves = openReserves(player);
            ItemStack cardA = reserves.get(sourceA, slotA);
            ItemStack cardB = reserves.get(sourceB, slotB);

            // Resyncs the card list on refusal so the client drops stale entries.
            if (!JobCardFusionManager.canFuse(cardA, cardB)
                    || (sameSlot && cardA.m_41613_() < 2)) {
                player.m_213846_(Component.m_237115_("chat.aylelrpgjobs.fusion.invalid"));
                sendFreshCards(player);
                return;
            }

            // Single-item copies taken before anything is removed. cardA may be the live stack
            // that removeOne shrinks, and copyA is still read later for tier and rarity.
            ItemStack copyA = cardA.m_255036_(1);
            ItemStack copyB = cardB.m_255036_(1);
            // Nombre d'exemplaires consommés au slot A.
            int takenFromA = sameSlot ? 2 : 1;

            JobCardFusionResult result = JobCardFusionManager.attemptFusion(copyA, copyB);

            if (result.isSuccess()) {
                // Si le slot A ne contient que les cartes consommées, le résultat le remplace ;
                // sinon on consomme les entrées et on donne la carte obtenue.
                boolean inPlace = cardA.m_41613_() == takenFromA
                        && reserves.set(sourceA, slotA, result.getResultCard());
                // In-place replacement was refused or not applicable: consume the inputs and hand
                // the result over.
                if (!inPlace) {
                    for (int i = 0; i < takenFromA; i++) {
                        reserves.removeOne(sourceA, slotA);
                    }
                    // If the inventory is full, the result is dropped at the player instead.
                    if (!player.m_150109_().m_36054_(result.getResultCard())) {
                        player.m_36176_(result.getResultCard(), false);
                    }
                }
                // La carte B est consommée (déjà comptée au slot A si même slot).
                if (!sameSlot) {
                    reserves.removeOne(sourceB, slotB);
                }
                // The announced tier is the input card's level plus one.
                int newTier = JobCardItem.getCardLevel(copyA) + 1;
                player.m_213846_(Component.m_237110_("chat.aylelrpgjobs.fusion.success",
                        String.valueOf(newTier)));
            } else {
                // On failure only one card from slot A is lost. Card B, or the second card of a
                // shared stack, is kept.
                reserves.removeOne(sourceA, slotA);
                // A failure chance of 0.35 is shown as 35.
                int failPercent = (int) Math.round(result.getFailureChance() * 100.0);
                player.m_213846_(Component.m_237110_("chat.aylelrpgjobs.fusion.failure", String.valueOf(failPercent)));
            }

            // Notoriété : points selon la rareté et le tier visé, succès ou échec.
            if (isLevelingLoaded() && player.f_36096_ instanceof JobMasterFusionMenu) {
                if (copyA.m_41720_() instanceof JobCardItem jobCard) {
                    long points = LevelingJobMasterNotorietyCompat.fusionPoints(
                            jobCard.getRarity() == null ? null : jobCard.getRarity().name(),
                            JobCardItem.getCardLevel(copyA) + 1, result.isSuccess());
                    LevelingJobMasterNotorietyCompat.award(player, points);
                }
            }

            // Réaction visuelle du Maître PNJ.
            if (player.f_36096_ instanceof JobMasterFusionMenu master) {
                // The NPC is looked up in the player's current level. If absent, there is no
                // animation.
                Entity npc = player.m_284548_().m_8791_(master.getNpcUuid());
                if (npc instanceof JobMasterEntity jm) {
                    jm.playFusion(result.isSuccess());
                }
            }

            // Every main inventory slot is resent with container id -2, which targets the player
            // inventory directly whatever menu is open.
            player.m_150109_().m_6596_();
            player.f_36095_.m_38946_();
            for (int i = 0; i < player.m_150109_().f_35974_.size(); i++) {
                player.f_8906_.m_9829_(new ClientboundContainerSetSlotPacket(
                        -2, 0, i, player.m_150109_().m_8020_(i)
                ));
            }
            sendFreshCards(player);
        });
        // Outside the queued task, so the packet is marked handled before the fusion actually
        // runs.
        ctx.get().setPacketHandled(true);
    }

    /** Synchronise immédiatement la liste des cartes du joueur vers le client. */
    private static void sendFreshCards(ServerPlayer player) {
        // Without leveling there is no card list to refresh, and errors from it are swallowed.
        if (!isLevelingLoaded()) return;
        try {
            LevelingJobCardSourcesCompat.sendSnapshot(player);
        } catch (Throwable ignored) {
            // Garde-fou : une erreur du leveling est ignorée.
        }
    }
}
