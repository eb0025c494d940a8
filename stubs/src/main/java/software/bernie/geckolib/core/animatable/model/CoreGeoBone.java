// Stand-in for GeckoLib 4 (1.20.1): only the members this mod calls.
package software.bernie.geckolib.core.animatable.model;

public interface CoreGeoBone {
    String getName();

    float getRotX();

    float getRotY();

    void setRotX(float value);

    void setRotY(float value);
}
