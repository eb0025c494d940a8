/*
 * Smelter job card; its single override returns the id "smelter".
 */
package com.calnotia.aylelrpgjobs.item;

/**
 * Carte métier Fondeur.
 */
public class SmelterJobCardItem extends JobCardItem {

    @Override
    public String getCardId() {
        return "smelter";
    }
}
