// Stand-in for com.realsil.sdk.dfu.exception.LoadFileException (Realtek Bluetooth DFU SDK, not served)
package com.realsil.sdk.dfu.exception;

public class LoadFileException extends Exception {

    public LoadFileException(String message) {
        super(message);
    }
}
