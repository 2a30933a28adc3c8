/*
 * Plain holder pairing raw command bytes with a retry counter and sequence id; toString renders
 * the bytes as hex.
 */
package app.taldarex;

import com.cylalia.lib_core.tool.ByteUtils;

public class BleCommand {

    public byte[] content;
    public int retry;
    public int sequenceId;

    @Override           // java.lang.Object
    public String toString() {
        return "BleCmdBean{retry=" + this.retry + ", sequence_id=" + this.sequenceId + ", content=" + ByteUtils.toHexUpperOrLower(this.content) + '}';
    }

}
