// Stand-in for com.realsil.sdk.dfu.model.FileTypeInfo (Realtek Bluetooth DFU SDK, not served)
package com.realsil.sdk.dfu.model;

public class FileTypeInfo {

    private final int bitNumber;
    private final String name;

    public FileTypeInfo(int bitNumber, String name) {
        this.bitNumber = bitNumber;
        this.name = name;
    }

    public int getBitNumber() {
        return bitNumber;
    }

    public String getName() {
        return name;
    }
}
