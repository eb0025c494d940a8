package com.calnotia.aylelrpgjobs.client;

import com.calnotia.aylelrpgjobs.network.PacketServerToClientSyncHunterCollection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The hunter collection of this client's player: filled by
 * {@link PacketServerToClientSyncHunterCollection}, one entry per species, plus the bounty count.
 * {@link #getVersion()} changes on every update.
 */
public final class HunterCollectionClientCache
{
    private static final Map<String, PacketServerToClientSyncHunterCollection.Entry> ENTRIES = new HashMap<>();
    private static int bounties;
    private static int version;

    private HunterCollectionClientCache() {}

    /** server update: a delta (full=false) or the complete state (full=true). */
    public static void apply(boolean full, int newBounties, List<PacketServerToClientSyncHunterCollection.Entry> entries)
    {
        // A full update drops every species the server did not send; a delta keeps entries it does
        // not mention.
        if (full)
            ENTRIES.clear();
        for (PacketServerToClientSyncHunterCollection.Entry e : entries)
        {
            // on a delta, a species that was already huntable stays huntable
            PacketServerToClientSyncHunterCollection.Entry old = ENTRIES.get(e.species());
            // On a full update the server's flag is taken as sent. On a delta the flag is true if
            // the species is new, was huntable, or is now huntable, so a delta never turns
            // huntable off.
            boolean huntable = full ? e.huntable() : old == null || old.huntable() || e.huntable();
            ENTRIES.put(e.species(), new PacketServerToClientSyncHunterCollection.Entry(e.species(), huntable, e.kills(), e.headMask(), e.heartMask()));
        }
        // The bounty count is replaced on every update, whether delta or full.
        bounties = newBounties;
        version++;
    }

    /** the collection progress of a species, {@code null} if no data has arrived for it. */
    public static PacketServerToClientSyncHunterCollection.Entry get(String species)
    {
        return ENTRIES.get(species);
    }

    public static int getBounties()
    {
        return bounties;
    }

    public static int getVersion()
    {
        return version;
    }
}
