/*
 * Job card item whose id "hunter" is matched against the configured starter jobs.
 */
package com.calnotia.aylelrpgjobs.item;

public class HunterJobCardItem extends JobCardItem {

    @Override
    public String getCardId() {
        return "hunter";
    }
}
