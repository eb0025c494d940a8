/*
 * Builder job card whose only override returns the card id "builder".
 */
package com.calnotia.aylelrpgjobs.item;

/**
 * Carte metier Builder.
 */
public class BuilderJobCardItem extends JobCardItem {

    @Override
    public String getCardId() {
        return "builder";
    }
}
