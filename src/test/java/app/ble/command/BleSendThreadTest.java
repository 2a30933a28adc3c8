package app.ble.command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The send queue of the L2 watches: one command on the air at a time, written (code 1) and marked
 * for confirmation (code 5); a missing answer (SendTimeoutTask's onAckResult(false)) reports codes
 * 3 and 4 and writes the command again, three writes in all.
 */
@RunWith(RobolectricTestRunner.class)
public class BleSendThreadTest {

    private static final byte[] FIRST = {0x01, 0x02, 0x03};
    private static final byte[] SECOND = {0x04, 0x05};

    private final List<Integer> codes = new ArrayList<>();
    private final List<byte[]> written = new ArrayList<>();
    private BleSendThread sendThread;

    @Before
    public void startThread() throws InterruptedException {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                codes.add(msg.what);
                if (msg.what == 1) {
                    written.add((byte[]) msg.obj);
                }
            }
        };
        sendThread = new BleSendThread(handler);
        sendThread.start();
        awaitWaiting();
    }

    @After
    public void stopThread() {
        sendThread.stopThread();
    }

    /** The worker only hears a signal once it waits on its condition. */
    private void awaitWaiting() throws InterruptedException {
        long end = System.nanoTime() + 5_000_000_000L;
        while (sendThread.getState() != Thread.State.WAITING && System.nanoTime() < end) {
            Thread.sleep(5);
        }
        Thread.sleep(20);
        assertEquals(Thread.State.WAITING, sendThread.getState());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unansweredCommandIsWrittenThreeTimesThenDropped() throws InterruptedException {
        sendThread.addCommand(FIRST);
        awaitWaiting();
        assertEquals(1, written.size());
        assertEquals(List.of(1, 5), codes);

        for (int timeout = 1; timeout <= 3; timeout++) {
            sendThread.onAckResult(false, Collections.emptyList());
            awaitWaiting();
        }

        assertEquals(3, written.size());
        for (byte[] bytes : written) {
            assertArrayEquals(FIRST, bytes);
        }
        assertEquals(0, sendThread.getQueueSize());
        assertEquals(List.of(1, 5, 3, 4, 1, 5, 3, 4, 1, 5, 3, 4), codes);
    }

    @Test
    public void answerRemovesTheCommandUnlessItStillAwaitsConfirmation() throws InterruptedException {
        sendThread.addCommand(FIRST);
        awaitWaiting();
        sendThread.addCommand(SECOND);
        awaitWaiting();
        assertEquals(1, written.size());

        // FIRST is still among the packets awaiting confirmation, so it is written again.
        List<byte[]> awaitingConfirmation = new ArrayList<>();
        awaitingConfirmation.add(FIRST.clone());
        sendThread.onAckResult(true, awaitingConfirmation);
        awaitWaiting();
        assertEquals(2, written.size());
        assertArrayEquals(FIRST, written.get(1));

        sendThread.onAckResult(true, new ArrayList<>());
        awaitWaiting();
        assertEquals(3, written.size());
        assertArrayEquals(SECOND, written.get(2));
        assertEquals(1, sendThread.getQueueSize());
    }
}
