// Stand-in for com.realsil.sdk.dfu.model.DfuProgressInfo (Realtek Bluetooth DFU SDK, not served)
package com.realsil.sdk.dfu.model;

public class DfuProgressInfo {

    private final int progress;
    private final int currentFileIndex;
    private final int maxFileCount;

    public DfuProgressInfo(int progress, int currentFileIndex, int maxFileCount) {
        this.progress = progress;
        this.currentFileIndex = currentFileIndex;
        this.maxFileCount = maxFileCount;
    }

    public int getProgress() {
        return progress;
    }

    public int getCurrentFileIndex() {
        return currentFileIndex;
    }

    public int getMaxFileCount() {
        return maxFileCount;
    }
}
