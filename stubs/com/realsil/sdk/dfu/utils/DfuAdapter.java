// Stand-in for com.realsil.sdk.dfu.utils.DfuAdapter (Realtek Bluetooth DFU SDK, not served)
package com.realsil.sdk.dfu.utils;

import com.realsil.sdk.dfu.model.BinInfo;
import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.FileTypeInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;
import com.realsil.sdk.dfu.model.Throughput;

import java.util.ArrayList;
import java.util.List;

public abstract class DfuAdapter {

    public static List<FileTypeInfo> getSupportedFileContents(BinInfo binInfo) {
        return binInfo == null ? new ArrayList<>() : new ArrayList<>(binInfo.getFileTypes());
    }

    /** The SDK's callback: its states are 258 (init ok / image active), 527 (prepared), 524 (image sent). */
    public abstract static class DfuHelperCallback {

        public void onStateChanged(int state) {
        }

        public void onError(int type, int code) {
        }

        public void onProgressChanged(DfuProgressInfo progressInfo) {
        }

        public void onProcessStateChanged(int state, Throughput throughput) {
        }

        public void onTargetInfoChanged(OtaDeviceInfo otaDeviceInfo) {
        }
    }
}
