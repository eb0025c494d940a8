// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.world.entity.projectile;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A cast fishing bobber: its owner and lure level (luck is not kept) (no fishing is simulated here). */
public class FishingHook extends Projectile {
    @Nullable private final Player owner;
    private final int f_37097_; // lure speed; the mod raises it by reflection

    public FishingHook(Player player, Level level, int luck, int lureSpeed) {
        super(EntityType.FISHING_BOBBER, level);
        this.owner = player;
        this.f_37097_ = Math.max(0, lureSpeed);
        m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), 0F, 0F);
    }

    @Nullable public Player m_37168_() { return owner; }

    /** Host: the lure level (vanilla bites 100 ticks sooner per level: wait 100..600 minus 100 x lure). */
    public int lureSpeed() { return f_37097_; }

    @Override protected void m_7380_(CompoundTag tag) {}
    @Override protected void m_7378_(CompoundTag tag) {}
}
