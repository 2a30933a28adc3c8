// Stand-in for the MediaTek wearable SDK's obfuscated Controller base, com.mediatek.wearable.d_2 (MediaTek wearable SDK, not served)
package com.mediatek.wearable;

import java.util.HashSet;

public class d_2 {

    private final String name;
    private final int cmdType;
    private final HashSet<String> receivers = new HashSet<>();

    public d_2(String name, int cmdType) {
        this.name = name;
        this.cmdType = cmdType;
    }

    /** getCmdType */
    public int b() {
        return cmdType;
    }

    /** getReceiverTags */
    public HashSet<String> d() {
        return receivers;
    }

    /** onConnectionStateChange */
    public void e(int state) {
    }

    /** onReceive */
    public void g(byte[] data) {
    }

    /** send: nothing is linked here, so the bytes go nowhere. */
    public void h(String cmd, byte[] data, boolean response, boolean progress, int priority) {
    }

    @Override
    public String toString() {
        return name;
    }
}
