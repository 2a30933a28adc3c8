// Stand-in for com.realsil.sdk.dfu.utils.ConnectParams (Realtek Bluetooth DFU SDK, not served)
package com.realsil.sdk.dfu.utils;

public class ConnectParams {

    private String address;
    private int reconnectTimes;

    public String getAddress() {
        return address;
    }

    public static class Builder {

        private final ConnectParams params = new ConnectParams();

        public Builder address(String address) {
            params.address = address;
            return this;
        }

        public Builder reconnectTimes(int times) {
            params.reconnectTimes = times;
            return this;
        }

        public ConnectParams build() {
            return params;
        }
    }
}
