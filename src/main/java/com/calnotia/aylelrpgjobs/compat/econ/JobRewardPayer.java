package com.calnotia.aylelrpgjobs.compat.econ;

import com.calnotia.aylelrpgjobs.config.JobLevelingConfigLoader;
import com.calnotia.aylelrpgleveling.api.CalnotiaRPGAPI;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.ModList;

/**
 * Façade sur la monnaie des paiements de métier.
 *
 * Devise retenue : le Valens si CalnotiaRPG Leveling est installé et que son économie est disponible, sinon les
 * émeraudes. Le choix se fait à chaque opération. Grâce à la liaison tardive de {@code Leveling.Access}, l'API
 * Leveling n'est touchée que si le mod est chargé : la dépendance reste optionnelle.
 */
public class JobRewardPayer {

    /** Vrai si les paiements vont en Valens (Leveling installé). */
    public static boolean isValensActive() {
        // This is evaluated on every call, so the currency can differ between getJobChangeCost and
        // the following charge.
        return Leveling.isValensAvailable();
    }

    /** Crédite {@code amount} au joueur dans la devise active ; émeraudes si le dépôt en Valens échoue. */
    public static void pay(ServerPlayer player, int amount) {
        // Zero or negative amounts pay nothing.
        if (amount <= 0) return;
        // If the Valens deposit returns false or throws, the same amount is paid in emeralds
        // instead, so a positive payment is never dropped.
        if (isValensActive() && Leveling.depositValens(player, amount)) return;
        payEmeralds(player, amount);
    }

    /**
     * Emeralds go out in stacks of at most 64. For example, 150 gives 64, 64, then 22.
     */
    private static void payEmeralds(ServerPlayer player, int amount) {
        int remaining = amount;
        while (remaining > 0) {
            int stackSize = Math.min(remaining, 64);
            ItemStack emeralds = new ItemStack(Items.f_42616_, stackSize);
            boolean added = player.m_150109_().m_36054_(emeralds);
            // A stack goes to m_36176_ when m_36054_ returns false or when m_41619_ is still false
            // afterwards. Either way, remaining drops by the full stack size.
            if (!added || !emeralds.m_41619_()) {
                player.m_36176_(emeralds, false);
            }
            remaining -= stackSize;
        }
    }

    /** Clé de langue de la devise, pour les messages joueur. */
    public static String getCurrencyKey() {
        return isValensActive() ? "aylelrpgjobs.currency.valens" : "aylelrpgjobs.currency.emeralds";
    }

    // =================================================================
    // COÛT DE CHANGEMENT DE MÉTIER
    // =================================================================

    /**
     * Coût du prochain changement de métier, en devise active, selon le nombre de changements déjà
     * payants. 0 = gratuit (désactivé). Arrondi à l'entier le plus proche, plafonné à {@code Integer.MAX_VALUE}.
     */
    public static int getJobChangeCost(int paidChanges) {
        int base = isValensActive()
                ? JobLevelingConfigLoader.getJobChangeCostValens()
                : JobLevelingConfigLoader.getJobChangeCostEmeralds();
        if (base <= 0) return 0;
        double growth = 1.0 + JobLevelingConfigLoader.getJobChangeCostGrowthPercent() / 100.0;
        // Example: base 100, growth 50 % and two paid changes give 100 × 1.5² = 225. Growth below
        // -100 % is clamped to a factor of 0, and a negative paidChanges counts as 0.
        double cost = base * Math.pow(Math.max(0.0, growth), Math.max(0, paidChanges));
        // Math.round returns a long, and casting an out-of-range long to int wraps, hence the cap
        // before the cast.
        if (cost >= Integer.MAX_VALUE) return Integer.MAX_VALUE;
        return (int) Math.max(0L, Math.round(cost));
    }

    /** Solde courant du joueur dans la devise active. */
    public static long getBalance(ServerPlayer player) {
        // A failed balance read comes back as -1 and is floored to 0, so canAfford then refuses
        // any positive amount.
        if (isValensActive()) return Math.max(0L, Leveling.getValensBalance(player));
        return countEmeralds(player);
    }

