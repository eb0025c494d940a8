// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;

public class PotionUtils {
    /** getPotion: the potion named by the stack's "Potion" tag, or EMPTY */
    public static Potion m_43579_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null) return Potions.f_43598_;
        Potion potion = BuiltInRegistries.POTION.get(ResourceLocation.m_135820_(tag.m_128461_("Potion")));
        return potion == null ? Potions.f_43598_ : potion;
    }

    /** getMobEffects: the potion's effects (custom effects are not modelled) */
    public static List<MobEffectInstance> m_43547_(ItemStack stack) {
        return new ArrayList<>(m_43579_(stack).m_43488_());
    }
}
