package bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

public class WriteBufferTest {

    private static byte[] bytes(int count, int start) {
        byte[] data = new byte[count];
        for (int i = 0; i < count; i++) {
            data[i] = (byte) (start + i);
        }
        return data;
    }

    @Test
    public void queuedSegmentsAreReadInChunksOfAtMost240Bytes() {
        int[] loads = {0};
        WriteBuffer buffer = new WriteBuffer(() -> loads[0]++);
        byte[] first = bytes(500, 0);
        byte[] second = bytes(30, 7);
        buffer.enqueue(first);
        buffer.enqueue(second);
        assertEquals(1, loads[0]);

        assertArrayEquals(Arrays.copyOfRange(first, 0, 240), buffer.readChunk());
        assertArrayEquals(Arrays.copyOfRange(first, 240, 480), buffer.readChunk());
        assertFalse(buffer.isEmpty());
        assertArrayEquals(Arrays.copyOfRange(first, 480, 500), buffer.readChunk());
        assertTrue(buffer.isEmpty());

        buffer.dequeue();
        assertEquals(2, loads[0]);
        assertArrayEquals(second, buffer.readChunk());
        assertTrue(buffer.isEmpty());
    }

    @Test
    public void newChunkSizeTakesEffectFromTheNextSegment() {
        WriteBuffer buffer = new WriteBuffer(() -> { });
        buffer.enqueue(bytes(300, 0));
        buffer.enqueue(bytes(50, 0));
        buffer.setChunkSize(20);
        assertEquals(240, buffer.readChunk().length);
        assertEquals(60, buffer.readChunk().length);
        buffer.dequeue();
        assertEquals(20, buffer.readChunk().length);
    }

    @Test
    public void smallChunksAreCappedAt512Bytes() {
        WriteBuffer buffer = new WriteBuffer(() -> { });
        buffer.enqueue(bytes(600, 0));
        assertEquals(512, buffer.readSmallChunk(true).length);
        assertEquals(88, buffer.readSmallChunk(true).length);
        assertTrue(buffer.isEmpty());
    }
}
