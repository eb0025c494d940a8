// Stand-in for Forge 47 (Minecraft 1.20.1): only the members this mod calls.
package net.minecraftforge.client.event;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/** M is the entity model type in the real event; no models exist here, so it is unbounded. */
public abstract class RenderLivingEvent<T extends LivingEntity, M> extends Event {
    private final T entity;

    protected RenderLivingEvent(T entity) { this.entity = entity; }

    public T getEntity() { return entity; }

    /** Fired before a living entity is drawn. Stand-in constructor: the real one also takes the renderer and buffers. */
    @Cancelable
    public static class Pre<T extends LivingEntity, M> extends RenderLivingEvent<T, M> {
        public Pre(T entity) { super(entity); }
    }
}
