/*
 * Excavator job card; getCardId supplies the fixed identifier "excavator".
 */
package com.calnotia.aylelrpgjobs.item;

/**
 * Carte métier Excavateur.
 */
public class ExcavatorJobCardItem extends JobCardItem {

    @Override
    public String getCardId() {
        return "excavator";
    }
}
