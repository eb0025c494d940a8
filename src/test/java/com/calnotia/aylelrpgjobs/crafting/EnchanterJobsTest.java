/*
 * Tests the enchanter job's hooks by driving an EnchantmentMenu by hand and by posting
 * AnvilRepairEvent. boot writes a config where Over-Enchantment level 1 always succeeds, then
 * registers a sword, lapis and sharpness under minecraft ids. enchant appends a sharpness entry to
 * a stack's tag, so a stack can be given levels without a real table. Each test logs in a new
 * player on the shared launcher.
 */
package com.calnotia.aylelrpgjobs.crafting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnotia.aylelrpgjobs.TestHost;
import com.calnotia.aylelrpgjobs.config.JobEnchanterConfigLoader;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AnvilRepairEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Enchanting table XP, Arcane Power and Over-Enchantment; the anvil's Over-Enchantment roll. */
class EnchanterJobsTest {

    /**
     * Tag key for the bonus slot count on the result item, and the message key sent when a slot
     * unlocks.
     */
    static final String SLOTS = "aylelrpg_bonus_enchant_slots";
    static final String UNLOCKED = "aylelrpgjobs.enchanter.bonus_slot_unlocked";
    static Launcher launcher;
    static Item sword;
    static Item lapis;

    @BeforeAll
    static void boot() {
        // Over-Enchantment always succeeds at level 1, so its roll can be read; level 2 holds its old-table value.
        launcher = TestHost.boot(true, "job_enchanter_config.json", "{\"over_enchant_chance_level_1\":1.0,\"over_enchant_chance_level_2\":0.20}");
        sword = BuiltInRegistries.ITEM.register(new ResourceLocation("minecraft", "diamond_sword"), new Item(new Item.Properties().m_41503_(1561)));
        lapis = BuiltInRegistries.ITEM.register(new ResourceLocation("minecraft", "lapis_lazuli"), new Item(new Item.Properties()));
        BuiltInRegistries.ENCHANTMENT.register(new ResourceLocation("minecraft", "sharpness"), new Enchantment());
    }

    /** Adds the enchantment as vanilla's enchant / EnchantedBookItem.addEnchantment write it. */
    static ItemStack enchant(ItemStack stack, int level) {
        // f_42690_ stacks keep their list under StoredEnchantments, and every other stack under
        // Enchantments.
        String key = stack.m_150930_(Items.f_42690_) ? "StoredEnchantments" : "Enchantments";
        // 10 is the NBT compound type, so the list returned holds only compound entries.
        ListTag list = stack.m_41784_().m_128437_(key, 10);
        CompoundTag entry = new CompoundTag();
        entry.m_128359_("id", "minecraft:sharpness");
        entry.m_128376_("lvl", (short) level);
        // Appends rather than replaces, so calling this twice gives two sharpness entries.
        list.add(entry);
        stack.m_41784_().m_128365_(key, list);
        return stack;
    }

    @Test
    void enchantingAtTheTableGivesXpPotencyAndABonusSlot() {
        ServerPlayer player = TestHost.login(launcher);
        TestHost.equip(player, "enchanter", 2);
        EnchantmentMenu menu = new EnchantmentMenu(1, player.m_150109_());
        TestHost.open(player, menu);
        // The Open event is posted before any slot changes, so the hook is tracking this menu from
        // the start.
        MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Open(player, menu));
        // A plain sword and 3 lapis, enough for the 2 that the enchant below uses.
        menu.m_38853_(0).m_5852_(new ItemStack(sword));
        menu.m_38853_(1).m_5852_(new ItemStack(lapis, 3));
        menu.m_38946_();

        // The table's button: the player's levels taken (a new enchantment seed), the item enchanted in place, then the lapis used.
        player.m_7408_(menu.m_38853_(0).m_7993_(), 2);
        enchant(menu.m_38853_(0).m_7993_(), 3);
        menu.m_38853_(1).m_7993_().m_41774_(2);
        menu.m_38946_();

        ItemStack result = menu.m_38853_(0).m_7993_();
        assertEquals(15, TestHost.data(player).getJobXP("enchanter")); // 3 levels × 5
        assertEquals(0.20, result.m_41783_().m_128459_("aylelrpg_enchant_potency"), 1e-9); // Arcane Power at tier 2
        // One bonus slot, because the level 1 chance is 1.0.
        assertEquals(1, result.m_41783_().m_128451_(SLOTS));
        assertTrue(TestHost.messages(player).contains(UNLOCKED));

        // An enchanted copy swapped in for a plain one, then lapis taken out: no button, no enchant.
        menu.m_38853_(0).m_5852_(new ItemStack(sword));
        menu.m_38946_();
        menu.m_38853_(0).m_5852_(enchant(new ItemStack(sword), 3));
        menu.m_38946_();
        menu.m_38853_(1).m_7993_().m_41774_(1);
        menu.m_38946_();
        // XP stays at the first enchant's 15.
        assertEquals(15, TestHost.data(player).getJobXP("enchanter"));
        // Only a whole old over-enchant table is upgraded: a level set by hand to its old value stays.
        assertEquals(0.20, JobEnchanterConfigLoader.getOverEnchantChance(2), 1e-9);
    }

    @Test
    void anAnvilResultRaisingAnEnchantmentRollsABonusSlot() {
        ServerPlayer player = TestHost.login(launcher);
        TestHost.equip(player, "enchanter", 2);
        // The output's level 4 is above the left item's 3, which counts as raising an enchantment.
        ItemStack output = enchant(new ItemStack(sword), 4);

        MinecraftForge.EVENT_BUS.post(new AnvilRepairEvent(player, enchant(new ItemStack(sword), 3),
                enchant(new ItemStack(Items.f_42690_), 4), output));

        assertEquals(1, output.m_41783_().m_128451_(SLOTS));
        assertTrue(TestHost.messages(player).contains(UNLOCKED));
    }

    @Test
    void anvilBooksAndCombinesThatRaiseNothingAreLeftAlone() {
        ServerPlayer player = TestHost.login(launcher);
        TestHost.equip(player, "enchanter", 2);
        ItemStack book = enchant(new ItemStack(Items.f_42690_), 4);
        ItemStack repaired = enchant(new ItemStack(sword), 3);

        // A book made from two books is left alone even though it reaches level 4.
        MinecraftForge.EVENT_BUS.post(new AnvilRepairEvent(player, enchant(new ItemStack(Items.f_42690_), 3),
                enchant(new ItemStack(Items.f_42690_), 3), book));
        // Repairing with a plain sword keeps level 3, so nothing is raised.
        MinecraftForge.EVENT_BUS.post(new AnvilRepairEvent(player, enchant(new ItemStack(sword), 3),
                new ItemStack(sword), repaired));

        assertFalse(book.m_41783_().m_128441_(SLOTS));
        assertFalse(repaired.m_41783_().m_128441_(SLOTS));
        // No unlock message is sent for either event.
        assertFalse(TestHost.messages(player).contains(UNLOCKED));
    }
}
