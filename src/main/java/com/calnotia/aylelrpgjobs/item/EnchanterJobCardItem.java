/*
 * Job card item whose id "enchanter" is matched against the configured starter jobs.
 */
package com.calnotia.aylelrpgjobs.item;

public class EnchanterJobCardItem extends JobCardItem {

    @Override
    public String getCardId() {
        return "enchanter";
    }
}
