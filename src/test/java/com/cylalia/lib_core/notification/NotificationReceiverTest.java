package com.cylalia.lib_core.notification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.UserOperationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

/** A phone notification of an enabled app reaches the connected watch as a message frame. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApp.class)
public class NotificationReceiverTest {

    private ConnectedWatch.RecordingSender sender;
    private NotificationReceiver receiver;

    /** A watch of type 7 takes notifications in the byte encoding. */
    @Before
    public void connectWatch() throws Exception {
        sender = ConnectedWatch.connect(7);
        receiver = Robolectric.setupService(NotificationReceiver.class);
    }

    @After
    public void forgetWatch() throws Exception {
        UserOperationManager.get().resetDeviceAdapterData();
        ConnectedWatch.forget();
    }

    private static StatusBarNotification posted(String packageName, String title, String text) {
        Notification notification = new Notification.Builder(MyApp.getInstance(), "chat")
                .setContentTitle(title)
                .setContentText(text)
                .build();
        return new StatusBarNotification(packageName, packageName, 1, "tag", 0, 0, 0, notification,
                Process.myUserHandle(), System.currentTimeMillis());
    }

    @Test
    public void weChatMessageIsSentAsItsTypeByteAndUtf16Text() {
        receiver.onNotificationPosted(posted("com.tencent.mm", "Alice", "Hi"));

        assertEquals(1, sender.commands.size());
        assertArrayEquals(ConnectedWatch.frame(0x03, "Alice : Hi".getBytes(StandardCharsets.UTF_16LE)),
                sender.commands.get(0));
    }

    /** Without multi-packet support the text is cut to 64 characters and "...". */
    @Test
    public void longTextIsCutToSixtyFourCharactersWithoutMultiPacketSupport() {
        receiver.onNotificationPosted(posted("com.tencent.mm", "", repeat('a', 100)));

        byte[] frame = sender.commands.get(0);
        assertEquals(repeat('a', 64) + "...", new String(frame, 1, frame.length - 1, StandardCharsets.UTF_16LE));
    }

    /**
     * With multi-packet support the text goes out in 200-byte packets, at most three, its encoding
     * capped at 560 bytes whose last bytes become "...".
     */
    @Test
    public void multiPacketTextIsSplitIntoAtMostThreePacketsOfTwoHundredBytes() {
        DeviceAdapterData adapterData = new DeviceAdapterData();
        adapterData.setNotifyMultiPacket(true);
        UserOperationManager.get().setDeviceAdapterData(adapterData);

        receiver.onNotificationPosted(posted("com.whatsapp.w4b", "", repeat('b', 400)));

        assertEquals(0, sender.commands.size());
        assertEquals(3, sender.framedHeaders.size());
        assertArrayEquals(new int[]{0x07, 0, 0, 200, 560}, sender.framedHeaders.get(0));
        assertArrayEquals(new int[]{0x07, 1, 200, 200, 560}, sender.framedHeaders.get(1));
        assertArrayEquals(new int[]{0x07, 2, 400, 160, 560}, sender.framedHeaders.get(2));
        assertEquals(repeat('b', 77) + "...", new String(sender.framedChunks.get(2), StandardCharsets.UTF_16LE));
    }

    /** The same text from the same app within a second is sent once. */
    @Test
    public void repeatWithinASecondIsDropped() {
        receiver.onNotificationPosted(posted("com.tencent.mm", "Alice", "Hi"));
        receiver.onNotificationPosted(posted("com.tencent.mm", "Alice", "Hi"));

        assertEquals(1, sender.commands.size());
    }

    static String repeat(char c, int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(c);
        }
        return builder.toString();
    }
}
