/*
 * Miner job card whose only override returns the id "miner".
 */
package com.calnotia.aylelrpgjobs.item;

/**
 * Carte métier Mineur.
 */
public class MinerJobCardItem extends JobCardItem {

    @Override
    public String getCardId() {
        return "miner";
    }
}
