// Stand-in for GeckoLib 4 (1.20.1): only the members this mod calls.
package software.bernie.geckolib.core.animation;

import java.util.HashMap;
import java.util.Map;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;

/** Holds the model's bones by name; without geometry files a bone is made on first request. */
public class AnimationProcessor<T extends GeoAnimatable> {
    private final Map<String, CoreGeoBone> bones = new HashMap<>();

    public CoreGeoBone getBone(String boneName) {
        synchronized (bones) {
            return bones.computeIfAbsent(boneName, Bone::new);
        }
    }

    private static final class Bone implements CoreGeoBone {
        private final String name;
        private float rotX, rotY;

        Bone(String name) {
            this.name = name;
        }

        public String getName() { return name; }

        public float getRotX() { return rotX; }

        public float getRotY() { return rotY; }

        public void setRotX(float value) { rotX = value; }

        public void setRotY(float value) { rotY = value; }
    }
}
