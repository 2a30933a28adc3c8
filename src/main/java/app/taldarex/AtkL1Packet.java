/*
 * Encodes and decodes frames made of a 12-byte header and a payload. The header holds a start
 * byte, a flags byte packing version, ack, status and channel, and five 16-bit fields: sequence
 * id, command, key, payload CRC and payload length. parse checks the start byte and payload CRC.
 * When the header announces more payload than has arrived, parse parks a partial packet in the
 * static pendingPacket and appends each later buffer until the length is reached, then checks the
 * CRC over the joined bytes. parseWithoutCrc decodes one buffer with no reassembly or check, and
 * toBytes goes the other way through buildHeader.
 */
package app.taldarex;

import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;

public class AtkL1Packet {
    public static int DEFAULT_VERSION = 1;
    /**
     * Bytes before the payload, so the payload starts at offset 12; both parsers reject shorter
     * buffers unless a fragment is pending.
     */
    public static int HEADER_LENGTH = 12;
    /**
     * Partial packet awaiting more fragments. Its payload grows with each buffer, while its
     * dataLength and crc come from the first header; being static, it is shared by every caller of
     * parse.
     */
    public static AtkL1Packet pendingPacket = null;
    public static int pendingCount = 0;
    private int cmd;
    private int ack = 0;
    private int status = 0;
    private int channel;
    private int version = 0;
    private int sequenceId;
    private int dataLength;
    private int crc;
    private byte[] payload;
    private int retryCount;
    private int attempts;
    private long sentMillis;
    private int flag;
    private int key;

    /**
     * Both arrays must be non-null; the result holds first's bytes then second's, e.g. lengths 3
     * and 2 give a 5-byte array.
     */
    public static byte[] concat(byte[] first, byte[] second) {
        byte[] bytes = new byte[first.length + second.length];
        System.arraycopy(first, 0, bytes, 0, first.length);
        System.arraycopy(second, 0, bytes, first.length, second.length);
        return bytes;
    }

    /**
     * Returns a complete packet, or null when the buffer is bad, fails its CRC, or is only part of
     * a longer payload. Example: a header announcing 300 bytes arrives with 100; next buffers of
     * 150 and 50 give 250 (stored, null) and then 300, when pending is cleared and the CRC is
     * checked over all 300 bytes.
     */
    public static AtkL1Packet parse(byte[] data) {
        // A null buffer returns null and leaves any pending packet in place.
        if (data == null) {
            LogUtils.d("[BluetoothData]", "buffer is too short");
            return null;
        }

        // Continuation buffers carry no header; every byte is treated as payload.
        if (pendingPacket != null) {
            byte[] combined = concat(pendingPacket.getPayload(), data);

            // keep collecting fragments until the announced data length is reached
            if (pendingPacket.getDataLength() > combined.length) {
                pendingPacket.setPayload(combined);
                return null;
            }

            // Pending is cleared before the CRC check, so a failed check drops the whole packet
            // and the next buffer is parsed as a new header.
            AtkL1Packet sourcePacket = pendingPacket;
            pendingPacket = null;
            // A buffer that overshoots the announced length is kept whole: the CRC and the result
            // payload cover every joined byte.
            int crc32 = NumberUtils.calcCrc(combined, 0);

            if (sourcePacket.getCrc() == crc32) {
                // The rebuilt packet takes its header fields from the first fragment; its
                // dataLength becomes the joined length and its crc field stays 0.
                return new AtkL1Packet((byte) sourcePacket.getFlag(), sourcePacket.getChannel(), sourcePacket.getCmd(),
                    sourcePacket.getKey(), sourcePacket.getSequenceId(), sourcePacket.getAck(),
                    sourcePacket.getStatus(), sourcePacket.getVersion(), combined);
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append("拼接crc校验错误");
                sb.append(sourcePacket.getPayload().length).append(",").append(data.length).append(",").append(combined.length);
                sb.append(",crc:").append(sourcePacket.getCrc()).append(",crc2:").append(crc32);
                return null;
            }
        } else if (data.length < HEADER_LENGTH) {
            LogUtils.d("[BluetoothData]", "buffer is too short");
            return null;
        } else {
            byte startByte = data[0];
            // Any other first byte rejects the buffer.
            if (startByte != -86) {
                LogUtils.d("[BluetoothData]", "the buffer is error : " + ((int) data[0]));
                return null;
            }
            // Byte 1 packs four fields: bits 0-3 version, bit 4 ack, bit 5 status, bits 6-7
            // channel; e.g. 0x91 gives version 1, ack 1, status 0, channel 2.
            int version = data[1] & 0x0f;
            int ack = (data[1] & 0x10) >> 4;
            int status = (data[1] & 0x20) >> 5;
            int channel = (data[1] & 0xC0) >> 6;
            int sequenceId = NumberUtils.readUnsignedShortLe(data, 2);
            int cmd = NumberUtils.readUnsignedShortLe(data, 4);
            int key = NumberUtils.readUnsignedShortLe(data, 6);
            int crc = NumberUtils.readUnsignedShortLe(data, 8);
            int dataLength = NumberUtils.readUnsignedShortLe(data, 10);
            byte[] payload = null;
            if (data.length > HEADER_LENGTH) {
                payload = new byte[data.length - HEADER_LENGTH];
                System.arraycopy(data, HEADER_LENGTH, payload, 0, payload.length);
            }
            // A payload at least as long as announced completes in one buffer. With no payload
            // bytes the CRC check is skipped, so a bare 12-byte header with length 0 returns a
            // packet whose payload is null.
            if (dataLength <= (data.length - HEADER_LENGTH)) {
                if (data.length > HEADER_LENGTH && crc != NumberUtils.calcCrc(payload, 0)) {
                    return null;
                }
                return new AtkL1Packet(startByte, channel, cmd, key, sequenceId, ack, status, version, payload);
            }
            // Otherwise this first fragment becomes pendingPacket, with an empty array in place of
            // a null payload so concat works on the next buffer.
            pendingPacket = new AtkL1Packet(startByte, channel, cmd, key, sequenceId, ack, status, version, payload == null ? new byte[0] : payload, dataLength, crc);
            return null;
        }
    }

