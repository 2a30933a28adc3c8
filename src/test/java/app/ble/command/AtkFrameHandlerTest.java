package app.ble.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.taldarex.AtkL1Packet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The voice-assistant link's sender: at most five packets wait for an ack, each written with code
 * 9; an ack from the watch frees a slot for the next one, and a packet that gets no ack is given
 * up with code 11 by the sweep that runs every 10 s.
 */
@RunWith(RobolectricTestRunner.class)
public class AtkFrameHandlerTest {

    private final List<Message> posted = new ArrayList<>();
    private AtkFrameHandler frameHandler;

    @Before
    public void setUp() {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Message copy = new Message();
                copy.copyFrom(msg);
                posted.add(copy);
            }
        };
        frameHandler = new AtkFrameHandler(handler);
    }

    private static AtkL1Packet command(int key) {
        return new AtkL1Packet((byte) 0x55, 0, 0x20, key, key, 0, 0, 1, new byte[]{(byte) key});
    }

    /** The watch's ack: the command's header with the ack bit set, starting with 0xAA. */
    private static byte[] ackFrame(int key) {
        byte[] frame = new AtkL1Packet((byte) 0x55, 0, 0x20, key, key, 1, 0, 1, null).toBytes();
        frame[0] = (byte) 0xAA;
        return frame;
    }

    private List<AtkL1Packet> packets(int what) {
        shadowOf(Looper.getMainLooper()).idle();
        List<AtkL1Packet> packets = new ArrayList<>();
        for (Message message : posted) {
            if (message.what == what) {
                packets.add((AtkL1Packet) message.obj);
            }
        }
        return packets;
    }

    @Test
    public void atMostFivePacketsAwaitAnAckAndAnAckLetsTheNextOneGo() {
        List<AtkL1Packet> commands = new ArrayList<>();
        for (int key = 1; key <= 6; key++) {
            commands.add(command(key));
            frameHandler.addCommand(commands.get(key - 1));
        }
        assertEquals(5, packets(9).size());

        frameHandler.receiveData(ackFrame(1));

        List<AtkL1Packet> written = packets(9);
        assertEquals(6, written.size());
        assertSame(commands.get(5), written.get(5));
        frameHandler.stop();
    }

    @Test
    public void aWaitingPacketIsWrittenOnceTheSweepFreesASlot() {
        List<AtkL1Packet> commands = new ArrayList<>();
        for (int key = 1; key <= 6; key++) {
            commands.add(command(key));
            frameHandler.addCommand(commands.get(key - 1));
        }
        assertEquals(5, packets(9).size());
        commands.get(0).setSentMillis(System.currentTimeMillis() - 10_000);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        List<AtkL1Packet> written = packets(9);
        assertEquals(6, written.size());
        assertSame(commands.get(5), written.get(5));
        frameHandler.stop();
    }

    @Test
    public void packetWithoutAnAckForTenSecondsIsGivenUpAtTheSweep() {
        AtkL1Packet unanswered = command(1);
        AtkL1Packet recent = command(2);
        frameHandler.addCommand(unanswered);
        frameHandler.addCommand(recent);
        assertEquals(2, packets(9).size());
        // The first was written ten seconds before the sweep runs, the second just before it.
        unanswered.setSentMillis(System.currentTimeMillis() - 10_000);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        List<AtkL1Packet> givenUp = packets(11);
        assertEquals(1, givenUp.size());
        assertSame(unanswered, givenUp.get(0));
        frameHandler.stop();
    }
}
