// Stand-in for com.realsil.sdk.dfu.image.LoadParams (Realtek Bluetooth DFU SDK, not served)
package com.realsil.sdk.dfu.image;

import android.content.Context;

import com.realsil.sdk.dfu.model.OtaDeviceInfo;

public class LoadParams {

    private Context context;
    private String filePath;
    private String fileSuffix;
    private OtaDeviceInfo otaDeviceInfo;
    private boolean icCheckEnabled;
    private boolean sectionSizeCheckEnabled;
    private boolean versionCheckEnabled;

    public String getFilePath() {
        return filePath;
    }

    public static class Builder {

        private final LoadParams params = new LoadParams();

        public Builder with(Context context) {
            params.context = context;
            return this;
        }

        public Builder setFilePath(String filePath) {
            params.filePath = filePath;
            return this;
        }

        public Builder setFileSuffix(String fileSuffix) {
            params.fileSuffix = fileSuffix;
            return this;
        }

        public Builder setOtaDeviceInfo(OtaDeviceInfo otaDeviceInfo) {
            params.otaDeviceInfo = otaDeviceInfo;
            return this;
        }

        public Builder setIcCheckEnabled(boolean enabled) {
            params.icCheckEnabled = enabled;
            return this;
        }

        public Builder setSectionSizeCheckEnabled(boolean enabled) {
            params.sectionSizeCheckEnabled = enabled;
            return this;
        }

        public Builder setVersionCheckEnabled(boolean enabled) {
            params.versionCheckEnabled = enabled;
            return this;
        }

        public LoadParams build() {
            return params;
        }
    }
}
