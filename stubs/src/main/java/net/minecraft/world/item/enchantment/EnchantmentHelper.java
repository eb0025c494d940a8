// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class EnchantmentHelper {
    /** getEnchantments: {id, lvl} from "Enchantments" ("StoredEnchantments" on an enchanted book); unknown ids skipped */
    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        Map<Enchantment, Integer> out = new LinkedHashMap<>();
        CompoundTag tag = stack.m_41783_();
        if (tag == null) return out;
        ListTag list = tag.m_128437_(stack.m_150930_(Items.f_42690_) ? "StoredEnchantments" : "Enchantments", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            Enchantment e = BuiltInRegistries.ENCHANTMENT.get(ResourceLocation.m_135820_(entry.m_128461_("id")));
            if (e != null) out.put(e, Math.max(0, Math.min(255, entry.m_128451_("lvl"))));
        }
        return out;
    }
}
