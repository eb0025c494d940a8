package com.calnotia.aylelrpgjobs.client;

import com.calnotia.aylelrpgjobs.item.HunterTrophyItem;
import com.calnotia.aylelrpgjobs.item.ModJobItems;
import com.calnotia.aylelrpgjobs.network.JobNetworkChannel;
import com.calnotia.aylelrpgjobs.network.PacketClientToServerToggleHunterBounty;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.IItemDecorator;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterItemDecorationsEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The client side of the hunter bounty: the toggle key ({@link #TOGGLE_BOUNTY}) asks the server
 * to toggle the bounty, the current target is made to glow, trophies and the bounty notice get a
 * rank frame, and a HUD line at the top of the screen counts down the remaining time.
 *
 * <p>Only ONE target at a time: a new bounty from the server replaces the previous one.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(Dist.CLIENT)
public final class HunterBountyClientDisplay
{
    /** the hunter bounty key — B by default. */
    public static final KeyMapping TOGGLE_BOUNTY = new KeyMapping(
        "key.aylelrpgjobs.hunter_bounty",
        InputConstants.Type.KEYSYM,
        66,
        "key.categories.aylelrpgjobs");

    private static int targetEntityId = -1; // -1 = no bounty
    private static long endGameTime;
    private static String species = "";
    private static int rank;
    private static boolean glowSetByUs; // true only if WE turned the target's glow on

    private HunterBountyClientDisplay() {}

    /** MOD bus: key mapping and item decoration registration. */
    @Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class ModBusSetup
    {
        private ModBusSetup() {}

        @SubscribeEvent
        public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event)
        {
            event.register(TOGGLE_BOUNTY);
        }

        /** every hunter trophy & the bounty notice get the rank frame decoration. */
        @SubscribeEvent
        public static void onRegisterItemDecorations(RegisterItemDecorationsEvent event)
        {
            for (HunterTrophyItem item : ModJobItems.getAllHunterTrophies())
                event.register(item, RANK_FRAME);
            event.register(ModJobItems.HUNTER_BOUNTY_NOTICE.get(), RANK_FRAME);
        }
    }

    /** draws the elite (rank 1) or primal (rank 2) frame over a hunter trophy, above the item itself. */
    private static final IItemDecorator RANK_FRAME = (graphics, font, stack, x, y) -> {
        int r = HunterTrophyItem.getRank(stack);
        if ((r == 1 || r == 2) && stack.m_41720_() instanceof HunterTrophyItem ti)
        {
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(0, 0, 200);
            graphics.m_280163_(frameTexture(ti, r == 1), x, y, 0, 0, 16, 16, 16, 16);
            graphics.m_280168_().m_85849_();
        }
        return false;
    };

    /** frame texture locations, cached by key ({@code <shape>_elite} / {@code <shape>_primal}). */
    private static final Map<String, ResourceLocation> FRAME_TEXTURES = new HashMap<>();

    public static ResourceLocation frameTexture(HunterTrophyItem item, boolean elite)
    {
        String species = item.getSpeciesId();
        String shape = switch (item.getKind())
        {
            // Warden and ender dragon heads have their own frame shapes; every other head shares
            // "head". A warden head at rank 1 gives the key warden_head_elite.
            case HEAD -> "warden".equals(species) || "ender_dragon".equals(species) ? species + "_head" : "head";
            case HEART -> "heart";
            case BOUNTY_NOTICE -> "notice";
        };
        String key = shape + (elite ? "_elite" : "_primal");
        // Each key builds its location once. For example, warden_head_elite maps to
        // textures/item/hunter/frame/warden_head_elite.png in the aylelrpgjobs namespace.
        return FRAME_TEXTURES.computeIfAbsent(key, k -> ResourceLocation.fromNamespaceAndPath("aylelrpgjobs", "textures/item/hunter/frame/" + k + ".png"));
    }

    /** a bounty starts (or replaces the previous one): our glow on the old target is removed and the new one is recorded. */
    public static void applyFromServer(int entityId, int durationTicks, String newSpecies, int newRank)
    {
        // Must run before targetEntityId is overwritten, because removeOurGlow finds the old
        // target by that id.
        removeOurGlow();
        targetEntityId = entityId;
        species = newSpecies;
        rank = newRank;
        Minecraft mc = Minecraft.m_91087_();
        // With no world loaded the end time is 0, so the HUD shows 0:00.
        endGameTime = mc.f_91073_ != null ? mc.f_91073_.m_46467_() + durationTicks : 0;
    }

    private static void removeOurGlow()
    {
        Minecraft mc = Minecraft.m_91087_();
        // The glow is turned off only if this class turned it on, so a glow from anything else is
        // left alone.
        if (glowSetByUs && targetEntityId >= 0 && mc.f_91073_ != null)
        {
            Entity old = mc.f_91073_.m_6815_(targetEntityId);
            if (old != null)
                old.m_146915_(false); // only if the entity is still loaded
        }
        // Reset even when the old entity is no longer loaded, so the next target starts clean.
        glowSetByUs = false;
        targetEntityId = -1;
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event)
    {
        // No entity is touched here. Species, rank and end time are left as they are, but they go
        // unused while targetEntityId is -1.
        glowSetByUs = false;
        targetEntityId = -1;
    }

    /** key handler: edge detection + network packet — all decisions live server-side. */
    @SubscribeEvent
    public static void onKeyInput(InputEvent.Key event)
    {
        Minecraft mc = Minecraft.m_91087_();
        // world only: no bounty from the menus
        if (mc.f_91074_ == null || mc.f_91080_ != null)
            return;
        // Drains every queued press, so several presses since the last event still send a single
        // toggle packet.
        boolean pressed = false;
        while (TOGGLE_BOUNTY.m_90859_())
            pressed = true;
        if (pressed)
            JobNetworkChannel.CHANNEL.sendToServer(new PacketClientToServerToggleHunterBounty());
    }

    /** sets the glow ONLY on our target. */
    @SubscribeEvent
    public static void onRenderLiving(RenderLivingEvent.Pre<?, ?> event)
    {
        // With no bounty (-1), no entity is touched.
        if (targetEntityId < 0 || event.getEntity().m_19879_() != targetEntityId)
            return;
        if (!event.getEntity().m_142038_()) // already glowing: don't touch it
        {
            event.getEntity().m_146915_(true);
            // Recorded so removeOurGlow later turns off only a glow this class set.
            glowSetByUs = true;
        }
    }

    /** the bounty HUD line at the top of the screen: species, rank and remaining time. */
    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event)
    {
        if (targetEntityId < 0)
            return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91066_.f_92062_)
            return; // hidden GUI hides the HUD line too

        // Clamped at 0, so a bounty past its end time shows 0:00 rather than a negative timer.
        long remaining = Math.max(0, endGameTime - mc.f_91073_.m_46467_());
        long remainingSeconds = (remaining + 19) / 20; // the seconds that REMAIN, rounded up
        // Minutes, then zero-padded seconds. 125 ticks round up to 7 s, giving "0:07"; 1300 ticks
        // give 65 s, shown as "1:05".
        String timer = (remainingSeconds / 60) + ":" + (remainingSeconds % 60 < 10 ? "0" : "") + (remainingSeconds % 60);
        MutableComponent name = Component.m_237115_("hunter.aylelrpgjobs.species." + species);
        // At rank 0 the line shows only the species name.
        if (rank > 0)
            name.m_130946_(" ").m_7220_(HunterTrophyItem.rankName(rank));
        Component line = Component.m_237110_("aylelrpgjobs.hunter.bounty.hud", name, timer).m_130940_(ChatFormatting.GOLD);
        int x = event.getWindow().m_85445_() / 2;
        event.getGuiGraphics().m_280653_(mc.f_91062_, line, x, 4, 0xFFFFFF);
    }
}
