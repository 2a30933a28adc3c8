// Stand-in for com.realsil.sdk.dfu.model.BinParameters (Realtek Bluetooth DFU SDK, not served)
package com.realsil.sdk.dfu.model;

public class BinParameters {

    public static final int[] SORT_REFERENCE_ALL = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};

    private String filePath;
    private boolean sortEnabled;
    private int[] sortReference;

    public static class Builder {

        private final BinParameters parameters = new BinParameters();

        public Builder filePath(String filePath) {
            parameters.filePath = filePath;
            return this;
        }

        public Builder sort(boolean enabled, int[] sortReference) {
            parameters.sortEnabled = enabled;
            parameters.sortReference = sortReference;
            return this;
        }

        public BinParameters build() {
            return parameters;
        }
    }
}