    private static long countEmeralds(ServerPlayer player) {
        int count = 0;
        for (int i = 0; i < player.m_150109_().f_35974_.size(); i++) {
            ItemStack stack = player.m_150109_().f_35974_.get(i);
            if (stack.m_150930_(Items.f_42616_)) count += stack.m_41613_();
        }
        return count;
    }

    /** {@code true} si le joueur peut régler {@code amount}. */
    public static boolean canAfford(ServerPlayer player, int amount) {
        if (amount <= 0) return true;
        return getBalance(player) >= amount;
    }

    /** Débite {@code amount} de la devise active ; {@code false} si le débit n'a pas pu se faire. */
    public static boolean charge(ServerPlayer player, int amount) {
        if (amount <= 0) return true;
        // There is no emerald fallback here. If the Valens withdrawal fails or throws, the charge
        // fails.
        if (isValensActive()) return Leveling.tryWithdrawValens(player, amount);
        return chargeEmeralds(player, amount);
    }

    private static boolean chargeEmeralds(ServerPlayer player, int amount) {
        // The total is checked first, so a short balance removes nothing and the debit is all or
        // nothing.
        if (countEmeralds(player) < amount) return false;
        int remaining = amount;
        for (int i = 0; i < player.m_150109_().f_35974_.size() && remaining > 0; i++) {
            ItemStack stack = player.m_150109_().f_35974_.get(i);
            if (stack.m_150930_(Items.f_42616_)) {
                // This never takes more than the stack's m_41613_ count. The loop stops once
                // remaining reaches 0.
                int toRemove = Math.min(remaining, stack.m_41613_());
                stack.m_41774_(toRemove);
                remaining -= toRemove;
            }
        }
        return true;
    }

    /**
     * Liaison optionnelle vers l'API CalnotiaRPG Leveling. L'API est sondée une seule fois ; toute erreur de
     * liaison désactive définitivement le Valens. {@link Access} n'est jamais touchée si le mod est absent.
     */
    private static final class Leveling {
        /**
         * Read once, at class initialisation.
         */
        private static final boolean LOADED = ModList.get().isLoaded("aylelrpgleveling");
        private static boolean missing;
        private static boolean checked;

        static boolean isValensAvailable() {
            if (!LOADED || missing) return false;
            try {
                if (!checked) {
                    // The probe runs on each call until it first succeeds. After that, only
                    // isValensEconomyAvailable is called.
                    Access.probeValensApi();
                    checked = true;
                }
                return Access.isValensEconomyAvailable();
            } catch (Throwable tooOld) {
                missing = true;                 // API installée sans le Valens
                return false;
            }
        }

        static long getValensBalance(ServerPlayer player) {
            // -1 marks a failed read, and getBalance floors it to 0.
            try { return Access.getValensBalance(player); } catch (Throwable t) { return -1L; }
        }

        static boolean tryWithdrawValens(ServerPlayer player, long amount) {
            try { return Access.tryWithdrawValens(player, amount); } catch (Throwable t) { return false; }
        }

        static boolean depositValens(ServerPlayer player, long amount) {
            try { return Access.depositValens(player, amount); } catch (Throwable t) { return false; }
        }

        private static final class Access {
            /** Appel inerte (joueur nul, montant nul) qui échoue si l'API installée ne connaît pas le Valens. */
            static void probeValensApi() {
                // The cast selects the ServerPlayer, long overload, so the probe fails when that
                // exact signature is absent.
                CalnotiaRPGAPI.depositValens((ServerPlayer) null, 0L);
            }

            static boolean isValensEconomyAvailable() {
                return CalnotiaRPGAPI.isValensEconomyAvailable();
            }

            static long getValensBalance(ServerPlayer player) {
                return CalnotiaRPGAPI.getValensBalance(player);
            }

            static boolean tryWithdrawValens(ServerPlayer player, long amount) {
                return CalnotiaRPGAPI.tryWithdrawValens(player, amount);
            }

            static boolean depositValens(ServerPlayer player, long amount) {
                return CalnotiaRPGAPI.depositValens(player, amount);
            }
        }
    }

}
