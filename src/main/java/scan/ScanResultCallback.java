package scan;

/**
 * Told the text of each code the scanner reads; returns true when the result was taken and the
 * scanning can stop.
 */
public interface ScanResultCallback {
    boolean onScanResult(String result);
}
