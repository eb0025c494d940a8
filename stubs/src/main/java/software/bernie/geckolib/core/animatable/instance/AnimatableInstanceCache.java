// Stand-in for GeckoLib 4 (1.20.1): only the members this mod calls.
package software.bernie.geckolib.core.animatable.instance;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;

/** One manager per instance id, made (and its controllers registered) on first use. */
public class AnimatableInstanceCache {
    protected final GeoAnimatable animatable;
    private final Map<Long, AnimatableManager<?>> managers = new HashMap<>();
    private final List<String> triggered = new CopyOnWriteArrayList<>();

    public AnimatableInstanceCache(GeoAnimatable animatable) {
        this.animatable = animatable;
    }

    @SuppressWarnings("unchecked")
    public <T extends GeoAnimatable> AnimatableManager<T> getManagerForId(long uniqueId) {
        synchronized (managers) {
            return (AnimatableManager<T>) managers.computeIfAbsent(uniqueId, id -> new AnimatableManager<>(animatable));
        }
    }

    /** Stand-in: records a triggerAnim call as "controller/anim". */
    public void recordTrigger(String controllerName, String animName) {
        triggered.add(controllerName + "/" + animName);
    }

    /** Stand-in: every triggerAnim call so far, as "controller/anim", in order. */
    public List<String> getTriggeredAnimations() {
        return List.copyOf(triggered);
    }
}
