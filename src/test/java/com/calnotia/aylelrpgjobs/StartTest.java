/*
 * Boots the integrated game with the companion loaded and checks that the card item, the job
 * master's renderer and the grimoire tab are registered. It then logs in a player and runs the
 * equip dev command, expecting a reply that names tier 1.
 */
package com.calnotia.aylelrpgjobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnotia.aylelrpgjobs.entity.ModJobEntities;
import com.calnotia.aylelrpgleveling.api.CalnotiaRPGAPI;

import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;

/** The start: the integrated game boots the mod with the companion and runs a player's command. */
class StartTest {

    @Test
    void bootsTheModAndRunsTheDevCommand() {
        Launcher launcher = Launcher.boot(true, true);
        assertTrue(ForgeRegistries.ITEMS.containsKey(new ResourceLocation("aylelrpgjobs", "miner_card")));
        assertTrue(EntityRenderers.get(ModJobEntities.JOB_MASTER.get()) != null);
        // Exactly one grimoire tab must reach the companion's API, so a second registration of the
        // same tab fails here.
        assertEquals(1, CalnotiaRPGAPI.getGrimoireTabs().size());

        ServerPlayer player = launcher.login("Steve", 4);
        launcher.runCommand(player, "aylelrpgjobs equip");
        assertTrue(player.getReceivedMessages().stream().map(Component::getString)
                .anyMatch(line -> line.contains("(tier 1).")));
    }
}
