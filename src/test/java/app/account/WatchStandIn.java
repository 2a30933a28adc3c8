package app.account;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.cylalia.lib_core.bean.music.MusicList;
import com.cylalia.lib_core.bean.music.SendMusic;
import com.cylalia.lib_core.mvp.view.service.DataService;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;

import app.ble.command.BleUuids;
import app.taldarex.AtkL1Packet;
import app.taldarex.BleFrame;
import app.taldarex.BleL2Frame;

/**
 * Test support: the watch as a device. It advertises as an ATK watch (type 9), offers the GATT
 * service the app looks for (UUID_07, one characteristic the app writes to and hears from), and,
 * through Robolectric's GATT shadow, answers each ATK request the app writes with the frame the
 * app's own codec (AtkL1Packet) reads, built from the values a test gives it. Made as type 10 it
 * speaks ATK as type 9 does. Made with another type it plays a watch of the other family (every
 * type but 6, 9 and 10): service UUID_01, written on UUID_02 and heard on UUID_03, speaking
 * BleFrame (see {@link #answer(BleFrame)}).
 */
public final class WatchStandIn extends BluetoothGattCallback {

    public static final String ADDRESS = "C0:FF:EE:00:00:09";
    public static final String NAME = "ATK Watch";
    /** The advert key BluetoothStateHolder's scan reports as watch type 9. */
    private static final int ATK_ADVERT_KEY = 5745;
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** The level and charging state the watch reports: on 0x8002 key 3 (ATK), on 0x04/0x40 (the other family). */
    public int battery = 80;
    public int charging = 0;
    public String version = "V1.0.7";
    /** Hourly step records of today: hour, steps, metres, kcal. */
    public final List<int[]> steps = new ArrayList<>();
    /** Sleep stages of last night: start and end in minutes from yesterday's midnight, stage. */
    public final List<int[]> sleep = new ArrayList<>();
    /** Heart-rate readings of today: minute of the day, beats per minute. */
    public final List<int[]> heartRates = new ArrayList<>();
    /** The reading a measurement the app starts (0x8003 key 7) ends with. */
    public int measuredHeartRate = 72;
    /** The songs on the watch, each its name and singer, listed when the app asks (0x9001 key 0). */
    public final List<String[]> songs = new ArrayList<>();
    /**
     * Each track that reached the watch's music area whole: read back from the flash when the app
     * ends its transfer (0x9001 key 4) and kept if its MD5 matches, as the app packed it (info,
     * audio, MD5). Its song then joins the list.
     */
    public final List<byte[]> tracks = new ArrayList<>();
    /** Each file the app sent through the file transfer (0x8020), as the watch put it together. */
    public final List<byte[]> files = new ArrayList<>();
    /** Packets in a group of a file transfer: the watch confirms each group, checking its CRC. */
    public int groupSize = 4;
    /** Each image the app pushed (0x8018 photo transfer, or the 0x8023 resource sent as a file) that arrived whole. */
    public final List<byte[]> images = new ArrayList<>();

    /** Every ATK frame the app wrote, read back with the app's codec. */
    public final List<AtkL1Packet> received = new ArrayList<>();
    /** The frames of the watch's other protocol (BleFrame) the app wrote, as written. */
    public final List<byte[]> bleFrames = new ArrayList<>();
    /** A silent watch takes every frame but answers none. */
    public boolean silent;
    /** The watch type it plays: 9 or 10 (ATK), or one of the other family. */
    public final int type;
    /** Whether it speaks ATK, as the app does to types 9 and 10. */
    private final boolean atk;
    /** Each dial pushed to a watch of the other family (0x16/0x05, then 0x14/0x03) that arrived whole. */
    public final List<byte[]> dials = new ArrayList<>();
    /**
     * Each dial info the app sent (0x8021 key 0: the names the watch gave the two images sent
     * before it as files, 0x8020, then mode, style, colour and positions), on each style pick and
     * at the end of a free watch face's push.
     */
    public final List<byte[]> dialInfos = new ArrayList<>();
    /** Each clock image of a watch-face push (0x8014: the thumbnail, then the background) that arrived whole. */
    public final List<byte[]> clockImages = new ArrayList<>();
    /** Each watch-face config (0x8014 key 4: the styles picked) the app sent after its images. */
    public final List<byte[]> clockConfigs = new ArrayList<>();

