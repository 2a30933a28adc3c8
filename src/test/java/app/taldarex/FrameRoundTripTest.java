package app.taldarex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Frames built by the app's codecs and read back by their parsers, as the watch answers them. */
@RunWith(RobolectricTestRunner.class)
public class FrameRoundTripTest {

    private static final byte[] PAYLOAD = {0x10, 0x20, 0x30, 0x40, 0x50};

    @After
    public void clearPendingPacket() {
        AtkL1Packet.pendingPacket = null;
    }

    /** The watch answers with the same layout, but starts its packets with 0xAA. */
    private static byte[] asWatchAnswer(byte[] built) {
        byte[] answer = built.clone();
        answer[0] = (byte) 0xAA;
        return answer;
    }

    @Test
    public void bleFrameHeaderAndPayloadAreReadBack() {
        BleFrame frame = new BleFrame();
        byte[] header = frame.buildHeader(1, 1, 0x1234, PAYLOAD);
        byte[] wire = new byte[header.length + PAYLOAD.length];
        System.arraycopy(header, 0, wire, 0, header.length);
        System.arraycopy(PAYLOAD, 0, wire, header.length, PAYLOAD.length);

        BleFrame read = new BleFrame();
        read.parse(wire);
        assertEquals(PAYLOAD.length, read.getLength());
        assertEquals(0x1234, read.getSequenceId());
        assertEquals(1, read.getAckFlag());
        assertEquals(1, read.getErrFlag());
        assertEquals(header[5] & 0xFF, read.getCrc());
        assertArrayEquals(PAYLOAD, read.getPayload());
    }

    @Test
    public void atkPacketIsReadBackWithItsFields() {
        AtkL1Packet sent = new AtkL1Packet((byte) 0x55, 1, 0x0203, 0x0405, 0x1234, 1, 0, 1, PAYLOAD);
        AtkL1Packet read = AtkL1Packet.parse(asWatchAnswer(sent.toBytes()));
        assertNotNull(read);
        assertEquals(0x0203, read.getCmd());
        assertEquals(0x0405, read.getKey());
        assertEquals(0x1234, read.getSequenceId());
        assertEquals(1, read.getChannel());
        assertEquals(1, read.getAck());
        assertEquals(1, read.getVersion());
        assertArrayEquals(PAYLOAD, read.getPayload());
    }

    @Test
    public void atkPacketSplitOverTwoBuffersIsJoined() {
        byte[] wire = asWatchAnswer(new AtkL1Packet((byte) 0x55, 0, 7, 8, 9, 0, 0, 1, PAYLOAD).toBytes());
        assertNull(AtkL1Packet.parse(Arrays.copyOfRange(wire, 0, 14)));
        AtkL1Packet read = AtkL1Packet.parse(Arrays.copyOfRange(wire, 14, wire.length));
        assertNotNull(read);
        assertEquals(7, read.getCmd());
        assertArrayEquals(PAYLOAD, read.getPayload());
    }

    @Test
    public void atkPacketWhoseHeaderArrivesAloneIsJoined() {
        byte[] wire = asWatchAnswer(new AtkL1Packet((byte) 0x55, 0, 7, 8, 9, 0, 0, 1, PAYLOAD).toBytes());
        assertNull(AtkL1Packet.parse(Arrays.copyOfRange(wire, 0, 12)));
        AtkL1Packet read = AtkL1Packet.parse(Arrays.copyOfRange(wire, 12, wire.length));
        assertNotNull(read);
        assertArrayEquals(PAYLOAD, read.getPayload());
    }

    @Test
    public void atkPacketWithABadCrcOrStartByteIsDropped() {
        byte[] wire = asWatchAnswer(new AtkL1Packet((byte) 0x55, 0, 7, 8, 9, 0, 0, 1, PAYLOAD).toBytes());
        byte[] corrupt = wire.clone();
        corrupt[corrupt.length - 1] ^= 0x01;
        assertNull(AtkL1Packet.parse(corrupt));
        byte[] outgoing = wire.clone();
        outgoing[0] = 0x55;
        assertNull(AtkL1Packet.parse(outgoing));
        assertNull(AtkL1Packet.parse(Arrays.copyOfRange(wire, 0, 11)));
    }
}
