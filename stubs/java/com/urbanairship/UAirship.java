// Stand-in for the Urban Airship SDK (not served): a push service that never registers a channel.
package com.urbanairship;

import com.urbanairship.channel.AirshipChannel;

public class UAirship {
    private static final UAirship INSTANCE = new UAirship();
    private final AirshipChannel channel = new AirshipChannel();

    public static UAirship shared() {
        return INSTANCE;
    }

    public AirshipChannel getChannel() {
        return channel;
    }
}
