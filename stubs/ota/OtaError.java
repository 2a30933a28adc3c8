// Stand-in for the watch vendor's OTA library error (ota.OtaError, not served): the code of a failed firmware transfer
package ota;

public class OtaError {

    /** No link to the watch over the vendor's OTA channel. */
    public static final int NOT_CONNECTED = 1;

    private final int code;

    public OtaError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