    /**
     * Decodes one buffer with no reassembly and no CRC check. dataLength is taken from the header
     * even when fewer payload bytes arrived, crc stays 0, and pendingPacket is neither read nor
     * changed.
     */
    public static AtkL1Packet parseWithoutCrc(byte[] data) {
        byte[] payload;
        if (data == null || data.length < HEADER_LENGTH) {
            LogUtils.d("[BluetoothData]", "buffer is too short");
            return null;
        } else if (data[0] != -86) {
            LogUtils.d("[BluetoothData]", "the buffer is error : " + ((int) data[0]));
            return null;
        } else {
            int version = data[1] & 0x0f;
            int ack = (data[1] & 0x10) >> 4;
            int status = (data[1] & 0x20) >> 5;
            int channel = (data[1] & 0xC0) >> 6;
            int sequenceId = NumberUtils.readUnsignedShortLe(data, 2);
            int cmd = NumberUtils.readUnsignedShortLe(data, 4);
            int key = NumberUtils.readUnsignedShortLe(data, 6);
            NumberUtils.readUnsignedShortLe(data, 8);
            int dataLength = NumberUtils.readUnsignedShortLe(data, 10);
            if (data.length > HEADER_LENGTH) {
                payload = new byte[(data.length - HEADER_LENGTH)];
                System.arraycopy(data, HEADER_LENGTH, payload, 0, payload.length);
                NumberUtils.calcCrc(payload, 0);
            } else {
                payload = null;
            }
            return new AtkL1Packet(data[0], channel, cmd, key, sequenceId, ack, status, version, payload, dataLength);
        }
    }

    /**
     * Uses this packet's version, ack, status and channel for byte 1 but the arguments for
     * everything else. 16-bit values go low byte first, e.g. sequenceId 0x1234 writes 0x34 then
     * 0x12, and only the low 16 bits of CRC and length are kept. The payload itself is not
     * included.
     */
    public byte[] buildHeader(int cmd, int key, int sequenceId, byte[] payload) {
        byte[] header = new byte[HEADER_LENGTH];
        int dataLength = payload == null ? 0 : payload.length;
        int crc = 0;
        if (payload != null) {
            crc = NumberUtils.calcCrc(payload, 0);
        }
        if (crc < 0) {
            crc = -crc;
        }

        header[0] = 85;
        // Inverse of the bit split in parse: version 1, ack 1, status 0, channel 2 give 1 + 16 + 0
        // + 128 = 145.
        header[1] = (byte) ((this.version & 0xf) + ((this.ack & 1) << 4) + ((this.status & 1) << 5) + ((this.channel & 3) << 6));
        header[2] = (byte) (sequenceId & 0xff);
        header[3] = (byte) (sequenceId >> 8 & 0xff);
        header[4] = (byte) (cmd & 0xff);
        header[5] = (byte) (cmd >> 8 & 0xff);
        header[6] = (byte) (key & 0xff);
        header[7] = (byte) (key >> 8 & 0xff);
        header[8] = (byte) (crc & 0xff);
        header[9] = (byte) (crc >> 8 & 0xff);
        header[10] = (byte) (dataLength & 0xff);
        header[11] = (byte) (dataLength >> 8 & 0xff);
        return header;
    }

