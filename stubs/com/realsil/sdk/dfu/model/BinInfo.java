// Stand-in for com.realsil.sdk.dfu.model.BinInfo (Realtek Bluetooth DFU SDK, not served): the images a firmware file holds
package com.realsil.sdk.dfu.model;

import java.util.List;

public class BinInfo {

    private final String path;
    private final List<FileTypeInfo> fileTypes;

    public BinInfo(String path, List<FileTypeInfo> fileTypes) {
        this.path = path;
        this.fileTypes = fileTypes;
    }

    public String getPath() {
        return path;
    }

    public List<FileTypeInfo> getFileTypes() {
        return fileTypes;
    }
}
