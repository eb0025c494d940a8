/*
 * Lumberjack job card; getCardId returns the fixed id "lumberjack".
 */
package com.calnotia.aylelrpgjobs.item;

/**
 * Carte métier Bûcheron.
 */
public class LumberjackJobCardItem extends JobCardItem {

    @Override
    public String getCardId() {
        return "lumberjack";
    }
}
