// Stand-in for the watch SDK's app.bleserver.TimeDescriptorIds (not served): the standard client characteristic configuration descriptor
package app.bleserver;

import java.util.UUID;

public class TimeDescriptorIds {
    public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
