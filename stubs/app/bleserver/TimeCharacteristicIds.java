// Stand-in for the watch SDK's app.bleserver.TimeCharacteristicIds (not served); the UUID is a placeholder, the SDK's own is not known
package app.bleserver;

import java.util.UUID;

public class TimeCharacteristicIds {
    public static final UUID TIME_FORMAT = UUID.fromString("0000a001-0000-1000-8000-00805f9b34fb");
}
