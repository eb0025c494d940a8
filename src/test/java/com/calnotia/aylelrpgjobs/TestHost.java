package com.calnotia.aylelrpgjobs;

import com.calnotia.aylelrpgjobs.capability.player.PlayerJobData;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobDataProvider;
import com.calnotia.aylelrpgjobs.handler.PlayerJobChangeHandler;
import com.calnotia.aylelrpgjobs.item.JobCardItem;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.standin.Launcher;

/** Shared test setup: boots the integrated game once per JVM and builds players, cards and reads. */
public final class TestHost {

    private static int players;

    private TestHost() {}

    /** Client and server in one process; {@code companion} says whether aylelrpgleveling is loaded. */
    public static Launcher boot(boolean companion) {
        return Launcher.boot(true, companion);
    }

    /** A new player logged in (the first one of the JVM is also the local client's player). */
    public static ServerPlayer login(Launcher launcher) {
        return launcher.login("Player" + (++players), 4);
    }

    public static PlayerJobData data(Player player) {
        return player.getCapability(PlayerJobDataProvider.PLAYER_JOB_DATA).orElse(null);
    }

    public static Item item(String namespacedId) {
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation(namespacedId));
    }

    public static ItemStack card(String jobId, int tier) {
        return ((JobCardItem) item("aylelrpgjobs:" + jobId + "_card")).createCard(tier);
    }

    /** Setup only: gives the card and equips it as the job change does. */
    public static void equip(ServerPlayer player, String jobId, int tier) {
        ItemStack card = card(jobId, tier);
        player.m_150109_().m_36054_(card);
        if (!PlayerJobChangeHandler.equipJob(player, card)) throw new IllegalStateException("cannot equip " + jobId);
    }

    public static List<String> messages(Player player) {
        return player.getReceivedMessages().stream().map(Component::getString).toList();
    }
}
