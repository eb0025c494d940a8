// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.world.entity.ai.attributes;

/** A kind of entity attribute with its default value; registered in BuiltInRegistries.ATTRIBUTE. */
public class Attribute {
    private final String descriptionId;
    private final double defaultValue;

    protected Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    public double m_22082_() { return defaultValue; }

    /** sanitizeValue: what a computed value becomes (RangedAttribute clamps it). */
    public double m_6740_(double value) { return value; }
}
