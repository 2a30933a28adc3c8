// Stand-in for com.realsil.sdk.dfu.image.FirmwareLoaderX (Realtek Bluetooth DFU SDK, not served): a readable file loads as one application image
package com.realsil.sdk.dfu.image;

import com.realsil.sdk.dfu.exception.LoadFileException;
import com.realsil.sdk.dfu.model.BinInfo;
import com.realsil.sdk.dfu.model.FileTypeInfo;

import java.io.File;
import java.util.Collections;

public final class FirmwareLoaderX {

    public static BinInfo loadImageBinInfo(LoadParams params) throws LoadFileException {
        if (params.getFilePath() == null || !new File(params.getFilePath()).canRead()) {
            throw new LoadFileException("file not found: " + params.getFilePath());
        }
        return new BinInfo(params.getFilePath(), Collections.singletonList(new FileTypeInfo(0, "App Image")));
    }
}