    private final Handler air = new Handler(Looper.getMainLooper());
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    /** The BleFrame being put together from the chunks the app writes. */
    private final ByteArrayOutputStream frameIn = new ByteArrayOutputStream();
    /** The characteristic the app writes to, and the one it hears from (the same one on ATK). */
    private final BluetoothGattCharacteristic link;
    private final BluetoothGattCharacteristic notifier;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private int sequence = 1;
    /**
     * The file being received (0x8020), the length its header announced, the running CRC of its
     * packets, and the length and CRC as of its last confirmed group.
     */
    private ByteArrayOutputStream file;
    private int fileLength;
    private int fileCrc;
    private int confirmedLength;
    private int confirmedCrc;
    /** The watch's flash, as the ATK transfer (0x800a, 0x800b) writes and reads it: address to byte. */
    private final Map<Integer, Byte> flash = new HashMap<>();
    /** The music area of the flash: one window per song, in the order of the list. */
    private static final int MUSIC_START = 0x200000;
    private static final int MUSIC_WINDOW = 0x40000;
    /** The length of the track whose window the app was last given, its MD5 included; 0 when none. */
    private int trackLength;
    /** The image being received (0x8018) at the size its info announced, and the CRC announced for it (0x8018, 0x8023). */
    private byte[] image;
    private int imageCrc;
    /** The dial being received and the size its start announced. */
    private ByteArrayOutputStream dial;
    private int dialLength;
    /** The clock image's info (0x8014 key 1) and the image being received at the size it announced. */
    private byte[] clockInfo;
    private byte[] clockImage;

    public WatchStandIn() {
        this(9);
    }

    public WatchStandIn(int type) {
        this.type = type;
        atk = type == 9 || type == 10;
        link = characteristic(atk ? BleUuids.UUID_08 : BleUuids.UUID_02);
        notifier = atk ? link : characteristic(BleUuids.UUID_03);
    }

