// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.world.food;

/**
 * Holds only nutrition and saturation; unlike Minecraft's class, it offers no getters.
 */
public class FoodProperties {
    private final int nutrition;
    private final float saturationModifier;

    FoodProperties(int nutrition, float saturationModifier) {
        this.nutrition = nutrition;
        this.saturationModifier = saturationModifier;
    }

    public static class Builder {
        private int nutrition;
        private float saturationModifier;

        /** nutrition */
        public Builder m_38760_(int nutrition) { this.nutrition = nutrition; return this; }
        /** saturationMod */
        public Builder m_38758_(float saturation) { this.saturationModifier = saturation; return this; }
        /** build */
        public FoodProperties m_38767_() { return new FoodProperties(nutrition, saturationModifier); }
    }
}
