package com.calnotia.aylelrpgjobs.crafting;

import com.calnotia.aylelrpgjobs.TestHost;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.standin.Launcher;

/** Setup shared by the crafting job tests: a boot with config files written first, block placement, open menus. */
final class CraftingHost {

    private CraftingHost() {}

    /** Boots (client and companion) with the given {file, json} pairs already in config/aylelrpgjobs. */
    static Launcher boot(String... fileAndJson) {
        return TestHost.boot(true, fileAndJson);
    }

    /** The block set in the level, then its EntityPlaceEvent as the host posts it; returns the block entity. */
    static BlockEntity place(Level level, BlockPos pos, Block block, Player placer) {
        level.m_46597_(pos, block.m_49966_());
        MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(placer, level, pos, block.m_49966_()));
        return level.m_7702_(pos);
    }

    /** The server side of opening a container: the menu becomes the player's open one. */
    static void open(ServerPlayer player, AbstractContainerMenu menu) {
        player.f_36096_ = menu;
        player.containerMenu = menu;
    }
}
