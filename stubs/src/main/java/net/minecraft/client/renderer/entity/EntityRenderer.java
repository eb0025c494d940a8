// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

/** Draws nothing; keeps the shadow radius a renderer sets. */
public abstract class EntityRenderer<T extends Entity> {
    protected float f_114477_;   // shadowRadius

    protected EntityRenderer(EntityRendererProvider.Context context) {}
}
