package com.calnotia.aylelrpgjobs;

import com.calnotia.aylelrpgjobs.capability.player.PlayerJobData;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobDataProvider;
import com.calnotia.aylelrpgjobs.fusion.JobCardFusionManager;
import com.calnotia.aylelrpgjobs.handler.PlayerJobChangeHandler;
import com.calnotia.aylelrpgjobs.item.JobCardItem;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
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

    /** As {@link #boot(boolean)}, with the given {file, json} pairs already in config/aylelrpgjobs. */
    public static Launcher boot(boolean companion, String... fileAndJson) {
        try {
            Path dir = Files.createTempDirectory("config");
            Files.createDirectories(dir.resolve("aylelrpgjobs"));
            for (int i = 0; i < fileAndJson.length; i += 2)
                Files.writeString(dir.resolve("aylelrpgjobs").resolve(fileAndJson[i]), fileAndJson[i + 1]);
            return Launcher.boot(true, companion, dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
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
        ItemStack given = card(jobId, tier);
        player.m_150109_().m_36054_(given.m_41777_()); // add empties the stack it is given: equip the one in the inventory
        ItemStack card = player.m_150109_().items.stream().filter(s -> ItemStack.m_150942_(s, given)).findFirst().orElseThrow();
        if (!PlayerJobChangeHandler.equipJob(player, card)) throw new IllegalStateException("cannot equip " + jobId);
    }

    /** As the host places a block for the player: the state goes in the player's level, then EntityPlaceEvent; returns the block entity. */
    public static BlockEntity place(ServerPlayer player, BlockPos pos, BlockState state) {
        player.m_9236_().m_46597_(pos, state);
        MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(player, player.m_9236_(), pos, state));
        return player.m_9236_().m_7702_(pos);
    }

    /** The server side of opening a container: the menu becomes the player's open one. */
    public static void open(ServerPlayer player, AbstractContainerMenu menu) {
        player.f_36096_ = menu;
        player.containerMenu = menu;
    }

    /** As the host breaks a block for the player: BreakEvent, then the block goes unless cancelled; true when broken. */
    public static boolean breakBlock(ServerPlayer player, BlockPos pos) {
        var level = player.m_9236_();
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, level.m_8055_(pos), player))) return false;
        level.m_46597_(pos, Blocks.f_50016_.m_49966_());
        return true;
    }

    /** Seeds the random the job master's fusion draws from. */
    public static void seedFusion(long seed) throws ReflectiveOperationException {
        var f = JobCardFusionManager.class.getDeclaredField("RANDOM");
        f.setAccessible(true);
        ((Random) f.get(null)).setSeed(seed);
    }

    public static List<String> messages(Player player) {
        return player.getReceivedMessages().stream().map(Component::getString).toList();
    }
}
