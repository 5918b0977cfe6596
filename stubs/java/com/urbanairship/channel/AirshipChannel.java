// Stand-in for the Urban Airship SDK (not served): the device's push channel; it has no id, as none is registered.
package com.urbanairship.channel;

public class AirshipChannel {
    public String getId() {
        return null;
    }
}
