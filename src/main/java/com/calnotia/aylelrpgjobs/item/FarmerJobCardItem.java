/*
 * Farmer job card; its single override returns the id "farmer".
 */
package com.calnotia.aylelrpgjobs.item;

/**
 * Carte metier Agriculteur.
 */
public class FarmerJobCardItem extends JobCardItem {

    @Override
    public String getCardId() {
        return "farmer";
    }
}
