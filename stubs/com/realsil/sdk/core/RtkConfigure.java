// Stand-in for com.realsil.sdk.core.RtkConfigure (Realtek Bluetooth DFU SDK, not served)
package com.realsil.sdk.core;

public class RtkConfigure {

    private boolean debugEnabled;
    private boolean printLog;
    private String logTag;

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static class Builder {

        private final RtkConfigure configure = new RtkConfigure();

        public Builder debugEnabled(boolean enabled) {
            configure.debugEnabled = enabled;
            return this;
        }

        public Builder printLog(boolean enabled) {
            configure.printLog = enabled;
            return this;
        }

        public Builder logTag(String tag) {
            configure.logTag = tag;
            return this;
        }

        public RtkConfigure build() {
            return configure;
        }
    }
}
