package com.calnotia.aylelrpgjobs.menu;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/**
 * Menu du Maître des Métiers (fusion de cartes, changement de métier).
 * <p>
 * Le menu ne contient pas d'inventaire personnalisé.
 */
public class JobMasterFusionMenu extends AbstractContainerMenu {

    /**
     * Bound for the name string read from the buffer. The server must write names no longer than
     * this.
     */
    public static final int NPC_NAME_MAX_LENGTH = 64;
    /**
     * Squared, because it is compared with a squared distance: 8 blocks.
     */
    private static final double MAX_DISTANCE_SQ = 8.0 * 8.0;

    private final String npcName;
    private final BlockPos npcPos;
    private final UUID npcUuid;
    private final int jobChangeCost;
    private final boolean freeJobChangeAvailable;
    private final boolean jobChangeUnlockHeld;
    private final boolean econActive;
    // Données leveling/notoriété, reçues uniquement côté client.
    private boolean levelingPresent = false;
    /**
     * The server constructor never sets these, so on the server they keep their defaults.
     */
    private int greetingMilestone = 0;
    private int unlockedMilestone = 0;

    /** Constructeur client (depuis packet) */
    public JobMasterFusionMenu(int containerId, Inventory playerInventory, FriendlyByteBuf buf) {
        // Reads must follow the server's write order exactly. Econ is read before unlock, unlike
        // the server constructor's parameter order. The two milestones are var-ints.
        super(ModJobMenus.JOB_MASTER_MENU.get(), containerId);
        // Un nom au format de clé de traduction (« npc. ») est traduit pour l'affichage.
        this.npcName = resolveDisplayName(buf.m_130136_(NPC_NAME_MAX_LENGTH));
        this.npcPos = buf.m_130135_();
        this.npcUuid = buf.m_130259_();
        this.jobChangeCost = buf.readInt();
        this.freeJobChangeAvailable = buf.readBoolean();
        this.econActive = buf.readBoolean();
        this.jobChangeUnlockHeld = buf.readBoolean();
        this.levelingPresent = buf.readBoolean();
        this.greetingMilestone = buf.m_130242_();
        this.unlockedMilestone = buf.m_130242_();
    }

    /** Constructeur serveur */
    public JobMasterFusionMenu(int containerId, Inventory playerInventory, String npcName,
                               BlockPos npcPos, UUID npcUuid, int jobChangeCost,
                               boolean freeJobChangeAvailable, boolean jobChangeUnlockHeld,
                               boolean econActive) {
        super(ModJobMenus.JOB_MASTER_MENU.get(), containerId);
        this.npcName = npcName;
        this.npcPos = npcPos;
        this.npcUuid = npcUuid;
        this.jobChangeCost = jobChangeCost;
        this.freeJobChangeAvailable = freeJobChangeAvailable;
        this.jobChangeUnlockHeld = jobChangeUnlockHeld;
        this.econActive = econActive;
    }

    /**
     * Only "npc."-prefixed names are translated, and in the client's language. Other names are
     * shown as sent.
     */
    private static String resolveDisplayName(String raw) {
        if (raw.startsWith("npc.")) {
            return Component.m_237115_(raw).getString();
        }
        return raw;
    }

    public String getNpcName() {
        return npcName;
    }

    public BlockPos getNpcPos() {
        return npcPos;
    }

    public UUID getNpcUuid() {
        return npcUuid;
    }

    /** Coût du changement de métier. */
    public int getJobChangeCost() {
        return jobChangeCost;
    }

    /** Vrai si le changement actuel ne doit rien coûter. */
    public boolean isFreeJobChangeAvailable() {
        return freeJobChangeAvailable;
    }

    /** Vrai si le joueur détient le droit de changement de métier. */
    public boolean isJobChangeUnlockHeld() {
        return jobChangeUnlockHeld;
    }

    /** Vrai si le leveling est présent. */
    public boolean isLevelingPresent() {
        return levelingPresent;
    }

    /** Palier de notoriété de salutation. */
    public int getGreetingMilestone() {
        return greetingMilestone;
    }

    /** Palier de notoriété débloqué. */
    public int getUnlockedMilestone() {
        return unlockedMilestone;
    }

    /** Clé de traduction de la monnaie utilisée par le Maître. */
    public String getCurrencyKey() {
        // Valens when the economy is active, emeralds otherwise.
        return econActive ? "aylelrpgjobs.currency.valens" : "aylelrpgjobs.currency.emeralds";
    }

    @Override
    public boolean m_6875_(Player player) {
        // The server closes the menu once the NPC is missing, dead or beyond 8 blocks. The client
        // side always reports valid.
        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            Entity npc = serverLevel.m_8791_(npcUuid);
            return npc != null && npc.m_6084_() && player.m_20280_(npc) <= MAX_DISTANCE_SQ;
        }
        return true;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }
}