    /**
     * Header followed by the payload; a null payload yields just the 12 header bytes, with CRC and
     * length 0.
     */
    public byte[] toBytes() {

        byte[] header = buildHeader(this.cmd, this.key, this.sequenceId, this.payload);
        return this.payload != null ? NumberUtils.concat(header, this.payload) : header;
    }

    public int getAck() {
        return this.ack;
    }

    public int getChannel() {
        return this.channel;
    }

    public int getCmd() {
        return this.cmd;
    }

    public int getCrc() {
        return this.crc;
    }

    public int getDataLength() {
        return this.dataLength;
    }

    public int getFlag() {
        return this.flag;
    }

    public int getKey() {
        return this.key;
    }

    public byte[] getPayload() {
        return this.payload;
    }

    public long getSentMillis() {
        return this.sentMillis;
    }

    public int getSequenceId() {
        return this.sequenceId;
    }

    public int getAttempts() {
        return this.attempts;
    }

    public int getStatus() {
        return this.status;
    }

    public int getVersion() {
        return this.version;
    }

    public void setAck(int ack) {
        this.ack = ack;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public void setSentMillis(long sentMillis) {
        this.sentMillis = sentMillis;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    /**
     * Only cmd and key count, so packets that differ in sequence id, payload or flags still
     * compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AtkL1Packet other = (AtkL1Packet) obj;
        return this.cmd == other.getCmd() && this.key == other.getKey();
    }

    @Override
    public String toString() {
        return "ATK_L1Bean{flag=" + this.flag + ", version=" + this.version + ", ack=" + this.ack + ", status=" + this.status + ", channel=" + this.channel + ", sequenceId=" + this.sequenceId + ", cmd=" + this.cmd + ", key=" + this.key + ", crc=" + this.crc + ", dataLength=" + this.dataLength + ", retry=" + this.retryCount + ", sentMills=" + this.sentMillis + '}';
    }

    /**
     * Leaves ack, status, version, crc and dataLength at 0 and payload null.
     */
    public AtkL1Packet(byte flag, int channel, int cmd, int key, int sequenceId) {
        this.flag = flag;
        this.channel = channel;
        this.cmd = cmd;
        this.key = key;
        this.sequenceId = sequenceId;
    }

    public AtkL1Packet(byte flag, int channel, int cmd, int key, int sequenceId, byte[] payload) {
        this(flag, channel, cmd, key, sequenceId);
        this.payload = payload;
    }

    /**
     * dataLength is derived from the payload, not from any header value.
     */
    public AtkL1Packet(byte flag, int channel, int cmd, int key, int sequenceId, int ack, int status, int version, byte[] payload) {
        this(flag, channel, cmd, key, sequenceId);
        this.ack = ack;
        this.status = status;
        this.version = version;
        this.payload = payload;
        this.dataLength = this.payload == null ? 0 : this.payload.length;
    }

    /**
     * Keeps the header's announced length, which may differ from the payload size.
     */
    public AtkL1Packet(byte flag, int channel, int cmd, int key, int sequenceId, int ack, int status, int version, byte[] payload, int dataLength) {
        this(flag, channel, cmd, key, sequenceId);
        this.ack = ack;
        this.status = status;
        this.version = version;
        this.payload = payload;
        this.dataLength = dataLength;
    }

    /**
     * Only this form sets crc; parse uses it for the pending fragment.
     */
    public AtkL1Packet(byte flag, int channel, int cmd, int key, int sequenceId, int ack, int status, int version, byte[] payload, int dataLength, int crc) {
        this(flag, channel, cmd, key, sequenceId);
        this.ack = ack;
        this.status = status;
        this.version = version;
        this.payload = payload;
        this.dataLength = dataLength;
        this.crc = crc;
    }
}
