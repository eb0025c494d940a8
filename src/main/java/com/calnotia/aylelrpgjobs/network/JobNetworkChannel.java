/*
 * Holds one Forge SimpleChannel, aylelrpgjobs:main, and registers every job packet type on it.
 * Each registration supplies a buffer encoder, a constructor that decodes from the buffer, and a
 * handler that Forge runs on the main game thread. Message IDs come from a running counter in call
 * order, so client and server must call registerPackets with the same sequence.
 */
package com.calnotia.aylelrpgjobs.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class JobNetworkChannel {

    /**
     * Both sides must report exactly this string. Any change to a packet layout or to the
     * registration order needs a new value here.
     */
    private static final String PROTOCOL_VERSION = "13";

    /**
     * The client-side and server-side acceptance checks both require exact equality with
     * PROTOCOL_VERSION.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath("aylelrpgjobs", "main"),
            () -> PROTOCOL_VERSION,
            version -> PROTOCOL_VERSION.equals(version),
            version -> PROTOCOL_VERSION.equals(version)
    );

    /**
     * Shared counter advanced only by nextId. registerPackets is expected to run once.
     */
    private static int packetId = 0;

    private static int nextId() {
        // Post-increment, so the first packet gets ID 0 and each later one gets the next integer.
        return packetId++;
    }

    /**
     * The order here fixes the IDs 0 to 12. Inserting a packet in the middle shifts every later
     * ID, so new packets belong at the end.
     */
    public static void registerPackets() {
        // ID 0.
        CHANNEL.messageBuilder(PacketServerToClientSyncJobData.class, nextId())
                .encoder(PacketServerToClientSyncJobData::encode)
                .decoder(PacketServerToClientSyncJobData::new)
                .consumerMainThread(PacketServerToClientSyncJobData::handle)
                .add();

        // ID 1.
        CHANNEL.messageBuilder(PacketClientToServerRequestJobChange.class, nextId())
                .encoder(PacketClientToServerRequestJobChange::encode)
                .decoder(PacketClientToServerRequestJobChange::new)
                .consumerMainThread(PacketClientToServerRequestJobChange::handle)
                .add();

        // ID 2.
        CHANNEL.messageBuilder(PacketClientToServerRequestFusion.class, nextId())
                .encoder(PacketClientToServerRequestFusion::encode)
                .decoder(PacketClientToServerRequestFusion::new)
                .consumerMainThread(PacketClientToServerRequestFusion::handle)
                .add();

        // ID 3.
        CHANNEL.messageBuilder(PacketClientToServerRequestJobChangeUnlock.class, nextId())
                .encoder(PacketClientToServerRequestJobChangeUnlock::encode)
                .decoder(PacketClientToServerRequestJobChangeUnlock::new)
                .consumerMainThread(PacketClientToServerRequestJobChangeUnlock::handle)
                .add();

        // ID 4, paired with the ranking sync below.
        CHANNEL.messageBuilder(PacketClientToServerRequestJobRanking.class, nextId())
                .encoder(PacketClientToServerRequestJobRanking::encode)
                .decoder(PacketClientToServerRequestJobRanking::new)
                .consumerMainThread(PacketClientToServerRequestJobRanking::handle)
                .add();

        // ID 5.
        CHANNEL.messageBuilder(PacketServerToClientSyncJobRanking.class, nextId())
                .encoder(PacketServerToClientSyncJobRanking::encode)
                .decoder(PacketServerToClientSyncJobRanking::new)
                .consumerMainThread(PacketServerToClientSyncJobRanking::handle)
                .add();

        // ID 6, paired with ID 7 below.
        CHANNEL.messageBuilder(PacketClientToServerToggleFoundationsMode.class, nextId())
                .encoder(PacketClientToServerToggleFoundationsMode::encode)
                .decoder(PacketClientToServerToggleFoundationsMode::new)
                .consumerMainThread(PacketClientToServerToggleFoundationsMode::handle)
                .add();

        CHANNEL.messageBuilder(PacketServerToClientFoundationsMode.class, nextId())
                .encoder(PacketServerToClientFoundationsMode::encode)
                .decoder(PacketServerToClientFoundationsMode::new)
                .consumerMainThread(PacketServerToClientFoundationsMode::handle)
                .add();

        // ID 8.
        CHANNEL.messageBuilder(PacketServerToClientSyncJobDisplayValues.class, nextId())
                .encoder(PacketServerToClientSyncJobDisplayValues::encode)
                .decoder(PacketServerToClientSyncJobDisplayValues::new)
                .consumerMainThread(PacketServerToClientSyncJobDisplayValues::handle)
                .add();

        // ID 9.
        CHANNEL.messageBuilder(PacketServerToClientSyncFishCollection.class, nextId())
                .encoder(PacketServerToClientSyncFishCollection::encode)
                .decoder(PacketServerToClientSyncFishCollection::new)
                .consumerMainThread(PacketServerToClientSyncFishCollection::handle)
                .add();

        // ID 10, paired with ID 11 below.
        CHANNEL.messageBuilder(PacketClientToServerToggleHunterBounty.class, nextId())
                .encoder(PacketClientToServerToggleHunterBounty::encode)
                .decoder(PacketClientToServerToggleHunterBounty::new)
                .consumerMainThread(PacketClientToServerToggleHunterBounty::handle)
                .add();

        CHANNEL.messageBuilder(PacketServerToClientHunterBountyTarget.class, nextId())
                .encoder(PacketServerToClientHunterBountyTarget::encode)
                .decoder(PacketServerToClientHunterBountyTarget::new)
                .consumerMainThread(PacketServerToClientHunterBountyTarget::handle)
                .add();

        // ID 12, the last one. A new packet would take ID 13.
        CHANNEL.messageBuilder(PacketServerToClientSyncHunterCollection.class, nextId())
                .encoder(PacketServerToClientSyncHunterCollection::encode)
                .decoder(PacketServerToClientSyncHunterCollection::new)
                .consumerMainThread(PacketServerToClientSyncHunterCollection::handle)
                .add();
    }
}