    private static BluetoothGattCharacteristic characteristic(UUID uuid) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ);
        characteristic.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_WRITE | BluetoothGattDescriptor.PERMISSION_READ));
        return characteristic;
    }

    /**
     * The app's link is a process-wide singleton: released and dropped so the next test connects
     * afresh, once no heartbeat loop of a type-10 link can ask for it again.
     */
    public static void forgetLink() throws Exception {
        endHeartbeatLoops();
        BluetoothStateHolder.getInstance().release();
        java.lang.reflect.Field instance = BluetoothStateHolder.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AtkL1Packet.pendingPacket = null;
    }

    /**
     * A type-10 watch's connect runs DataService's heartbeat loop on AppUtils.executor, which the
     * service's destroy does not end. Every 25 s it asks BluetoothStateHolder.getInstance(), and so
     * would build one between later tests, where there is no application and it throws. The loop
     * ends, as it is written, by throwing on an interrupt; that throw is its end, not a fault.
     */
    private static void endHeartbeatLoops() throws InterruptedException {
        List<Thread> loops = new ArrayList<>();
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().equals(DataService.class.getName()) && frame.getMethodName().equals("runHeartbeatLoop")) {
                    thread.getKey().setUncaughtExceptionHandler((ended, interrupt) -> { });
                    loops.add(thread.getKey());
                    break;
                }
            }
        }
        for (Thread loop : loops) {
            loop.interrupt();
        }
        for (Thread loop : loops) {
            loop.join(5000);
            assertFalse(loop.isAlive());
        }
    }

    /** The phone's Bluetooth on, and the app allowed to scan and connect. */
    public static void bluetoothOn(Application app) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
    }

    /** As a bind before left the app: this watch (type 9) bound to the account, its session key kept. */
    public static void boundBefore(Application app) {
        SPUtils.put(app, "WATCH", 9);
        SPUtils.put(app, "bind_device", true);
        SPUtils.put(app, "mac", ADDRESS);
        SPUtils.put(app, "bind_device_server_sessionkey", "00112233445566778899aabbccddeeff");
    }

    public static BluetoothDevice device() {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
    }

    /** The watch's advert reaches every scan the app is running. */
    public void advertise() {
        byte[] name = NAME.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        record.write(new byte[]{2, 0x01, 0x06}, 0, 3);
        record.write(name.length + 1);
        record.write(0x09);
        record.write(name, 0, name.length);
        record.write(new byte[]{5, (byte) 0xFF, (byte) (ATK_ADVERT_KEY & 0xff), (byte) (ATK_ADVERT_KEY >> 8), 0x01, 0x02}, 0, 6);
        ScanResult result = new ScanResult(device(), ScanRecord.parseFromBytes(record.toByteArray()), -50, 0L);
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(result);
    }

    /** Takes the link the app opened to the watch: its service is found and its frames are heard. */
    public void acceptConnection() {
        List<BluetoothGatt> gatts = shadowOf(device()).getBluetoothGatts();
        gatt = gatts.get(gatts.size() - 1);
        BluetoothGattService service = new BluetoothGattService(atk ? BleUuids.UUID_07 : BleUuids.UUID_01,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(link);
        if (notifier != link) {
            service.addCharacteristic(notifier);
        }
        shadowOf(gatt).addDiscoverableService(service);
        app = shadowOf(gatt).getGattCallback();
        shadowOf(gatt).setGattCallback(this);
        shadowOf(gatt).notifyConnection(ADDRESS);
    }

    /** The link drops, as when the watch goes out of range: the app's callback hears it disconnected. */
    public void dropLink() {
        app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
    }

    /** The watch asks the phone to ring (find phone). */
    public void findPhone() {
        notifyApp(frame(0x8003, 3, 0, null));
    }

    /** Raw bytes on the notify characteristic, as the watch sends them. */
    public void notifyApp(byte[] bytes) {
        notifier.setValue(bytes);
        app.onCharacteristicChanged(gatt, notifier);
    }

    /** An ATK frame from the watch: the app's codec with the watch's start byte 0xAA. */
    public byte[] frame(int cmd, int key, int ack, byte[] payload) {
        byte[] bytes = new AtkL1Packet((byte) 0x55, 0, cmd, key, sequence++, ack, 0, 1, payload).toBytes();
        bytes[0] = (byte) 0xAA;
        return bytes;
    }

    /** The frames the app wrote for one command and key. */
    public List<AtkL1Packet> received(int cmd, int key) {
        List<AtkL1Packet> packets = new ArrayList<>();
        for (AtkL1Packet packet : received) {
            if (packet.getCmd() == cmd && packet.getKey() == key) {
                packets.add(packet);
            }
        }
        return packets;
    }

    /** The app writes a frame in chunks; the next chunk is written from within the app's callback. */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        byte[] chunk = characteristic.getValue();
        // A BleFrame starts with the same byte as an ATK request on this watch, but sets its packet
        // flag (bit 5 of the second byte), which no ATK request sets; it is whole at the length its
        // header gives.
        if (frameIn.size() > 0 || incoming.size() == 0 && chunk.length > 1 && (chunk[1] & 0x20) != 0) {
            frameIn.write(chunk, 0, chunk.length);
            byte[] bytes = frameIn.toByteArray();
            BleFrame frame = new BleFrame();
            frame.parse(bytes);
            if (bytes.length >= BleFrame.HEADER_SIZE + frame.getLength()) {
                frameIn.reset();
                bleFrames.add(bytes);
                if (!atk) {
                    air.post(() -> answer(frame));
                }
            }
            app.onCharacteristicWrite(gatt, characteristic, status);
            return;
        }
        incoming.write(chunk, 0, chunk.length);
        byte[] bytes = incoming.toByteArray();
        if (bytes.length >= AtkL1Packet.HEADER_LENGTH
                && bytes.length >= AtkL1Packet.HEADER_LENGTH + ((bytes[10] & 0xff) | (bytes[11] & 0xff) << 8)) {
            incoming.reset();
            bytes[0] = (byte) 0xAA;
            AtkL1Packet request = AtkL1Packet.parse(bytes);
            if (request != null) {
                received.add(request);
                air.post(() -> answer(request));
            }
        }
        app.onCharacteristicWrite(gatt, characteristic, status);
    }

    /**
     * Each request is acknowledged with its own header (its version nibble 0, which the ATK
     * transfer reads as the result), a request for data (battery, device info, measurement start,
     * a track's music window) carrying it in that answer. The sync request (0x8004 key 10) is
     * followed by today's step, sleep and heart-rate history; a started measurement by its reading
     * and its end.
     */
    private void answer(AtkL1Packet request) {
        int cmd = request.getCmd();
        int key = request.getKey();
        if (silent) {
            return;
        }
        byte[] payload = null;
        // The image's info and CRC, a dial info and a watch-face push are answered on other
        // commands (0x8014, 0x8028, 0x8023, 0x8015); their own command gets the ack alone, status 1
        // and no payload, which DataService drops before any reader.
        int status = 0;
        if (cmd == 0x8018 && key == 1 || cmd == 0x8023) {
            receiveImage(cmd, key, request.getPayload());
            status = 1;
        } else if (cmd == 0x8021 && key == 0) {
            receiveDialInfo(request.getPayload());
            status = 1;
        } else if (cmd == 0x8014) {
            receiveWatchFace(key, request.getPayload());
            status = 1;
        } else if (cmd == 0x8002 && key == 3) {
            payload = new byte[]{(byte) battery, (byte) charging};
        } else if (cmd == 0x8002 && key == 0) {
            payload = version.getBytes(StandardCharsets.UTF_8);
        } else if (cmd == 0x8003 && key == 7) {
            payload = new byte[]{request.getPayload()[0]};
        } else if (cmd == 0x8001 && key == 17 || cmd == 0x9001 && key == 1) {
            // The new name back; the play mode the app set after a list.
            payload = request.getPayload();
        } else if (cmd == 0x9001 && key == 0) {
            payload = new byte[4];
            NumberUtils.putShort(payload, NumberUtils.putShort(payload, 0, (short) songs.size()), (short) songs.size());
        } else if (cmd == 0x8020 || cmd == 0x801A && key == 2) {
            payload = receiveFile(key, request.getPayload());
        } else if (cmd == 0x800A || cmd == 0x800B) {
            payload = flash(key, request.getPayload());
        } else if (cmd == 0x8018 && key == 2) {
            receiveImage(cmd, key, request.getPayload());
        } else if (cmd == 0x9001 && key == 2) {
            payload = musicWindow(request.getPayload());
        } else if (cmd == 0x9001 && key == 4) {
            receiveTrack();
        }
        byte[] reply = new AtkL1Packet((byte) 0x55, 0, cmd, key, request.getSequenceId(), 1, status, request.getVersion(), payload).toBytes();
        reply[0] = (byte) 0xAA;
        notifyApp(reply);
        if (cmd == 0x9001 && key == 0) {
            for (int i = 0; i < songs.size(); i++) {
                notifyApp(frame(0x9001, 1, 0, song(i)));
            }
        } else if (cmd == 0x8020 && key == 0 && payload[0] == 0) {
            // Ready: result 0, no delay between packets, the group size.
            notifyApp(frame(0x8024, 0, 0, new byte[]{0, 0, (byte) groupSize}));
        } else if (cmd == 0x8020 && key == 1 && request.getPayload()[6] == 1) {
            // A group's last packet carries the CRC of the file so far: a match confirms the group
            // (result 0), a mismatch asks for it again (result 1).
            byte[] confirm = new byte[5];
            confirm[0] = (byte) (NumberUtils.readUnsignedShortLe(request.getPayload(), 4) == fileCrc ? 0 : 1);
            NumberUtils.putInt(confirm, 1, NumberUtils.readInt(request.getPayload(), 0));
            byte[] bytes = file.toByteArray();
            if (confirm[0] == 0) {
                confirmedLength = bytes.length;
                confirmedCrc = fileCrc;
            } else {
                file.reset();
                file.write(bytes, 0, confirmedLength);
                fileCrc = confirmedCrc;
            }
            if (confirmedLength == fileLength) {
                files.add(bytes);
            }
            notifyApp(frame(0x8024, 1, 0, confirm));
        } else if (cmd == 0x8004 && key == 10) {
            notifyApp(frame(0x8004, 2, 0, history(today(), steps, 7)));
            notifyApp(frame(0x8004, 0, 0, history(today(), sleep, 5)));
            notifyApp(frame(0x8004, 3, 0, history(today(), heartRates, 3)));
        } else if (cmd == 0x8003 && key == 7 && request.getPayload()[0] == 1) {
            Calendar now = Calendar.getInstance();
            int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
            notifyApp(frame(0x8004, 3, 0, history(today(), Arrays.asList(new int[]{minute, measuredHeartRate}), 3)));
            notifyApp(frame(0x8003, 7, 0, new byte[]{2}));
        }
    }

    /**
     * A watch of the other family acknowledges each frame with its header back, the ack bit set,
     * as BleConnection.isResponse reads it. It answers a dial's start (0x16/0x05: 1, 1, the size)
     * with 0x16/0x06 and each of its packets (0x14/0x03: count, index, length, CRC, data, as
     * DialUpgradeActivity sends them) with 0x14/0x04, keeping the dial when its last packet ends
     * it whole: every packet matching its CRC, at the size announced. The battery request the
     * app's sync sends (0x04/0x40) is answered on 0x04/0x40 with the level and the charging
     * state, the value bytes DataService.onDataReceived reads (body[5] and body[6]).
     */
    private void answer(BleFrame request) {
        if (silent) {
            return;
        }
        notifyApp(new BleFrame().buildHeader(0, 1, request.getSequenceId(), null));
        byte[] body = request.getPayload();
        if (body[0] == 0x16 && body[2] == 0x05) {
            dial = new ByteArrayOutputStream();
            dialLength = NumberUtils.readInt(body, 7);
            notifyApp(bleFrame(0x16, 0x06, null));
        } else if (body[0] == 0x14 && body[2] == 0x03) {
            byte[] data = Arrays.copyOfRange(body, 13, body.length);
            if (NumberUtils.calcCrc(data) == NumberUtils.readUnsignedShortLe(body, 11)) {
                dial.write(data, 0, data.length);
            }
            if (NumberUtils.readUnsignedShortLe(body, 7) == NumberUtils.readUnsignedShortLe(body, 5) && dial.size() == dialLength) {
                dials.add(dial.toByteArray());
            }
            notifyApp(bleFrame(0x14, 0x04, null));
        } else if (body[0] == 0x04 && body[2] == 0x40) {
            notifyApp(bleFrame(0x04, 0x40, new byte[]{(byte) battery, (byte) charging}));
        }
    }

    /** A BleFrame from a watch of the other family: its class, command and value (none when null). */
    private byte[] bleFrame(int commandClass, int command, byte[] value) {
        byte[] frame = new BleL2Frame().buildFrame((byte) commandClass, (byte) command, value);
        return NumberUtils.concat(new BleFrame().buildHeader(0, 0, sequence++, frame), frame);
    }

    /** A song of the list answer (0x9001 key 1): its index, the count, its length, then the song as the app packs one. */
    private byte[] song(int index) {
        MusicList song = new MusicList();
        song.setIndex(index);
        song.setId(index + 1);
        song.setName(songs.get(index)[0]);
        song.setSinger(songs.get(index)[1]);
        byte[] packed = song.unPack();
        byte[] payload = new byte[6 + packed.length];
        int offset = NumberUtils.putShort(payload, NumberUtils.putShort(payload, 0, (short) index), (short) songs.size());
        NumberUtils.putShort(payload, offset, (short) packed.length);
        System.arraycopy(packed, 0, payload, 6, packed.length);
        return payload;
    }

    /**
     * A track offered (0x9001 key 2: index, length of its info and audio) is given the window past
     * the songs the watch holds, as the app reads it (SendMusic): that slot as the file's flag, the
     * window's start and end, type 2 (the ATK transfer on 0x800B) and function 0 (its header and
     * MD5 compared, then written).
     */
    private byte[] musicWindow(byte[] request) {
        trackLength = NumberUtils.readInt(request, 1) + 16;
        SendMusic window = new SendMusic();
        window.setFileFlag(songs.size());
        window.setStartAddress(MUSIC_START + songs.size() * MUSIC_WINDOW);
        window.setEndAddress(window.getStartAddress() + MUSIC_WINDOW);
        window.setOtaType(2);
        return window.unPack();
    }

    /** The transfer's end (0x9001 key 4): the track in the last window given is kept if whole, and its song listed. */
    private void receiveTrack() {
        int start = MUSIC_START + songs.size() * MUSIC_WINDOW;
        byte[] track = new byte[trackLength];
        for (int i = 0; i < track.length; i++) {
            track[i] = flash.getOrDefault(start + i, (byte) 0);
        }
        trackLength = 0;
        if (NumberUtils.checkMd5(track)) {
            tracks.add(track);
            MusicList song = new MusicList();
            song.pack(track);
            songs.add(new String[]{song.getName(), song.getSinger()});
        }
    }

    /**
     * The file transfer: the header (key 0: length, CRC, packet count, format) starts a file, the
     * packets (key 1: group, CRC, last flag, data) fill it, and each is answered with result 0, as
     * is the route's arrival (0x801A key 2). A header short of its fields is refused (result 1).
     */
    private byte[] receiveFile(int key, byte[] request) {
        if (key == 0 && (request == null || request.length < 11)) {
            return new byte[]{1};
        } else if (key == 0) {
            file = new ByteArrayOutputStream();
            fileLength = NumberUtils.readInt(request, 0);
            fileCrc = confirmedCrc = 0xFFFF;
            confirmedLength = 0;
        } else if (key == 1) {
            byte[] data = Arrays.copyOfRange(request, 7, request.length);
            file.write(data, 0, data.length);
            fileCrc = NumberUtils.crc16Update(data, fileCrc);
        }
        return new byte[]{0};
    }

    /**
     * The image transfer. Older firmware: the info (0x8018 key 1: big-endian size, CRC, type, name)
     * is answered ready (0x8014 key 1, result 1), the data (key 2: big-endian offset, 200 bytes) is
     * put together, and once whole and matching its CRC the watch answers done (result 2), else
     * result 0. Newer firmware: the image's CRC (0x8023 key 0) is kept and answered 0, send it
     * (0x8028 key 0); the file that follows (0x8020) is checked against it when its record (0x8023
     * key 1) arrives, answered 0 on a match and 1 otherwise (0x8028 key 1).
     */
    private void receiveImage(int cmd, int key, byte[] request) {
        if (cmd == 0x8018 && key == 1) {
            image = new byte[ByteBuffer.wrap(request).getInt(0)];
            imageCrc = ByteBuffer.wrap(request).getChar(4);
            notifyApp(frame(0x8014, 1, 0, new byte[]{0, 1}));
        } else if (cmd == 0x8018) {
            if (fill(image, request)) {
                boolean whole = NumberUtils.checksum(image) == imageCrc;
                if (whole) {
                    images.add(image);
                }
                air.post(() -> notifyApp(frame(0x8014, 1, 0, new byte[]{0, (byte) (whole ? 2 : 0)})));
            }
        } else if (key == 0) {
            imageCrc = NumberUtils.readUnsignedShortLe(request, 0);
            notifyApp(frame(0x8028, 0, 0, new byte[]{0}));
        } else {
            byte[] file = files.isEmpty() ? null : files.get(files.size() - 1);
            boolean whole = file != null && NumberUtils.checksum(file) == imageCrc;
            if (whole) {
                images.add(file);
            }
            notifyApp(frame(0x8028, 1, 0, new byte[]{(byte) (whole ? 0 : 1)}));
        }
    }

    /**
     * Puts an image's data frame (big-endian offset, then its bytes) into {@code image}, as the
     * image transfer and the watch-face push send it; true once it reaches the image's end.
     */
    private static boolean fill(byte[] image, byte[] request) {
        int offset = ByteBuffer.wrap(request).getInt(0);
        int length = Math.min(request.length - 4, image.length - offset);
        System.arraycopy(request, 4, image, offset, length);
        return offset + length == image.length;
    }

    /**
     * The watch-face push. Each clock image's info (0x8014 key 1: big-endian size, CRC, its phase
     * at byte 7, name) is answered ready (0x8015 key 1: phase, 1); its data (key 2: big-endian
     * offset, 200 bytes) is put together, and once at the size announced it is kept if its CRC
     * matches and answered (0x8015 key 3: phase, 1 if whole, else 0). The config (key 4) is kept
     * and answered done (0x8015 key 4: 1).
     */
    private void receiveWatchFace(int key, byte[] request) {
        if (key == 1) {
            clockInfo = request;
            clockImage = new byte[ByteBuffer.wrap(request).getInt(0)];
            notifyApp(frame(0x8015, 1, 0, new byte[]{request[7], 1}));
        } else if (key == 2) {
            if (fill(clockImage, request)) {
                boolean whole = NumberUtils.checksum(clockImage) == ByteBuffer.wrap(clockInfo).getChar(4);
                if (whole) {
                    clockImages.add(clockImage);
                }
                air.post(() -> notifyApp(frame(0x8015, 3, 0, new byte[]{clockInfo[7], (byte) (whole ? 1 : 0)})));
            }
        } else if (key == 4) {
            clockConfigs.add(request);
            notifyApp(frame(0x8015, 4, 0, new byte[]{1}));
        }
    }

    /**
     * The ATK transfer on the watch's flash: init (key 0) answers the buffer address (the file's
     * start address), the packet size and result 0; a write (key 1: address, data) stores the data
     * and answers its address, size and result 0, and two bytes the app does not read; a read
     * (key 2: from, to) answers the address and the bytes held there.
     */
    private byte[] flash(int key, byte[] request) {
        byte[] payload = null;
        if (key == 0) {
            payload = new byte[8];
            NumberUtils.putShort(payload, NumberUtils.putInt(payload, 0, NumberUtils.readInt(request, 2)), (short) 488);
        } else if (key == 1) {
            int address = NumberUtils.readInt(request, 0);
            for (int i = 4; i < request.length; i++) {
                flash.put(address + i - 4, request[i]);
            }
            payload = new byte[10];
            NumberUtils.putShort(payload, NumberUtils.putInt(payload, 0, address), (short) (request.length - 4));
        } else if (key == 2) {
            int from = NumberUtils.readInt(request, 0);
            payload = new byte[4 + NumberUtils.readInt(request, 4) - from];
            NumberUtils.putInt(payload, 0, from);
            for (int i = 4; i < payload.length; i++) {
                payload[i] = flash.getOrDefault(from + i - 4, (byte) 0);
            }
        }
        return payload;
    }

    /**
     * A dial info (0x8021 key 0) is kept and answered with its result, 0x8023 key 0 [0] (set),
     * which the app reads as the end of a free watch face's push; on 0x8021, which the app reads as
     * a file's result, it gets only the status-1 ack.
     */
    private void receiveDialInfo(byte[] request) {
        dialInfos.add(request);
        notifyApp(frame(0x8023, 0, 0, new byte[]{0}));
    }

    private static Calendar today() {
        return Calendar.getInstance();
    }

    /**
     * A day's history answer (0x8004): the day (year - 2000, month, day), then little-endian
     * records: steps 7 bytes (hour, steps, metres, kcal), sleep 5 bytes (start and end minute, stage),
     * heart rate 3 bytes (minute of the day, bpm).
     */
    private static byte[] history(Calendar day, List<int[]> records, int recordSize) {
        byte[] payload = new byte[3 + records.size() * recordSize];
        payload[0] = (byte) (day.get(Calendar.YEAR) - 2000);
        payload[1] = (byte) (day.get(Calendar.MONTH) + 1);
        payload[2] = (byte) day.get(Calendar.DAY_OF_MONTH);
        int offset = 3;
        for (int[] record : records) {
            if (recordSize == 7) {
                payload[offset] = (byte) record[0];
                putShort(payload, offset + 1, record[1]);
                putShort(payload, offset + 3, record[2]);
                putShort(payload, offset + 5, record[3]);
            } else if (recordSize == 5) {
                putShort(payload, offset, record[0]);
                putShort(payload, offset + 2, record[1]);
                payload[offset + 4] = (byte) record[2];
            } else {
                putShort(payload, offset, record[0]);
                payload[offset + 2] = (byte) record[1];
            }
            offset += recordSize;
        }
        return payload;
    }

    private static void putShort(byte[] bytes, int offset, int value) {
        bytes[offset] = (byte) (value & 0xff);
        bytes[offset + 1] = (byte) (value >> 8 & 0xff);
    }

    // The rest of the link is passed on to the app's callback unchanged.

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        app.onConnectionStateChange(gatt, status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        app.onServicesDiscovered(gatt, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        app.onDescriptorWrite(gatt, descriptor, status);
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        app.onMtuChanged(gatt, mtu, status);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
        app.onCharacteristicRead(gatt, characteristic, value, status);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        app.onCharacteristicRead(gatt, characteristic, status);
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status, byte[] value) {
        app.onDescriptorRead(gatt, descriptor, status, value);
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        app.onDescriptorRead(gatt, descriptor, status);
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        app.onReadRemoteRssi(gatt, rssi, status);
    }

    @Override
    public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
        app.onPhyUpdate(gatt, txPhy, rxPhy, status);
    }

    @Override
    public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
        app.onPhyRead(gatt, txPhy, rxPhy, status);
    }

    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        app.onReliableWriteCompleted(gatt, status);
    }
}
