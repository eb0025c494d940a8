// Stand-in for GeckoLib 4 (1.20.1): only the members this mod calls.
package software.bernie.geckolib.animatable;

import net.minecraft.world.entity.Entity;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

public interface GeoEntity extends GeoAnimatable {
    /**
     * Triggers a triggerable animation on this entity's manager (id = entity id), in place of the
     * server-to-client packet; the call is also recorded in the cache's triggered list.
     */
    default void triggerAnim(String controllerName, String animName) {
        getAnimatableInstanceCache().recordTrigger(controllerName, animName);
        getAnimatableInstanceCache().getManagerForId(((Entity) this).m_19879_())
                .tryTriggerAnimation(controllerName, animName);
    }
}
