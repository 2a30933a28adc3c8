/*
 * Builds the byte payloads the phone sends to the watch and hands them to the Bluetooth layer.
 * Most public senders encode their arguments or stored preferences into a byte array and pass it
 * through sendCommand, sendCommandTo or sendCommandAck down to sendFrame. sendFrame wraps the
 * payload in an AtkL1Packet stamped with the shared packetSequence number and gives it to
 * BluetoothStateHolder. Large payloads (photos, contacts, files, clock images) are cut into
 * 204-byte chunks on AppUtils.executor, with progress posted back to the UI thread. Location
 * requests end in a bearing packet, and the two ali handlers parse an incoming packet, run an SM2
 * operation and reply on module 0xb002.
 */
package app.account;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;

import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.common.DataBus;
import com.cylalia.lib_core.common.FileTransferManager;
import com.cylalia.lib_core.common.SportTypeHelper;
import com.cylalia.lib_core.common.SportTypeTable;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.HeWeatherBean;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.ByteUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.GeoUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.MacFormatter;
import com.cylalia.lib_core.tool.MapSelector;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;

import app.taldarex.AtkL1Packet;

import cn.hutool.crypto.SmUtil;

import res.R;

import cn.hutool.crypto.asymmetric.KeyType;
import cn.hutool.crypto.asymmetric.SM2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * File transfers come in pairs on one module: an info packet on key 1 and chunk data on key 2.
 * Photos use 0x8018, contacts 0x8005, named files 0x8015 and wallpaper or clock images 0x8014.
 */
public class DeviceCommandSender {
    public static final String TAG = "";
    /**
     * Holds the sequence number for the next frame. sendFrame stamps the current value on the
     * packet and then increments it, so consecutive sends carry consecutive numbers. The field is
     * written both from the caller's thread and from the executor transfers.
     */
    public int packetSequence = 0x67;

    /**
     * Layout: byte 0 minimum, 1 maximum, 2 icon, 3 current temperature, 4 humidity, 5–8 sunrise
     * and sunset hour and minute, 9 city length, then the city bytes. Doubles narrow toward zero,
     * so -3.7 becomes -3 (0xFD). It is sent on 0x8001 key 0x0D without acknowledgement.
     */
    private void sendWeatherHeader(double minTemp, double maxTemp, double temp, int icon, int sunriseHours, int sunriseMinutes, int sunsetHours, int sunsetMinutes, int humidity) {
        byte[] weatherBytes = new byte[10];
        weatherBytes[0] = (byte) minTemp;
        weatherBytes[1] = (byte) maxTemp;
        weatherBytes[2] = (byte) icon;
        weatherBytes[3] = (byte) temp;
        weatherBytes[4] = (byte) humidity;
        weatherBytes[5] = (byte) sunriseHours;
        weatherBytes[6] = (byte) sunriseMinutes;
        weatherBytes[7] = (byte) sunsetHours;
        weatherBytes[8] = (byte) sunsetMinutes;
        // The city name comes from preferences and falls back to "Beijing" when none is stored.
        String city = (String) SPUtils.get(AppUtils.app, "city", "Beijing");
        String encode = "Unicode";
        // The charset name depends on the SDK level: "UnicodeLittleUnmarked" from API 27 (O_MR1)
        // up, "Unicode" below. sendUserInfo, sendTextPacket, sendStringPacket and
        // sendDetailedWeatherData make the same choice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            encode = "UnicodeLittleUnmarked";
        }
        byte[] cityBytes = new byte[0];
        try {
            cityBytes = city.getBytes(encode);
            // Only the low 8 bits of the length fit in this byte. A five-character name encoded as
            // UTF-16LE gives 10 bytes, but names over 255 encoded bytes would wrap.
            weatherBytes[9] = (byte) cityBytes.length;

            byte[] sendBytes = new byte[10 + cityBytes.length];
            System.arraycopy(weatherBytes, 0, sendBytes, 0, 10);
            System.arraycopy(cityBytes, 0, sendBytes, 10, cityBytes.length);

            sendCommand(0x8001,0x0D,sendBytes);
        } catch (UnsupportedEncodingException e) {
            // If the charset name is unsupported, only the 10-byte header goes out, with a city
            // length of 0.
            weatherBytes[9] = (byte) 0;
            sendCommand(0x8001,0x0D,weatherBytes);
        }
    }

    /**
     * Acts only on a fix whose error code is 0. It rounds the bearing from the fix to the fixed
     * second point given to GeoUtils.calculateBearing (293.6 becomes 294), sends it, then stops
     * and destroys the client so it is not reused. On a failed fix nothing is sent and the client
     * is left running.
     */
    private void onQiblaLocation(AMapLocationClient mLocationClient, AMapLocation amapLocation) {
        if (null != amapLocation && amapLocation.getErrorCode() == 0) {
            sendQiblaBearing((int) Math.round(GeoUtils.calculateBearing(amapLocation.getLatitude(), amapLocation.getLongitude(),21.4225,39.8264)));
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }

    /**
     * Posted to the UI thread by transferPhotoData after each chunk. A null listener makes this
     * and notifyPhotoComplete do nothing.
     */
    private static void notifyPhotoProgress(FileTransferManager.ProgressListener listener, int sent, byte[] data) {
        if (listener != null) {
            listener.computeProgress(sent, data.length);
        }
    }

    private static void notifyPhotoComplete(FileTransferManager.ProgressListener listener, byte[] data) {
        if (listener != null) {
            listener.onSent(data.length);
        }
    }

    /**
     * 图片分包发送：每包前4字节为偏移，后200字节为数据
     */
    private void transferPhotoData(byte[] data, FileTransferManager.ProgressListener listener) {
        // Each 204-byte chunk holds the big-endian start offset in bytes 0–3 and up to 200 data
        // bytes after it. The last chunk is still 204 bytes, with zero padding. Example: 450 bytes
        // go out as chunks at offsets 0, 200 and 400, and the last carries 50 data bytes followed
        // by 150 zeros.
        int offset = 0;
        // A null array skips the loop and goes straight to the completion callback.
        while (data != null && offset < data.length) {
            byte[] chunk = new byte[204];
            // Most significant byte first, so offset 400 (0x190) is written as 00 00 01 90.
            chunk[0] = (byte) (offset >> 24 & 0xff);
            chunk[1] = (byte) (offset >> 16 & 0xff);
            chunk[2] = (byte) (offset >> 8 & 0xff);
            chunk[3] = (byte) (offset & 0xff);
            int remaining = data.length - offset;
            // The tail branch copies only what is left and moves the offset to data.length, which
            // ends the loop.
            if (remaining >= 200) {
                System.arraycopy(data, offset, chunk, 4, 200);
                offset += 200;
            } else {
                System.arraycopy(data, offset, chunk, 4, remaining);
                offset += remaining;
            }
            try {
                // Keeps consecutive chunks at least 6 ms apart. An interrupt becomes a
                // RuntimeException that ends the executor task, and the completion callback is
                // then never posted.
                Thread.sleep(6L);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // The lambda needs an effectively final copy because offset keeps changing. Progress
            // is reported as the end of this chunk before the chunk is queued, so the reported
            // values for 450 bytes are 200, 400 and 450.
            int sent = offset;
            AppUtils.runOnUiThread(() -> notifyPhotoProgress(listener, sent, data));
            // Chunks go out on key 2 with the acknowledgement flag set, pairing with sendPhotoInfo
            // on key 1 of the same module.
            sendCommandAck(0x8018, 2, chunk, true);
        }
        // Posted once after the loop, with the full length, whatever the listener did with the
        // progress calls.
        AppUtils.runOnUiThread(() -> notifyPhotoComplete(listener, data));
    }

    /**
     * Uses the same 204-byte chunking and 6 ms spacing as transferPhotoData, but on module 0x8005
     * and with no progress or completion callbacks. Unlike the photo path it has no null check on
     * the array.
     */
    private void transferContactData(byte[] data) {
        int offset = 0;
        while (offset < data.length) {
            byte[] chunk = new byte[204];
            chunk[0] = (byte) (offset >> 24 & 0xff);
            chunk[1] = (byte) (offset >> 16 & 0xff);
            chunk[2] = (byte) (offset >> 8 & 0xff);
            chunk[3] = (byte) (offset & 0xff);
            int remaining = data.length - offset;
            if (remaining >= 200) {
                System.arraycopy(data, offset, chunk, 4, 200);
                offset += 200;
            } else {
                System.arraycopy(data, offset, chunk, 4, remaining);
                offset += remaining;
            }
            try {
                Thread.sleep(6L);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            sendCommandAck(0x8005, 2, chunk, true);
        }
    }

    /**
     * Five bytes: the UV byte, then the first two bytes of each of the pressure and altitude
     * arrays. Both arrays must hold at least two elements. It is sent on 0x8001 key 15.
     */
    private void sendWeatherExtra(byte uvIndex, byte[] pressure, byte[] altitude) {
        sendCommand(0x8001, 15, new byte[]{uvIndex, pressure[0], pressure[1], altitude[0], altitude[1]});
    }

    /**
     * A negative return from computeProgress is taken as a request to stop. The flag it sets is
     * read by the transfer loop on the executor thread.
     */
    private static void notifyFileProgress(FileTransferManager.ProgressListener listener, int sent, byte[] data, AtomicBoolean cancelled) {
        if (listener != null && listener.computeProgress(sent, data.length) < 0) {
            cancelled.set(true);
        }
    }

    private static void notifyFileComplete(FileTransferManager.ProgressListener listener, byte[] data) {
        if (listener != null) {
            listener.onSent(data.length);
        }
    }

    /**
     * Sends chunks in the same format as transferPhotoData, to 0x8014 when clockImage is true and
     * to 0x8015 otherwise. It also supports a listener-driven cancel and a long pause after every
     * 18000 chunks.
     */
    private void transferFileData(byte[] data, FileTransferManager.ProgressListener listener, boolean clockImage) {
        // An AtomicBoolean is used because the flag is set on the UI thread and read on the
        // executor thread.
        AtomicBoolean cancelled = new AtomicBoolean(false);
        int offset = 0;
        int packetCount = 0;
        while (offset < data.length) {
            byte[] chunk = new byte[204];
            chunk[0] = (byte) (offset >> 24 & 0xff);
            chunk[1] = (byte) (offset >> 16 & 0xff);
            chunk[2] = (byte) (offset >> 8 & 0xff);
            chunk[3] = (byte) (offset & 0xff);
            int remaining = data.length - offset;
            if (remaining >= 200) {
                System.arraycopy(data, offset, chunk, 4, 200);
                offset += 200;
            } else {
                System.arraycopy(data, offset, chunk, 4, remaining);
                offset += remaining;
            }
            try {
                Thread.sleep(6L);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // 每发送18000包暂停一次
            if (packetCount >= 18000 && packetCount % 18000 == 0) {
                // packetCount counts chunks already sent, so this runs at 18000, 36000 and so on,
                // before the next chunk. The >= 18000 test keeps packetCount 0, where 0 % 18000 is
                // also 0, from pausing. After 5 s it calls clearSendThread on
                // BluetoothStateHolder.
                try {
                    Thread.sleep(5000L);
                    BluetoothStateHolder.getInstance().clearSendThread();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            int sent = offset;
            AppUtils.runOnUiThread(() -> notifyFileProgress(listener, sent, data, cancelled));
            // The listener runs through AppUtils.runOnUiThread, so the flag can be set after this
            // check. In that case the loop stops at a later chunk.
            if (cancelled.get()) {
                break;
            }
            // clockImage picks the module: 0x8014, where sendWallpaperBin sends its info, or
            // 0x8015, where sendNamedFileInfo sends its info.
            if (clockImage) {
                sendCommandAck(0x8014, 2, chunk, true);
            } else {
                sendCommandAck(0x8015, 2, chunk, true);
            }
            packetCount++;
        }
        // Posted after a cancel as well, since break leaves the loop and reaches this line.
        AppUtils.runOnUiThread(() -> notifyFileComplete(listener, data));
    }

    /**
     * Asks AMap for a single, uncached, latest, high-accuracy fix. The listener hands the result
     * to onQiblaLocation, which sends the bearing and releases the client. Exceptions from the
     * client constructor propagate to requestLocation, which catches them.
     */
    private void requestAmapLocation(final Context context) throws Exception {
        final AMapLocationClient mLocationClient = new AMapLocationClient(context);
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationCacheEnable(false);
        mOption.setOnceLocation(true);
        mOption.setOnceLocationLatest(true);
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //异步获取定位结果
        mLocationClient.setLocationListener(amapLocation -> onQiblaLocation(mLocationClient, amapLocation));
        //设置定位参数
        mLocationClient.setLocationOption(mOption);
        mLocationClient.stopLocation();
        //开始定位
        mLocationClient.startLocation();
    }

    /**
     * Requests one high-accuracy update from the fused provider with a 3 s interval. The callback
     * runs on the main looper.
     */
    private void requestFusedLocation(final Context context) {
        FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        mFusedLocationClient.requestLocationUpdates(
        LocationRequest.create()
        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        .setNumUpdates(1)
        .setInterval(3000L),
        new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // An empty result leaves the callback registered. The first non-empty result uses
                // only its first location and then removes the callback.
                List<Location> locations = locationResult.getLocations();
                if (locations.size() > 0) {
                    int bearing = (int) Math.round(GeoUtils.calculateBearing(locations.get(0).getLatitude(), locations.get(0).getLongitude(),21.4225,39.8264));
                    sendQiblaBearing(bearing);
                    mFusedLocationClient.removeLocationUpdates(this);
                }
            }
        },
        Looper.getMainLooper());
    }

    private void sendWeatherForecast(List<HeWeatherBean.HeWeatherDetail> dailyList) {

        // Watch type 10 gets a six-day forecast and every other type a four-day one. Both go out
        // on 0x8001 key 0x10 with acknowledgement.
        boolean isNova = BluetoothStateHolder.getInstance().getWatchType() == 10;

        if (isNova) {
            byte[] weatherDetail_arr = new byte[18];
            int position = 0;
            // At least 7 daily entries are needed. Index 0 is skipped, so days 1–6 fill 6 × 3 = 18
            // bytes. With fewer entries nothing is sent.
            if (dailyList == null || dailyList.size() < 7) {
                return;
            }

            for (int i = 1; i < 7; i++) {
                HeWeatherBean.HeWeatherDetail heWeatherDetail = dailyList.get(i);
                double tempMin = heWeatherDetail.getTempMin();
                double tempMax = heWeatherDetail.getTempMax();
                int icon = heWeatherDetail.getIcon();
                // Each day takes three bytes: minimum temperature, maximum temperature and icon,
                // with the doubles narrowed toward zero.
                weatherDetail_arr[position++] = (byte) tempMin;
                weatherDetail_arr[position++] = (byte) tempMax;
                weatherDetail_arr[position++] = (byte) icon;
            }
            sendCommandAck(0x8001,0x10,weatherDetail_arr,true);
        }else {
            byte[] weatherDetail_arr = new byte[12];
            int position = 0;

            // At least 5 entries are needed here. Days 1–4 fill 4 × 3 = 12 bytes. With fewer
            // entries nothing is sent.
            if (dailyList == null || dailyList.size() < 5) {
                return;
            }
            for (int i = 1; i < 5; i++) {
                HeWeatherBean.HeWeatherDetail heWeatherDetail = dailyList.get(i);
                double tempMin = heWeatherDetail.getTempMin();
                double tempMax = heWeatherDetail.getTempMax();
                int icon = heWeatherDetail.getIcon();

                weatherDetail_arr[position++] = (byte) tempMin;
                weatherDetail_arr[position++] = (byte) tempMax;
                weatherDetail_arr[position++] = (byte) icon;
            }
            sendCommandAck(0x8001,0x10,weatherDetail_arr,true);
        }

    }

    /**
     * Same as sendFrame with the acknowledgement flag off.
     */
    private void sendRaw(int type, int module, int command, byte[] payload, int attempts) {

        sendFrame(type,module,command,payload,attempts,false);

    }

    /**
     * Every send path ends here. The packet gets 0x55 as its first constructor argument and the
     * current packetSequence. The attempts value is set on the packet, and needAck is passed to
     * BluetoothStateHolder.sendMessage. The sequence is incremented only after the hand-off, so
     * the next frame gets the next number.
     */
    private void sendFrame(int type, int module, int command, byte[] payload, int attempts, boolean needAck) {

        AtkL1Packet packet = new AtkL1Packet((byte) 0x55, type, module, command, packetSequence, payload);

        packet.setAttempts(attempts);

        BluetoothStateHolder.getInstance().sendMessage(packet,needAck);

        packetSequence++;
    }

    /**
     * The most common path: attempts 0 and no acknowledgement flag. The type argument is
     * AtkL1Packet.pendingCount, as in every wrapper below.
     */
    private void sendCommand(int module, int command, byte[] payload) {

        sendCommandTo(module,command,payload,0);

    }

    /**
     * Lets the caller pass an attempts value. The session methods pass
     * DataBus.DataBusType.indexOf, and the SM2 replies pass 0.
     */
    private void sendCommandTo(int module, int command, byte[] payload, int attempts) {

        sendRaw(AtkL1Packet.pendingCount,module,command,payload,attempts);

    }

    private void sendCommandFlagged(int module, int command, byte[] payload, int attempts, boolean needAck) {
        sendFrame(AtkL1Packet.pendingCount,module,command,payload,attempts,needAck);
    }

    /**
     * Attempts 0 with a caller-chosen acknowledgement flag. Every call in this class passes true.
     */
    private void sendCommandAck(int module, int command, byte[] payload, boolean needAck){
        sendCommandFlagged(module,command,payload,0,needAck);
    }

    /**
     * 22 bytes: short fileId, then startAddr, size, blockSize and sectionSize as ints, then short
     * fileIndex and short totalFiles (2 + 16 + 4). Each NumberUtils.put call returns the offset
     * after what it wrote, which chains the fields. The command argument is used as the module,
     * and the key is 0.
     */
    public void sendFileInfo(int command, int fileId, int startAddr, int size, int blockSize, int sectionSize, int fileIndex, int totalFiles) {
        byte[] data = new byte[22];
        int offset = NumberUtils.putShort(data, 0, (short) fileId);
        offset = NumberUtils.putInt(data, offset, startAddr);
        offset = NumberUtils.putInt(data, offset, size);
        offset = NumberUtils.putInt(data, offset, blockSize);
        offset = NumberUtils.putInt(data, offset, sectionSize);
        offset = NumberUtils.putShort(data, offset, (short) fileIndex);
        NumberUtils.putShort(data, offset, (short) totalFiles);
        LogUtils.debug(TAG,
                "" + fileId + ", startAddr = " + startAddr + ",size = " + size + ", blockSize = " + blockSize + ",sectionSize = "
                + sectionSize + ",fileIndex = " + fileIndex + ",totalFiles = " + totalFiles);
        sendCommand(command, 0, data);
    }

    public void sendSportData(byte[] data) {
        sendCommand(0x8010, 4, data);
    }

    public void request8003Sub4() {
        sendCommand(0x8003, 4, null);
    }

    /**
     * Two ints, address and address + 16. For 0x1000 the payload holds 0x1000 and 0x1010. It is
     * sent on key 2 of the given module.
     */
    public void sendAddressBlock(int command, int address) {
        byte[] bytes = new byte[8];
        NumberUtils.putInt(bytes, NumberUtils.putInt(bytes, 0, address), address + 16);
        sendCommand(command, 2, bytes);
    }

    /**
     * 上传gps运动
     * @param wgsLat 纬度
     * @param wgsLon 经度
     * @param sportId 运动id
     * @param speed 速度
     */
    public void sendGpsSport(double distance,double speed,int paceSeconds,double calories){
        LogUtils.info("GPSSport = " +distance + ", "+ speed +", "+ paceSeconds +", "+ calories);
        sendCommand(0x8010,0x03,new byte[]{});
    }

    public void request8000Sub3() {
        sendCommand(0x8000, 3, null);
    }

    /**
     * Two ints, address + startIndex and address + endIndex. Address 0x2000 with indexes 0x10 and
     * 0x80 gives 0x2010 and 0x2080 on key 2.
     */
    public void sendAddressRange(int command, int address, int startIndex, int endIndex) {

        byte[] bytes = new byte[8];

        int offset = NumberUtils.putInt(bytes, 0, startIndex + address);
        NumberUtils.putInt(bytes, offset, address + endIndex);

        sendCommand(command, 0x02, bytes);

    }

    /**
     * Nine bytes: type byte, elapsed seconds as 4 little-endian bytes, paused flag, then three
     * bytes of type codes. It is sent on 0x8010 key 0.
     */
    public void sendSportMode(int sport, int elapsedSeconds, int pausedFlag) {

        // Only the first entry from getCategoryTypes is used, and a category of 4 is sent as 58.
        int sportType = SportTypeHelper.getInstance().getCategoryTypes(sport)[0];

        if (sportType == 4) {
            sportType = 58;
        }

        byte[] data = new byte[9];

        data[0] = (byte) sportType;
        // Little-endian, so 3725 s (0x0E8D) becomes 8D 0E 00 00.
        data[1] = (byte) (elapsedSeconds & 0xff);
        data[2] = (byte) (elapsedSeconds >> 8 & 0xFF);
        data[3] = (byte) (elapsedSeconds >> 16 & 0xFF);
        data[4] = (byte) (elapsedSeconds >> 24 & 0xFF);

        data[5] = (byte) ((pausedFlag) & 0xff);

        // The lookup key is the decimal string of the final type, so 58 is looked up as "58" after
        // the remap. A first code of -1 fills bytes 6–8 with 0xFF. Otherwise byte 6 holds the
        // first code and bytes 7–8 the second, little-endian.
        Pair<Integer, Integer> sportTypeCodes = SportTypeTable.typeCodes.get(String.valueOf(sportType));

        if (sportTypeCodes.first != -1) {
            data[6] = (byte) sportTypeCodes.first.intValue();
            data[7] = (byte) (sportTypeCodes.second & 0xff);
            data[8] = (byte) (sportTypeCodes.second >> 8 & 0xFF);
        } else {
            data[6] = (byte) 0xFF;
            data[7] = (byte) 0xFF;
            data[8] = (byte) 0xFF;
        }

        sendCommand(0x8010, 0x00, data);
    }

    /**
     * Both preferences default to true, which is sent as 0. A stored false is sent as 1.
     */
    public void sendUnitSettings(Context context) {
        byte[] data = new byte[2];
        /**
         * 距离 0x00 公制, 0x01 英制
         * 体温 0x00 摄氏度, 0x01 华氏度
         */
        data[0] = (byte) (!(Boolean) SPUtils.get(context, "metric", Boolean.TRUE) ? 1 : 0);//距离
        data[1] = (byte) (!(Boolean) SPUtils.get(context, "temperature", Boolean.TRUE) ? 1 : 0);//体温
        sendCommand(0x8001, 0x00, data);
    }

    /**
     * Two ints covering the last 16 bytes of the range: end - 16 and end. Address 0x1000 with
     * length 0x100 gives 0x10F0 and 0x1100.
     */
    public void sendAddressTail(int command, int address, int length) {
        byte[] bytes = new byte[8];
        int end = address + length;
        NumberUtils.putInt(bytes, NumberUtils.putInt(bytes, 0, end - 16), end);
        sendCommand(command, 2, bytes);
    }

    public void send8010Sub1(int value) {
        sendCommand(0x8010, 1, new byte[]{(byte) value});
    }

    /**
     * Returns without sending when no server user info is loaded. Otherwise it sends the user
     * packet and then the step goal, in that order.
     */
    public void sendUserProfile(Context context) {
        if (UserOperationManager.get().getServerUserInfo() == null) {
            return;
        }
        boolean male = UserOperationManager.get().getGender() == 1;
        int height = UserOperationManager.get().getHeight();
        int weight = (int) UserOperationManager.get().getWeight();
        int currentYear = DateUtils.getYear(System.currentTimeMillis() / 1000L);
        // The birth year is the text before the first '-', so "1990-05-17" gives 1990.
        int birthYear = Integer.parseInt(UserOperationManager.get().getBirth().split("-")[0]);
        // A birth year equal to or later than the current year gives age 0 instead of a negative
        // value.
        int age = currentYear > birthYear ? currentYear - birthYear : 0;
        // The step goal defaults to 5000 when none is stored. It goes into the user packet and
        // then into sendGoal with goal type 0.
        int stepGoal = (Integer) SPUtils.get(context, "step_goal", 5000);
        sendUserInfo(male, age, height, weight, stepGoal);
        sendGoal(stepGoal, 0);
    }

    public void sendBlockData(int command, byte[] data) {
        sendCommand(command, 1, data);
    }

    public void requestBEAFSub1() {
        sendCommandAck(0xBEAF, 1, null, true);
    }

    /**
     * 17 fixed bytes: gender, age, height, weight, step goal as 4 little-endian bytes, birth year
     * as 2 little-endian bytes, month, day, uid as 4 little-endian bytes and a name length. The
     * name bytes follow. It is sent on 0x8001 key 0x04.
     */
    public void sendUserInfo(boolean male, int age, int height, int weight, int stepGoal) {

        // The birth string must split into at least three parts on '-', or the index or parse
        // calls below throw.
        String[] birthParts = UserOperationManager.get().getBirth().split("-");

        int birthYear = Integer.parseInt(birthParts[0]);
        int birthMonth = Integer.parseInt(birthParts[1]);
        int birthDay = Integer.parseInt(birthParts[2]);
        int uid = UserOperationManager.get().getUid();
        byte[] arrUser = new byte[17];

        arrUser[0] = (byte) (male ? 1 : 0);
        arrUser[1] = (byte) age;
        arrUser[2] = (byte) height;
        arrUser[3] = (byte) weight;
        // Little-endian: 10000 (0x2710) is sent as 10 27 00 00, and birth year 1990 (0x07C6) as C6
        // 07.
        arrUser[4] = (byte) (stepGoal & 0xff);
        arrUser[5] = (byte) (stepGoal >> 8);
        arrUser[6] = (byte) (stepGoal >> 16);
        arrUser[7] = (byte) (stepGoal >> 24);
        arrUser[8] = (byte) (birthYear & 0xff);
        arrUser[9] = (byte) (birthYear >> 8);
        arrUser[10] = (byte) birthMonth;
        arrUser[11] = (byte) birthDay;
        arrUser[12] = (byte) (uid & 0xff);
        arrUser[13] = (byte) (uid >> 8);
        arrUser[14] = (byte) (uid >> 16);
        arrUser[15] = (byte) (uid >> 24);

        String name = UserOperationManager.get().getName();
        // An empty name is replaced by the string_nick_name resource, so a name is always present.
        if(TextUtils.isEmpty(name)){
            name = MyApp.getInstance().getApplicationContext().getString(R.string.string_nick_name);
        }

        String encode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 ? "UnicodeLittleUnmarked" : "Unicode";
        try {
            byte[] nameBytes = name.getBytes(encode);
            // Only the low 8 bits of the encoded name length are stored. The name follows the
            // 17-byte block.
            arrUser[16] = (byte) nameBytes.length;

            byte[] data = new byte[nameBytes.length + 17];
            System.arraycopy(arrUser, 0, data, 0, 17);
            System.arraycopy(nameBytes, 0, data, 17, nameBytes.length);

            sendCommand(0x8001,0x04,data);
        } catch (UnsupportedEncodingException e) {
            // If the charset is unsupported, only the 17 fixed bytes are sent, with a name length
            // of 0.
            arrUser[16] = (byte) 0;
            sendCommand(0x8001,0x04,arrUser);
        }

    }

    public void request8002Sub3() {
        sendCommandAck(0x8002, 3, null, true);
    }

    public void send8003Sub13(boolean enable) {
        sendCommand(0x8003, 13, new byte[]{(byte) (enable ? 1 : 0)});
    }

    /**
     * The timestamp bytes followed by the random bytes, on 0x8000 key 0. send8000Sub2 sends the
     * same joined bytes after an encrypted copy of them.
     */
    public void send8000Sub0(byte[] timestamp, byte[] randomNumber) {
        sendCommand(0x8000, 0, NumberUtils.concat(timestamp, randomNumber));
    }

    public void request8002Sub2() {
        sendCommand(0x8002, 2, null);
    }

    public void sendPhotoData(byte[] data, FileTransferManager.ProgressListener listener) {
        // Runs the chunked transfer on AppUtils.executor and returns at once. Progress and
        // completion arrive later on the UI thread.
        AppUtils.executor.execute(() -> transferPhotoData(data, listener));
    }

    public void sendFileData(byte[] data, FileTransferManager.ProgressListener listener) {
        sendFileDataByType(data, false, listener);
    }

    public void request8002Sub4() {
        sendCommandAck(0x8002, 4, null, true);
    }

    /**
     * Layout: a length byte, the name bytes in the platform default charset, then the value as a
     * short. An empty name still reserves one byte, so "" gives [0, 0, short] and "ab" gives [2,
     * 'a', 'b', short].
     */
    public void send8023Sub1(String name, int value) {
        byte[] bytes = name.getBytes();
        int length = bytes.length;
        if (length == 0) {
            length = 1;
        }
        byte[] data = new byte[length + 3];
        data[0] = (byte) bytes.length;
        System.arraycopy(bytes, 0, data, 1, bytes.length);
        // The short starts right after the name area, which is at least one byte, so it never
        // overwrites the length byte.
        NumberUtils.putShort(data, length + 1, (short) value);
        sendCommand(0x8023, 1, data);
    }

    public void sendFileDataByType(byte[] data, boolean clockImage, FileTransferManager.ProgressListener listener) {
        // Runs transferFileData on AppUtils.executor. clockImage decides whether the chunks go to
        // 0x8014 or 0x8015.
        AppUtils.executor.execute(() -> transferFileData(data, listener, clockImage));
    }

    public void request8002Sub0() {
        sendCommand(0x8002, 0, null);
    }

    /**
     * A 10-byte header: size as 4 big-endian bytes, checksum low 16 bits big-endian, 0, 1, name
     * length as 2 big-endian bytes, then the name. It is sent on 0x8018 key 1 before
     * transferPhotoData sends the chunks on key 2.
     */
    public void sendPhotoInfo(byte[] photo) {
        int size = photo.length;
        int crc = NumberUtils.checksum(photo);
        // The name uses the full checksum in decimal while bytes 4–5 carry only its low 16 bits.
        // Checksum 0x1A2B gives "photo_6699.res" and bytes 1A 2B.
        byte[] fileNameData = ("photo_" + crc + ".res").getBytes();
        int nameLength = fileNameData.length;
        byte[] data = new byte[nameLength + 10];
        data[0] = (byte) (size >> 24 & 0xff);
        data[1] = (byte) (size >> 16 & 0xff);
        data[2] = (byte) (size >> 8 & 0xff);
        data[3] = (byte) (size & 0xff);
        data[4] = (byte) (crc >> 8 & 0xff);
        data[5] = (byte) (crc & 0xff);
        data[6] = (byte) 0;
        // Byte 7 is 1 here and in sendContactFileInfo, 2 in sendNamedFileInfo, and 1 or 0 in
        // sendWallpaperBin.
        data[7] = (byte) 1;
        data[8] = (byte) (nameLength >> 8 & 0xff);
        data[9] = (byte) (nameLength & 0xff);
        System.arraycopy(fileNameData, 0, data, 10, fileNameData.length);
        sendCommand(0x8018, 1, data);
    }

    /**
     * A length byte, then the text in the platform default charset. Text over 255 bytes leaves a
     * wrapped length byte.
     */
    public void send8022Sub1(String text) {
        byte[] bytes = text.getBytes();
        int length = bytes.length;
        byte[] data = new byte[length + 1];
        data[0] = (byte) length;
        System.arraycopy(bytes, 0, data, 1, bytes.length);
        sendCommand(0x8022, 1, data);
    }

    /**
     * Maps the language code from NumberUtils to a watch language number and sends [code, 60, 0]
     * on 0x8001 key 5. Two cases can share a number: "az" and "bs" both give 32, and "he" and "iw"
     * both give 15.
     */
    public void sendLanguage(Context context) {
        String language = NumberUtils.getLanguage();
        String country = NumberUtils.getCountry();
        String displayCountry = Locale.getDefault().getDisplayCountry();
        int languageCode;
        switch (language) {
            case "ar":
                languageCode = 22;
                break;
            case "az":
            case "bs":
                languageCode = 32;
                break;
            case "bg":
                languageCode = 23;
                break;
            case "cs":
                languageCode = 19;
                break;
            case "da":
                languageCode = 16;
                break;
            case "de":
                languageCode = 4;
                break;
            case "el":
                languageCode = 10;
                break;
            default:
                // Languages without their own case land here. For watch type 10 subtype 2 they get
                // 255; for any other watch the missing break falls through into "en" and gives 1.
                if (BluetoothStateHolder.getInstance().getWatchType() == 10 && BluetoothStateHolder.getInstance().getWatchSubType() == 2) {
                    languageCode = 255;
                    break;
                }
                // 其他情况按英文处理
            case "en":
                languageCode = 1;
                break;
            case "es":
                languageCode = 3;
                break;
            case "et":
                languageCode = 41;
                break;
            case "fa":
                languageCode = 31;
                break;
            case "fi":
                languageCode = 26;
                break;
            case "fr":
                languageCode = 6;
                break;
            case "he":
            case "iw":
                languageCode = 15;
                break;
            case "hi":
                languageCode = 35;
                break;
            case "hr":
                languageCode = 38;
                break;
            case "hu":
                languageCode = 21;
                break;
            case "in":
                languageCode = 29;
                break;
            case "it":
                languageCode = 5;
                break;
            case "ja":
                languageCode = 13;
                break;
            case "km":
                languageCode = 43;
                break;
            case "ko":
                languageCode = 28;
                break;
            case "lt":
                languageCode = 40;
                break;
            case "lv":
                languageCode = 39;
                break;
            case "ms":
                languageCode = 33;
                break;
            case "my":
                languageCode = 36;
                break;
            case "nl":
                languageCode = 9;
                break;
            case "no":
                languageCode = 27;
                break;
            case "pl":
                languageCode = 8;
                break;
            case "pt":
                languageCode = 7;
                break;
            case "ro":
                languageCode = 12;
                break;
            case "ru":
                languageCode = 2;
                break;
            case "sk":
                languageCode = 20;
                break;
            case "sl":
                languageCode = 37;
                break;
            case "sr":
                languageCode = 17;
                break;
            case "sv":
                languageCode = 18;
                break;
            case "th":
                languageCode = 24;
                break;
            case "tl":
                languageCode = 42;
                break;
            case "tr":
                languageCode = 11;
                break;
            case "uk":
                languageCode = 25;
                break;
            case "uz":
                languageCode = 34;
                break;
            case "vi":
                languageCode = 30;
                break;
            case "zh":
                languageCode = ("".equalsIgnoreCase(country) ? !"".equals(displayCountry)
                        : !"".equalsIgnoreCase(country) && !"".equalsIgnoreCase(country) && !"".equalsIgnoreCase(country)) ? 0
                        : 14;
                break;
        }
        // The third byte is left at its default of 0.
        byte[] data = new byte[3];
        data[0] = (byte) languageCode;
        data[1] = 60;
        sendCommand(0x8001, 5, data);
    }

    /**
     * 发送资源包crc
     */
    public void sendCRC(byte[] data) {
        // Only the low 16 bits of the checksum survive the short cast. They are sent as 2 bytes on
        // 0x8023 key 0.
        int crc = NumberUtils.checksum(data);
        byte[] data3 = new byte[2];
        NumberUtils.putShort(data3, 0, (short) crc);
        sendCommand(0x8023, 0x00, data3);
    }

    /**
     * Uses the same 10-byte header as sendPhotoInfo, with byte 7 = 2 and the caller's file name.
     * It is sent on 0x8015 key 1, the module transferFileData uses when clockImage is false.
     */
    public void sendNamedFileInfo(byte[] fileData, String fileName) {
        int size = fileData.length;
        int crc = NumberUtils.checksum(fileData);
        byte[] fileNameData = fileName.getBytes();
        int nameLength = fileNameData.length;
        byte[] data = new byte[nameLength + 10];
        data[0] = (byte) (size >> 24 & 0xff);
        data[1] = (byte) (size >> 16 & 0xff);
        data[2] = (byte) (size >> 8 & 0xff);
        data[3] = (byte) (size & 0xff);
        data[4] = (byte) (crc >> 8 & 0xff);
        data[5] = (byte) (crc & 0xff);
        data[6] = (byte) 0;
        data[7] = (byte) 2;
        data[8] = (byte) (nameLength >> 8 & 0xff);
        data[9] = (byte) (nameLength & 0xff);
        System.arraycopy(fileNameData, 0, data, 10, fileNameData.length);
        sendCommand(0x8015, 1, data);
    }

    public void request8002Sub5() {
        sendCommandAck(0x8002, 5, null, true);
    }

    public void request8016Sub0() {
        sendCommand(0x8016, 0, null);
    }

    /**
     * Six bytes: the value as an int followed by the low 16 bits of the checksum, on 0x8022 key 0.
     */
    public void send8022Sub0(byte[] fileData, int value) {
        int crc = NumberUtils.checksum(fileData);
        byte[] data = new byte[6];
        NumberUtils.putShort(data, NumberUtils.putInt(data, 0, value), (short) crc);
        sendCommand(0x8022, 0, data);
    }

    public void send8000Sub1(byte[] data) {
        sendCommand(0x8000, 1, data);
    }

    /**
     * Four header bytes: category, type, and the encoded message length as 2 little-endian bytes,
     * so up to 65535 bytes fit. It is sent on 0x8006 key 0x03. An unsupported charset throws a
     * RuntimeException here instead of sending a shortened packet.
     */
    public void sendTextPacket(int category, int type, String message) {
        String encode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 ? "UnicodeLittleUnmarked" : "Unicode";
        try {
            byte[] messageBytes = message.getBytes(encode);
            byte[] sendBytes = {
                    (byte) category,
                    (byte) type,
                    (byte) (messageBytes.length & 0xFF),
                    (byte) ((messageBytes.length >> 8) & 0xFF)
            };
            byte[] finalBytes = new byte[messageBytes.length + 4];
            System.arraycopy(sendBytes, 0, finalBytes, 0, 4);
            System.arraycopy(messageBytes, 0, finalBytes, 4, messageBytes.length);
            sendCommand(0x8006, 0x03, finalBytes);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * True only when the spp_file_support preference is set and the current device exists and
     * reports BOND_BONDED. It is false when no device is known.
     */
    public boolean isSppBonded() {
        boolean supported = (Boolean) SPUtils.get(MyApp.getInstance(), "spp_file_support", Boolean.FALSE);
        boolean bonded = false;
        if (supported) {
            BluetoothDevice device = BluetoothStateHolder.getInstance().getBluetoothDevice();
            if (device != null && device.getBondState() == BluetoothDevice.BOND_BONDED) {
                bonded = true;
            }
        }
        return bonded;
    }

    public void sendLocation(double latitude, double longitude) {
        byte[] data = new byte[8];
        // Longitude comes first and latitude second, each scaled by 10^6 and truncated. Longitude
        // 116.397 becomes 116397000. It is sent on 0x8001 key 24.
        NumberUtils.putLong(data, 0, (long) (longitude * 1E06));
        NumberUtils.putLong(data, 4, (long) (latitude * 1E06));
        sendCommand(0x8001, 24, data);
    }

    /**
     * Sends three packets from the cached weather_info JSON. It stops with a warning when the
     * adapter data is missing, weather forecast is off, the JSON is empty or parses to null, or
     * either temperature bound is null.
     */
    public void sendWeatherData(Context context) {
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        if (deviceAdapterData == null) {
            LogUtils.warn(DeviceCommandSender.class.getSimpleName(), "sendWeatherData adapter is null");
            return;
        }
        if (!deviceAdapterData.getWeatherForecast()) {
            LogUtils.warn(DeviceCommandSender.class.getSimpleName(), "sendWeatherData adapter weather is false");
            return;
        }
        String weatherInfo = (String) SPUtils.get(context, "weather_info", "");
        if (TextUtils.isEmpty(weatherInfo)) {
            LogUtils.warn(DeviceCommandSender.class.getSimpleName(), "sendWeatherData weatherInfo is null");
            return;
        }
        HeWeatherBean bean = new Gson().fromJson(weatherInfo, HeWeatherBean.class);
        if (bean == null) {
            LogUtils.warn(DeviceCommandSender.class.getSimpleName(), "sendWeatherData weatherBean is null");
            return;
        }
        if (bean.getTempMin() != null && bean.getTempMax() != null) {
            // Parse errors here are not caught, unlike in sendDetailedWeatherData, and propagate
            // to the caller before anything is sent.
            double tempMin = Double.parseDouble(bean.getTempMin());
            double tempMax = Double.parseDouble(bean.getTempMax());
            double temp = Double.parseDouble(bean.getTemp());
            int icon = Integer.parseInt(bean.getIcon());
            int uvIndex = Integer.parseInt(bean.getUvIndex());
            // The pressure is multiplied by 10 before the little-endian short. 1013 becomes 10130
            // (0x2792), sent as 92 27.
            int pressure = Integer.parseInt(bean.getPressure()) * 10;
            int altitude = Integer.parseInt(bean.getAltitude());
            String sunrise = bean.getSunrise();
            int sunriseHours;
            int sunriseMinutes;
            // "06:12" gives 6 and 12. An empty string or one without ':' gives 0 and 0, and the
            // same rule applies to sunset.
            if (!TextUtils.isEmpty(sunrise) && sunrise.contains(":")) {
                String[] parts = sunrise.split(":");
                sunriseHours = Integer.parseInt(parts[0]);
                sunriseMinutes = Integer.parseInt(parts[1]);
            } else {
                sunriseHours = 0;
                sunriseMinutes = 0;
            }
            String sunset = bean.getSunset();
            int sunsetHours;
            int sunsetMinutes;
            if (!TextUtils.isEmpty(sunset) && sunset.contains(":")) {
                String[] parts = sunset.split(":");
                sunsetHours = Integer.parseInt(parts[0]);
                sunsetMinutes = Integer.parseInt(parts[1]);
            } else {
                sunsetHours = 0;
                sunsetMinutes = 0;
            }
            String humidityText = bean.getHumidity();
            // An empty humidity string is sent as 0 instead of being parsed.
            int humidity = !TextUtils.isEmpty(humidityText) ? Integer.parseInt(humidityText) : 0;
            // Packets go in this order: extras on key 15, header on key 13, then forecast on key
            // 16.
            sendWeatherExtra((byte) uvIndex, ByteUtils.shortToBytesLe(pressure), ByteUtils.shortToBytesLe(altitude));
            LogUtils.warn(DeviceCommandSender.class.getSimpleName(), "sendWeatherData:" + weatherInfo);
            sendWeatherHeader(tempMin, tempMax, temp, icon, sunriseHours, sunriseMinutes, sunsetHours, sunsetMinutes, humidity);
            sendWeatherForecast(bean.getDaily());
            return;
        }
        LogUtils.warn(DeviceCommandSender.class.getSimpleName(), "sendWeatherData weatherBean tempMin or tempMax is null");
    }

    public void send8001Sub12(boolean enable) {
        sendCommand(0x8001, 12, new byte[]{(byte) (enable ? 1 : 0)});
    }

    /**
     * Applies the same checks as sendWeatherData and then packs current, 7-day and 12-hour data
     * into one 126-byte block plus the city name. It is sent on 0x8001 key 22 with
     * acknowledgement. Any exception while building it ends the method with nothing sent.
     */
    public void sendDetailedWeatherData(Context context) {
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        if (deviceAdapterData == null) {
            LogUtils.warn(DeviceCommandSender.class.getSimpleName(), "sendWeatherData adapter is null");
            return;
        }
        if (!deviceAdapterData.getWeatherForecast()) {
            LogUtils.warn(DeviceCommandSender.class.getSimpleName(), "sendWeatherData adapter weather is false");
            return;
        }
        String weatherInfo = (String) SPUtils.get(context, "weather_info", "");
        if (TextUtils.isEmpty(weatherInfo)) {
            LogUtils.warn(DeviceCommandSender.class.getSimpleName(), "sendWeatherData weatherInfo is null");
            return;
        }
        HeWeatherBean bean = new Gson().fromJson(weatherInfo, HeWeatherBean.class);
        if (bean == null) {
            LogUtils.warn(DeviceCommandSender.class.getSimpleName(), "sendWeatherData weatherBean is null");
            return;
        }
        if (bean.getTempMin() != null && bean.getTempMax() != null) {
            try {
                new StringBuilder().append("weatherBean:").append(bean);
                double temp = Double.parseDouble(bean.getTemp());
                double tempMin = Double.parseDouble(bean.getTempMin());
                double tempMax = Double.parseDouble(bean.getTempMax());
                double feelsLike = Double.parseDouble(bean.getFeelsLike());
                double dew = Double.parseDouble(bean.getDew());
                int pop = bean.getPop();
                double windDir = Double.parseDouble(bean.getWindDir());
                double windSpeed = Double.parseDouble(bean.getWindSpeed());
                double uvIndex = Double.parseDouble(bean.getUvIndex());
                int vis = Integer.parseInt(bean.getVis());
                int humidity = Integer.parseInt(bean.getHumidity());
                int aqi = !TextUtils.isEmpty(bean.getAqi()) ? Integer.parseInt(bean.getAqi()) : 0;
                List<HeWeatherBean.HeWeatherDetail> daily = bean.getDaily();
                List<HeWeatherBean.HeWeatherHourDetail> hour = bean.getHour();
                // Byte layout: 0–12 current values, 13–19 daily text, 20–26 daily minimum, 27–33
                // daily maximum, 34–40 daily pop, 41–52 hourly text, 53–64 hourly temperature,
                // 65–76 hourly pop, 77–88 hourly wind, 89–100 hourly UV, 101–112 hourly
                // visibility, 113–124 hourly humidity, 125 city length.
                byte[] data = new byte[126];
                data[0] = (byte) bean.getText();
                data[1] = (byte) (int) temp;
                data[2] = (byte) (int) tempMin;
                data[3] = (byte) (int) tempMax;
                data[4] = (byte) (int) feelsLike;
                data[5] = (byte) (int) dew;
                data[6] = (byte) pop;
                data[7] = (byte) (int) windDir;
                data[8] = (byte) (int) windSpeed;
                data[9] = (byte) (int) uvIndex;
                data[10] = (byte) vis;
                data[11] = (byte) humidity;
                data[12] = (byte) aqi;
                // 7天预报
                for (int i = 0; i < 7; i++) {
                    // Days beyond the list's size keep their default 0 bytes. The same bound check
                    // guards every daily and hourly loop.
                    if (daily.size() > i) {
                        data[i + 13] = (byte) daily.get(i).getText();
                    }
                }
                for (int i = 0; i < 7; i++) {
                    if (daily.size() > i) {
                        data[i + 20] = (byte) daily.get(i).getTempMin();
                    }
                }
                for (int i = 0; i < 7; i++) {
                    if (daily.size() > i) {
                        data[i + 27] = (byte) daily.get(i).getTempMax();
                    }
                }
                for (int i = 0; i < 7; i++) {
                    if (daily.size() > i) {
                        data[i + 34] = (byte) daily.get(i).getPop();
                    }
                }
                // 12小时预报
                for (int i = 0; i < 12; i++) {
                    // With a list of 5 hours, bytes 41–45 get text and 46–52 stay 0.
                    if (hour.size() > i) {
                        data[i + 41] = (byte) hour.get(i).getText();
                    }
                }
                for (int i = 0; i < 12; i++) {
                    if (hour.size() > i) {
                        data[i + 53] = (byte) (int) Double.parseDouble(hour.get(i).getTemp());
                    }
                }
                for (int i = 0; i < 12; i++) {
                    if (hour.size() > i) {
                        data[i + 65] = (byte) (int) Double.parseDouble(hour.get(i).getPop());
                    }
                }
                for (int i = 0; i < 12; i++) {
                    if (hour.size() > i) {
                        // The hourly wind speed is divided by 3.5999999046325684 and truncated
                        // toward zero before the byte cast.
                        data[i + 77] = (byte) (int) (Double.parseDouble(hour.get(i).getWindSpeed()) / 3.5999999046325684);
                    }
                }
                for (int i = 0; i < 12; i++) {
                    if (hour.size() > i) {
                        data[i + 89] = (byte) (int) Double.parseDouble(hour.get(i).getUvIndex());
                    }
                }
                for (int i = 0; i < 12; i++) {
                    if (hour.size() > i) {
                        data[i + 101] = (byte) (int) Double.parseDouble(hour.get(i).getVis());
                    }
                }
                for (int i = 0; i < 12; i++) {
                    if (hour.size() > i) {
                        data[i + 113] = (byte) (int) Double.parseDouble(hour.get(i).getHumidity());
                    }
                }
                String city = (String) SPUtils.get(AppUtils.app, "city", "Beijing");
                String encode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 ? "UnicodeLittleUnmarked" : "Unicode";
                try {
                    byte[] cityBytes = city.getBytes(encode);
                    // The city uses the same charset choice and 255-byte length limit as
                    // sendWeatherHeader. On an unsupported charset the 126 bytes are sent with
                    // length 0.
                    data[125] = (byte) cityBytes.length;
                    byte[] sendBytes = new byte[cityBytes.length + 126];
                    System.arraycopy(data, 0, sendBytes, 0, 126);
                    System.arraycopy(cityBytes, 0, sendBytes, 126, cityBytes.length);
                    sendCommandAck(0x8001, 22, sendBytes, true);
                    return;
                } catch (UnsupportedEncodingException e) {
                    data[125] = 0;
                    sendCommandAck(0x8001, 22, data, true);
                    return;
                }
            } catch (Exception e) {
                new StringBuilder().append("\u5929\u6c14\u5bf9\u8c61\u5f02\u5e38\uff1a").append(e.getMessage());
            }
            return;
        }
        LogUtils.warn(DeviceCommandSender.class.getSimpleName(), "sendWeatherData weatherBean tempMin or tempMax is null");
    }

    public void send8000Sub5(boolean enable) {
        sendCommand(0x8000, 5, new byte[]{(byte) (enable ? 1 : 0)});
    }

    public void sendLanguageCountry() {
        // Sends NumberUtils.getLanguage and NumberUtils.getCountry joined by '-' in the default
        // charset, on 0x8001 key 18 with acknowledgement.
        sendCommandAck(0x8001, 18, (NumberUtils.getLanguage() + "-" + NumberUtils.getCountry()).getBytes(), true);
    }

    public void send8019Sub1(String hex) {
        try {
            // Hex that fails to decode is printed, and nothing is sent.
            sendCommand(0x8019, 1, ByteUtils.hexToBytes(hex));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void send8001Sub19(String first, String second) {
        // Null strings count as empty.
        String secondText = second == null ? "" : second;
        byte[] firstBytes = (first == null ? "" : first).getBytes();
        byte[] secondBytes = secondText.getBytes();
        // Layout: the first string's bytes, one zero byte left at its default, then the second
        // string's bytes. Two empty strings give a single 0 byte.
        byte[] data = new byte[firstBytes.length + secondBytes.length + 1];
        System.arraycopy(firstBytes, 0, data, 0, firstBytes.length);
        System.arraycopy(secondBytes, 0, data, firstBytes.length + 1, secondBytes.length);
        sendCommandAck(0x8001, 19, data, true);
    }

    /**
     * 发送女性健康数据
     * @param context 上下文
     */
    public void sendMenstrualData(Context context) {
        // Acts only when the adapter enables the menstrual assistant and a most recent start day
        // is stored. The period length defaults to 5 and the cycle interval to 28.
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        if (deviceAdapterData != null && deviceAdapterData.getMenstrualAssistant()) {
            String menstrualRecentDay = (String) SPUtils.get(context, "menstrual_recent_day", "");
            if (menstrualRecentDay != null && !menstrualRecentDay.isEmpty()) {
                int menstrualPeriodDuration = (Integer) SPUtils.get(context, "menstrual_period_duration", 5);//每次持续天数
                int menstrualIntervalDuration = (Integer) SPUtils.get(context, "menstrual_interval_duration", 28);//经期间隔天数
                List menstrualHistory = SPUtils.getList(context, "menstrual_history", new ArrayList<>());
                String todayStr = DateUtils.formatDate(new Date());
                boolean isSpecial = BluetoothStateHolder.getInstance().getWatchType() == 10 &&
                        BluetoothStateHolder.getInstance().getWatchSubType() == 2;
                // Watch type 10 subtype 2 gets the full date list on key 0x17. Other watches get a
                // single computed cycle day on key 0x0E.
                if (isSpecial) {
                    try {
                        String[] date = menstrualRecentDay.split("-");
                        // Dates are "yyyy-mm-dd" with the year stored minus 2000, so "2024-03-05"
                        // gives 24, 3, 5.
                        int year = Integer.parseInt(date[0])- 2000;
                        int month = Integer.parseInt(date[1]);
                        int day = Integer.parseInt(date[2]);
                        int historySize = menstrualHistory.size();
                        // Seven header bytes plus three per history entry, so two entries give 13
                        // bytes.
                        byte[] data = new byte[menstrualHistory.size() * 3 + 7];
                        data[0] = (byte) (year);    //最近一次经期开始：年
                        data[1] = (byte) (month);   //最近一次经期：月
                        data[2] = (byte) (day);     //最近一次经期：日
                        data[3] = (byte) menstrualPeriodDuration;//每次持续天数
                        data[4] = (byte) menstrualIntervalDuration;//经期间隔天数
                        data[5] = (byte) (historySize & 0xFF);
                        data[6] = (byte) ((historySize << 8) & 0xFF);//历史记录个数
                        for(int i = 0;  i < menstrualHistory.size(); i++) {
                            // Each history item is cast to String and split the same way. A bad
                            // item throws into the catch below, and nothing is sent for the whole
                            // list.
                            String[] itemDate = ((String) menstrualHistory.get(i)).split("-");
                            int itemYear = Integer.parseInt(itemDate[0]) - 2000;
                            int itemMonth = Integer.parseInt(itemDate[1]);
                            int itemDay = Integer.parseInt(itemDate[2]);
                            data[7 + i*3] = (byte) itemYear; //历史记录：年
                            data[8 + i*3] = (byte) itemMonth;//历史记录：月
                            data[9 + i*3] = (byte) itemDay; //历史记录：日
                        }
                        sendCommand(0x8001, 0x17, data);
                    } catch (Exception e) {
                        new StringBuilder().append("\u7ecf\u671f\u6570\u636e\u5f02\u5e38:").append(e.getMessage());
                    }
                } else {
                    // NumberUtils.calcMenstrualDay computes the day from history, the last start,
                    // today and both durations. A result of 0 is sent as 1.
                    int menstrualDay = NumberUtils.calcMenstrualDay(menstrualHistory, menstrualRecentDay, todayStr, menstrualIntervalDuration, menstrualPeriodDuration);
                    byte[] data = new byte[1];
                    data[0] = (byte) (menstrualDay == 0 ? 1 :menstrualDay);
                    sendCommand(0x8001, 0x0E, data);
                }
            }
        }
    }

    public void sendGameMode(boolean enable, int gameId) {
        sendCommandAck(0x8013,0x00,new byte[]{},true);
    }

    /**
     * Builds a single "key:value" text joined with '_' (token, uid, gender, age, height, weight,
     * platform, region, name) and sends its default-charset bytes on 0x8001 key 20 with
     * acknowledgement.
     */
    public void sendUserToken() {
        StringBuilder builder = new StringBuilder();
        int height = UserOperationManager.get().getHeight();
        int weight = (int) UserOperationManager.get().getWeight();
        int currentYear = DateUtils.getYear(System.currentTimeMillis() / 1000L);
        int birthYear = Integer.parseInt(UserOperationManager.get().getBirth().split("-")[0]);
        // Age is computed as in sendUserProfile: the year difference, or 0 when the birth year
        // isn't earlier.
        int age = currentYear > birthYear ? currentYear - birthYear : 0;
        sendCommandAck(0x8001, 20,
                builder.append("token:").append(UserOperationManager.get().getToken()).append("_uid:")
                .append(UserOperationManager.get().getUid()).append("_gender:")
                .append(UserOperationManager.get().getGender()).append("_age:").append(age).append("_height:")
                .append(height).append("_weight:").append(weight).append("_platform:").append("android").append("_region:")
                .append(AppConfig2.regionFlag ? "" : "").append("_name:")
                .append(UserOperationManager.get().getName()).toString().getBytes(), true);
    }

    public void send9001Sub2(int musicIndex, int totalLength) {
        // Five bytes from indexAndNumber on key 2. send9001Sub3 uses the same layout on key 3.
        sendCommand(0x9001, 2, indexAndNumber(musicIndex, totalLength));
    }

    /** An index byte, then a 4-byte little-endian number, as the 0x9001 music keys 2 and 3 carry them. */
    private static byte[] indexAndNumber(int index, int number) {
        byte[] data = new byte[5];
        data[0] = (byte) index;
        NumberUtils.putInt(data, 1, number);
        return data;
    }

    public void send8012Sub0(int value) {
        byte[] data = new byte[4];
        // A 4-byte int written by NumberUtils.putInt, on 0x8012 key 0 with acknowledgement.
        NumberUtils.putInt(data, 0, value);
        sendCommandAck(0x8012, 0, data, true);
    }

    /**
     * Layout: 0x0C, message length byte, message, path length byte, path, both encoded like the
     * weather city. Null strings count as empty. It is sent with acknowledgement, and any
     * exception is printed with nothing sent.
     */
    public void sendStringPacket(String message, String path) {
        String encode;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            encode = "UnicodeLittleUnmarked";
        } else {
            encode = "Unicode";
        }
        try {
            String pathText = path == null ? "" : path;
            byte[] messageBytes = (message == null ? "" : message).getBytes(encode);
            byte[] pathBytes = pathText.getBytes(encode);
            byte[] finalBytes = new byte[messageBytes.length + 3 + pathBytes.length];
            finalBytes[0] = 0x0C;
            finalBytes[1] = (byte) messageBytes.length;
            System.arraycopy(messageBytes, 0, finalBytes, 2, messageBytes.length);
            // The path length byte sits right after the message, at messageLength + 2. A 6-byte
            // message puts it at index 8 and the path at 9.
            finalBytes[messageBytes.length + 2] = (byte) pathBytes.length;
            System.arraycopy(pathBytes, 0, finalBytes, messageBytes.length + 3, pathBytes.length);
            sendCommandAck(0x8003, 0x06, finalBytes, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void send8001Sub17(String text) {
        sendCommandAck(0x8001, 17, text.getBytes(), true);
    }

    public void send9001Sub1(int value) {
        sendCommand(0x9001, 1, new byte[]{(byte) (value & 0xff)});
    }

    public void sendSettings7(byte[] data) {
        sendCommand(0x8001,0x07,data);
    }

    public void request8029Sub0() {
        sendCommand(0x8029, 0, null);
    }

    public void send8003Sub6(boolean enable) {
        // The flag byte is 10 for true and 11 for false, not 1 and 0.
        byte flag = (byte) (enable ? 10 : 11);
        sendCommand(0x8003, 6, new byte[]{flag});
    }

    public void sendSettings10(byte[] data) {
        sendCommand(0x8001,0x0A,data);
    }

    /**
     * 组装512字节的数据帧，头部16字节，名称最多24字节，其余填充0xFF
     */
    public byte[] buildBlockFrame(byte[] payload, byte[] name, int field2, int field4, int field6, int field14, int reserved) {
        // The name is cut to 24 bytes and the header is 16 bytes plus the name. The payload
        // follows the name, and everything after it stays 0xFF.
        int nameLength = Math.min(name.length, 24);
        int headerLength = nameLength + 16;
        // Four bytes are kept free at the end, so with a 24-byte name the payload may be at most
        // 512 - 40 - 4 = 468 bytes. A larger one returns null.
        if (payload.length + headerLength + 4 > 512) {
            return null;
        }
        byte[] frame = new byte[512];
        Arrays.fill(frame, (byte) -1);
        // Bytes 0–1 are 0x55 0xAA. Each 16-bit field after them is little-endian, and bytes 8–9
        // always hold 16.
        frame[0] = (byte) 85;
        frame[1] = (byte) 170;
        frame[2] = (byte) (field2 & 0xff);
        frame[3] = (byte) (field2 >> 8 & 0xff);
        frame[4] = (byte) (field4 & 0xff);
        frame[5] = (byte) (field4 >> 8 & 0xff);
        frame[6] = (byte) (field6 & 0xff);
        frame[7] = (byte) (field6 >> 8 & 0xff);
        frame[8] = (byte) 16;
        frame[9] = (byte) 0;
        // Bytes 10–11 carry the name length and 12–13 the offset where the payload starts. A
        // 5-byte name gives 05 00 and 15 00, with the payload at byte 21.
        frame[10] = (byte) (nameLength & 0xff);
        frame[11] = (byte) (nameLength >> 8 & 0xff);
        frame[12] = (byte) (headerLength & 0xff);
        frame[13] = (byte) (headerLength >> 8 & 0xff);
        frame[14] = (byte) (field14 & 0xff);
        frame[15] = (byte) (field14 >> 8 & 0xff);
        System.arraycopy(name, 0, frame, 16, nameLength);
        System.arraycopy(payload, 0, frame, 16 + nameLength, payload.length);
        return frame;
    }

    public void request9001Sub4() {
        sendCommand(0x9001, 4, null);
    }

    public void sendSettings8(byte[] data) {
        sendCommand(0x8001,0x08,data);
    }

    /**
     * Layout: id as 2 little-endian bytes, type byte, first length as 2 bytes, first, second
     * length as 2 bytes, second. Total is both lengths plus 7. Lengths 10 and 20 give 37 bytes;
     * totals over 230 return null.
     */
    public byte[] buildTlvFrame(int id, int type, byte[] first, byte[] second) {
        int firstLength = first.length;
        int secondLength = second.length;
        int total = firstLength + secondLength + 7;
        if (total > 230) {
            return null;
        }
        byte[] frame = new byte[total];
        // Every byte is overwritten below, so the 0xFF fill never survives into the result.
        Arrays.fill(frame, (byte) -1);
        frame[0] = (byte) (id & 0xff);
        frame[1] = (byte) (id >> 8 & 0xff);
        frame[2] = (byte) (type & 0xff);
        frame[3] = (byte) (firstLength & 0xff);
        frame[4] = (byte) (firstLength >> 8 & 0xff);
        System.arraycopy(first, 0, frame, 5, firstLength);
        frame[5 + firstLength] = (byte) (secondLength & 0xff);
        frame[6 + firstLength] = (byte) (secondLength >> 8 & 0xff);
        System.arraycopy(second, 0, frame, firstLength + 7, secondLength);
        return frame;
    }

    public void request8024Sub1() {
        sendCommand(0x8024, 1, null);
    }

    public void sendSettings9(byte[] data) {
        sendCommand(0x8001,0x09,data);
    }

    public void request800BSub6() {
        sendCommand(0x800B, 6, null);
    }

    public void sendContactData(byte[] data) {
        // Runs transferContactData on AppUtils.executor with no progress reporting.
        // sendContactFileInfo carries the matching info packet.
        AppUtils.executor.execute(() -> transferContactData(data));
    }

    public void sendSettings6(byte[] data) {
        sendCommand(0x8001,0x06,data);
    }

    public void send8024Sub0(String text) {
        byte[] bytes = text.getBytes();
        int length = bytes.length;
        byte[] data = new byte[bytes.length + 1];
        // A length byte, then the text in the platform default charset, on 0x8024 key 0.
        data[0] = (byte) length;
        System.arraycopy(bytes, 0, data, 1, bytes.length);
        sendCommand(0x8024, 0, data);
    }

    public void sendGoal(int goal, int goalType) {
        // Only the low 24 bits of the goal are sent, little-endian, followed by the goal type.
        // 10000 (0x2710) becomes 10 27 00 and then the type.
        sendCommand(0x8001, 0x03, new byte[]{(byte) (goal & 0xff), (byte) (goal >> 8), (byte) (goal >> 16), (byte) goalType});
    }

    /**
     * Uses the same header as sendPhotoInfo with the fixed name "phone_contact.hex", on 0x8005 key
     * 1. The chunks follow on key 2 from transferContactData.
     */
    public void sendContactFileInfo(byte[] contactData) {
        int size = contactData.length;
        int crc = NumberUtils.checksum(contactData);
        byte[] fileNameData = "phone_contact.hex".getBytes();
        int nameLength = fileNameData.length;
        byte[] data = new byte[nameLength + 10];
        data[0] = (byte) (size >> 24 & 0xff);
        data[1] = (byte) (size >> 16 & 0xff);
        data[2] = (byte) (size >> 8 & 0xff);
        data[3] = (byte) (size & 0xff);
        data[4] = (byte) (crc >> 8 & 0xff);
        data[5] = (byte) (crc & 0xff);
        data[6] = (byte) 0;
        data[7] = (byte) 1;
        data[8] = (byte) (nameLength >> 8 & 0xff);
        data[9] = (byte) (nameLength & 0xff);
        System.arraycopy(fileNameData, 0, data, 10, fileNameData.length);
        sendCommand(0x8005, 1, data);
    }

    public void send8003Sub8() {
        // Four shorts, 17, 24, 0 and 500, each placed at the offset returned by the previous put.
        byte[] data = new byte[8];
        int offset = NumberUtils.putShort(data, 0, (short) 17);
        offset = NumberUtils.putShort(data, offset, (short) 24);
        offset = NumberUtils.putShort(data, offset, (short) 0);
        NumberUtils.putShort(data, offset, (short) 500);
        sendCommand(0x8003, 8, data);
    }

    public void request9001Sub0() {
        sendCommand(0x9001, 0, null);
    }

    public void send8007Sub0(byte[] data) {
        sendCommand(0x8007, 0, data);
    }

    public void send801ASub1(String gpsPath, String glonassPath, String galileoPath, String beidouPath) {
        // Nothing is sent unless the last three paths are non-null.
        if (glonassPath != null && galileoPath != null && beidouPath != null) {
            byte[] gpsBytes = gpsPath.getBytes();
            byte[] glonassBytes = glonassPath.getBytes();
            byte[] galileoBytes = galileoPath.getBytes();
            byte[] beidouBytes = beidouPath.getBytes();
            // Four length bytes, then the four path strings back to back in argument order.
            // Lengths 3, 4, 5, 6 give 22 bytes, with the second path starting at 7.
            byte[] data = new byte[gpsBytes.length + 4 + glonassBytes.length + galileoBytes.length + beidouBytes.length];
            data[0] = (byte) gpsBytes.length;
            data[1] = (byte) glonassBytes.length;
            data[2] = (byte) galileoBytes.length;
            data[3] = (byte) beidouBytes.length;
            System.arraycopy(gpsBytes, 0, data, 4, gpsBytes.length);
            System.arraycopy(glonassBytes, 0, data, gpsBytes.length + 4, glonassBytes.length);
            System.arraycopy(galileoBytes, 0, data, gpsBytes.length + 4 + glonassBytes.length, galileoBytes.length);
            System.arraycopy(beidouBytes, 0, data, gpsBytes.length + 4 + glonassBytes.length + galileoBytes.length, beidouBytes.length);
            sendCommand(0x801A, 1, data);
        }
    }

    public void request8000Sub4() {
        sendCommand(0x8000, 4, null);
    }

    public void send801ASub2(int totalTime, int distance, String title, String fileName) {
        byte[] titleBytes = title.getBytes();
        byte[] fileNameBytes = fileName.getBytes();
        // 名称最多64字节
        int length = titleBytes.length;
        // Only the first 64 title bytes are copied, and the length byte records the cut length.
        if (titleBytes.length > 64) {
            length = 64;
        }
        // Layout: totalTime int, distance int, title length, title, file name length, file name. A
        // 5-byte title puts the file name length at 14 and the name at 15.
        int fileNameOffset = length + 10;
        byte[] data = new byte[fileNameBytes.length + fileNameOffset];
        NumberUtils.putInt(data, NumberUtils.putInt(data, 0, totalTime), distance);
        data[8] = (byte) length;
        System.arraycopy(titleBytes, 0, data, 9, length);
        data[length + 9] = (byte) fileNameBytes.length;
        System.arraycopy(fileNameBytes, 0, data, fileNameOffset, fileNameBytes.length);
        sendCommand(0x801A, 2, data);
    }

    public void sendSettings2(byte[] data) {
        sendCommand(0x8001,0x02,data);
    }

    public void send800ESub1() {
        sendCommand(0x800E, 1, new byte[]{});
    }

    public void request801BSub2() {
        sendCommand(0x801B, 2, null);
    }

    public void sendAudioBle(boolean onOff){
        // The switch selects the key, 1 for on and 2 for off, and the payload is empty.
        int command = onOff ? 1 : 2;
        sendCommand(0x800C,command,null);
    }

    public void sendPayload(byte[] bytes){

        sendCommand(0x8006,0x01,bytes);

    }

    public void send801BSub0(String ssid, String password) {
        byte[] ssidBytes = ssid.getBytes();
        byte[] passwordBytes = password.getBytes();
        // Both length bytes come first, then ssid and password back to back.
        byte[] data = new byte[ssidBytes.length + 2 + passwordBytes.length];
        data[0] = (byte) ssidBytes.length;
        data[1] = (byte) passwordBytes.length;
        System.arraycopy(ssidBytes, 0, data, 2, ssidBytes.length);
        System.arraycopy(passwordBytes, 0, data, ssidBytes.length + 2, passwordBytes.length);
        sendCommand(0x801B, 0, data);
    }

    public void request8019Sub2() {
        sendCommandAck(0x8019, 2, null, true);
    }

    public void request8006Sub2() {
        sendCommand(0x8006, 2, null);
    }

    public void send8028Sub0(String text, String targetPath) {
        byte[] textBytes = text.getBytes();
        byte[] targetPathBytes = targetPath.getBytes();
        // Uses the same two-length-bytes-then-strings layout as send801BSub0, on 0x8028 key 0.
        byte[] data = new byte[textBytes.length + 2 + targetPathBytes.length];
        data[0] = (byte) textBytes.length;
        data[1] = (byte) targetPathBytes.length;
        System.arraycopy(textBytes, 0, data, 2, textBytes.length);
        System.arraycopy(targetPathBytes, 0, data, textBytes.length + 2, targetPathBytes.length);
        sendCommand(0x8028, 0, data);
    }

    public void request8019Sub0() {
        sendCommandAck(0x8019, 0, null, true);
    }

    public void request800CSub0() {
        sendCommand(0x800C, 0, null);
    }

    public void request8005Sub0() {
        sendCommand(0x8005, 0, null);
    }

    public void sendStartSeventeen() {
        sendCommandAck(0x8003,17,null,true);
    }

    public void sendLoginFlag(boolean iotConnected){
        // The byte is inverted: 1 when iotConnected is false and 0 when it is true.
        byte[] payload = {(byte) (!iotConnected?1:0)};
        sendCommand(0xb003,0x03,payload);
    }

    public void sendRequest2(){
        sendCommand(0x8003,0x02,null);
    }

    public void request8025Sub0() {
        sendCommand(0x8025, 0, null);
    }

    public void requestB003Sub1() {
        sendCommand(0xb003, 1, null);
    }

    public void send8005Sub1(int value, byte[] first, byte[] second) {
        // Layout: the value as 2 little-endian bytes, the second array's length and bytes, then
        // the first array's length and bytes. The second array is placed before the first.
        byte[] data = new byte[first.length + 4 + second.length];
        data[0] = (byte) value;
        data[1] = (byte) (value >> 8);
        data[2] = (byte) second.length;
        System.arraycopy(second, 0, data, 3, second.length);
        int length = second.length;
        data[3 + length] = (byte) first.length;
        System.arraycopy(first, 0, data, length + 4, first.length);
        sendCommand(0x8005, 1, data);
    }

    public void request8025Sub1() {
        sendCommand(0x8025, 1, null);
    }

    public void sendSessionRange(DataBus.DataBusType session, int start, int end) {
        byte[] data = new byte[8];
        NumberUtils.putInt(data, 0, start);
        NumberUtils.putInt(data, 4, end);
        // The module comes from DataBus.DataBusType.commandOf and the attempts value from indexOf,
        // as in the other session senders. Start and end go on key 3.
        sendCommandTo(DataBus.DataBusType.commandOf(session), 3, data, DataBus.DataBusType.indexOf(session));
    }

    public void sendClockImageData(byte[] data, FileTransferManager.ProgressListener listener) {
        sendFileDataByType(data, true, listener);
    }

    public void request8025Sub6() {
        sendCommandAck(0x8025, 6, null, true);
    }

    public void sendSessionSub4(DataBus.DataBusType session, int value) {
        byte[] data = new byte[4];
        NumberUtils.putInt(data, 0, value);
        // Session packets share one shape: a 4-byte value on key 4 here, key 5 in sendSessionSub5
        // and key 0 in sendSessionSub0.
        sendCommandTo(DataBus.DataBusType.commandOf(session), 4, data, DataBus.DataBusType.indexOf(session));
    }

    /**
     * 发送图片到手表
     */
    public void sendWallpaperBin(byte[] imageBytes,boolean isThumb) {
        // Uses the same 10-byte header as sendPhotoInfo on 0x8014 key 1. The clock image chunks go
        // to the same module through transferFileData with clockImage true.
        int length = imageBytes.length;
        int crc = NumberUtils.checksum(imageBytes);
        byte[] nameBytes = (isThumb ? "user_clock_thumb.bin" : "user_clock_bg.bin").getBytes();
        int nameLength = nameBytes.length;
        byte[] data = new byte[nameLength + 10];
        data[0] = (byte) (length >> 24 & 0xff);
        data[1] = (byte) (length >> 16 & 0xff);
        data[2] = (byte) (length >> 8 & 0xff);
        data[3] = (byte) (length & 0xff);
        data[4] = (byte) (crc >> 8 & 0xff);
        data[5] = (byte) (crc & 0xff);

        //后续属性
        data[6] = (byte) 0;
        // 1 for the background image and 0 for the thumbnail.
        data[7] = (byte) ((!isThumb ? 1 : 0) & 0xff);

        data[8] = (byte) (nameLength >> 8 & 0xff);
        data[9] = (byte) (nameLength & 0xff);
        System.arraycopy(nameBytes, 0, data, 10, nameBytes.length);
        sendCommand(0x8014,0x01,data);

    }

    public void send8001Sub25(int value) {
        byte[] data = new byte[2];
        NumberUtils.putShort(data, 0, (short) value);
        // A short with acknowledgement on 0x8001 key 25.
        sendCommandAck(0x8001, 25, data, true);
    }

    public void onAliEncryptRequest(AtkL1Packet packet){

        // A packet with ack 1 is logged and dropped. Only requests get a reply.
        if(packet.getAck() == 1){
            LogUtils.debug(TAG, "");
            return;
        }

        byte[] data = packet.getPayload();
        // The 20 bytes are five 4-byte fields: identify id, service id, an unused field, key
        // length and message length.
        if (data == null || data.length < 20) {
            LogUtils.debug(TAG, "ali encrypt request length invalid");
            return;
        }
        LogUtils.debug(TAG, "ali encrypt request = " + ByteUtils.toHexUpperOrLower(data));
        int offset = 0;
        final int identifyId = NumberUtils.readInt(data, offset);
        offset += 4;
        final int serviceId = NumberUtils.readInt(data, offset);
        offset += 4;
        LogUtils.debug(TAG, "context = " + identifyId);
        LogUtils.debug(TAG, "callback = " + serviceId);

        offset += 4;

        final int encryptLen = NumberUtils.readInt(data, offset);
        offset += 4;
        final int messageLen = NumberUtils.readInt(data, offset);
        offset += 4;

        // The lengths are compared against what remains instead of added to offset, so large
        // values cannot overflow an int and slip past the check.
        if (encryptLen < 0 || messageLen < 0 || encryptLen > data.length - offset
                || messageLen > data.length - offset - encryptLen) {
            LogUtils.debug(TAG, "ali encrypt request length invalid");
            return;
        }

        // 公钥前补0x04
        byte[] pubBytes = new byte[encryptLen + 1];
        // The leading 0x04 is the SEC 1 marker for an uncompressed elliptic-curve point, put
        // before the raw key bytes taken from the packet.
        pubBytes[0] = 4;

        System.arraycopy(data, offset, pubBytes, 1, encryptLen);
        offset += encryptLen;

        byte[] messageBytes = new byte[messageLen];
        System.arraycopy(data,offset,messageBytes,0,messageLen);

        LogUtils.debug(TAG, "ali encrypt publicKey = " + ByteUtils.toHexUpperOrLower(pubBytes));
        LogUtils.debug(TAG, "" + ByteUtils.toHexUpperOrLower(messageBytes));

        try {

            // SmUtil.sm2 gets a null private key and the public key, and the message is encrypted
            // with the public key into hex.
            String encryptedData = SmUtil.sm2(null, pubBytes).encryptHex(messageBytes, KeyType.PublicKey);
            LogUtils.debug(TAG, "ali encrypt encryptedData = " + encryptedData);

            byte[] dd = ByteUtils.hexToBytes(encryptedData);
            byte[] rawData = new byte[dd.length + 16];
            offset = 0;

            offset = NumberUtils.putInt(rawData, offset, identifyId);
            offset = NumberUtils.putInt(rawData, offset, serviceId);
            // Reply layout: identify id, service id, ciphertext length + 4, ciphertext length,
            // ciphertext. 100 ciphertext bytes give a 116-byte reply with 104 and 100 in its third
            // and fourth fields.
            offset = NumberUtils.putInt(rawData, offset, dd.length + 4);
            offset = NumberUtils.putInt(rawData, offset, dd.length);

            System.arraycopy(dd, 0, rawData, offset, dd.length);

            // Encryption results go to 0xb002 key 1, and sign results to key 0. On any exception
            // only a log line is written and no reply is sent.
            sendCommandTo(0xb002, 0x01, rawData, 0);

        } catch (Exception e) {
            LogUtils.debug(TAG,"ali sm2 encrypt error");
        }

    }

    /**
     * Fifteen bytes: fixed 102, 1, 0, 0, six single bytes, word10, byte12, and two trailing zeros,
     * on 0x8014 key 4.
     */
    public void send8014Sub4(int byte4, int byte5, int byte6, int byte7, int byte8, int byte9, int word10, int byte12) {
        byte[] data = new byte[15];
        data[0] = 102;
        data[1] = 1;
        data[2] = 0;
        data[3] = 0;
        data[4] = (byte) byte4;
        data[5] = (byte) byte5;
        data[6] = (byte) byte6;
        data[7] = (byte) byte7;
        data[8] = (byte) byte8;
        data[9] = (byte) byte9;
        // word10 is big-endian here, unlike the little-endian words in sendDialInfo and
        // buildBlockFrame.
        data[10] = (byte) (word10 >> 8 & 0xff);
        data[11] = (byte) (word10 & 0xff);
        data[12] = (byte) byte12;
        sendCommand(0x8014, 4, data);
    }

    public void send8003Sub7(int first, int second) {
        // The third byte is always 1.
        sendCommand(0x8003, 7, new byte[]{(byte) first, (byte) second, 1});
    }

    public void onAliSignRequest(AtkL1Packet packet){
        if(packet.getAck() == 1){
            LogUtils.debug(TAG,"");
            return;
        }

        byte[] data = packet.getPayload();
        if (data == null || data.length < 20) {
            LogUtils.debug(TAG, "ali sign request length invalid");
            return;
        }
        LogUtils.debug(TAG,"ali sign request = " + ByteUtils.toHexUpperOrLower(data));
        int offset = 0;
        final int identifyId = NumberUtils.readInt(data,offset);offset+=4;
        final int serviceId = NumberUtils.readInt(data,offset);offset+=4;
        LogUtils.debug(TAG,"context = " + identifyId);
        LogUtils.debug(TAG,"callback = " + serviceId);

        offset += 4;

        final int encryptLen = NumberUtils.readInt(data,offset);offset+=4;
        final int messageLen = NumberUtils.readInt(data,offset);offset+=4;

        if (encryptLen < 0 || messageLen < 0 || encryptLen > data.length - offset
                || messageLen > data.length - offset - encryptLen) {
            LogUtils.debug(TAG, "ali sign request length invalid");
            return;
        }

        // Parsing matches onAliEncryptRequest, but the first field gets no 0x04 marker.
        byte[] publicKeyBytes = new byte[encryptLen];

        System.arraycopy(data,offset,publicKeyBytes,0,encryptLen);
        offset += encryptLen;

        byte[] messageBytes = new byte[messageLen];
        System.arraycopy(data,offset,messageBytes,0,messageLen);

        LogUtils.debug(TAG, "" + ByteUtils.toHexUpperOrLower(publicKeyBytes));

        try {

            // Hutool's three-argument SM2 constructor takes the private key hex first, so the
            // second field from the packet is the private key. The first field's hex is the data
            // that signHex signs.
            SM2 encryptor = new SM2(ByteUtils.toHexUpperOrLower(messageBytes), null, null);

            encryptor.init();

            String encryptedData = encryptor.signHex(ByteUtils.toHexUpperOrLower(publicKeyBytes), "");
            LogUtils.debug(TAG, "ali sign encryptedData = " + encryptedData);
            // The first 64 hex characters are logged as R and the rest as S. A shorter signature
            // would throw into the catch.
            LogUtils.debug(TAG, "ali sign encryptedData R = " + encryptedData.substring(0,64));
            LogUtils.debug(TAG, "ali sign encryptedData S = " + encryptedData.substring(64));
            byte[] dd = ByteUtils.hexToBytes(encryptedData);
            byte[] rawData = new byte[dd.length+16];
            offset= 0;

            offset = NumberUtils.putInt(rawData,offset,identifyId);
            offset = NumberUtils.putInt(rawData,offset,serviceId);
            offset = NumberUtils.putInt(rawData,offset,dd.length+4);
            offset = NumberUtils.putInt(rawData,offset,dd.length);

            System.arraycopy(dd,0,rawData,offset,dd.length);

            // The reply uses the same four-int header as the encryption reply, on key 0.
            sendCommandTo(0xb002,0x00,rawData,0);

        } catch (Exception e) {
            LogUtils.debug(TAG, "ali sm2 sign error");
        }
    }

    public void sendDialInfo(String thumbName, String imgName, int value2, int value3, int size, int value8, int value10,
            int word14, int word16, int word18, int word20, int word11, int byte13) {
        new StringBuilder().append("ondata: thumbName\uff1a").append(thumbName).append(",imgName:").append(imgName);
        // Layout: image name length, thumbnail name length, image name, thumbnail name, then 24
        // field bytes from nameLength + 2 on, ending in four zero bytes. It is sent on 0x8021 key
        // 0.
        byte[] thumbBytes = thumbName.getBytes();
        byte[] imgBytes = imgName.getBytes();
        // 名称为空时占1字节
        int nameLength = thumbBytes.length + imgBytes.length;
        // An empty name still takes one byte, so the fields always start after at least two name
        // bytes. Image "a.bin" and thumbnail "t.bin" give nameLength 10, fields at 12 and 36 bytes
        // in total.
        if (thumbBytes.length == 0) {
            nameLength++;
        }
        if (imgBytes.length == 0) {
            nameLength++;
        }
        byte[] data = new byte[nameLength + 26];
        data[0] = (byte) imgBytes.length;
        data[1] = (byte) thumbBytes.length;
        System.arraycopy(imgBytes, 0, data, 2, imgBytes.length);
        int thumbOffset = imgBytes.length + 2;
        // With an empty image name, byte 2 is kept as its placeholder and the thumbnail starts at
        // 3. A 5-byte thumbnail then gives nameLength 6 and fields at 8.
        System.arraycopy(thumbBytes, 0, data, imgBytes.length == 0 ? 3 : thumbOffset, thumbBytes.length);
        data[nameLength + 2] = (byte) value2;
        data[nameLength + 3] = (byte) value3;
        // The size and the 16-bit words are little-endian. Index nameLength + 9 stays 0 between
        // value8 and value10.
        data[nameLength + 4] = (byte) (size & 0xff);
        data[nameLength + 5] = (byte) (size >> 8 & 0xff);
        data[nameLength + 6] = (byte) (size >> 16 & 0xff);
        data[nameLength + 7] = (byte) (size >> 24 & 0xff);
        data[nameLength + 8] = (byte) value8;
        data[nameLength + 9] = 0;
        data[nameLength + 10] = (byte) value10;
        data[nameLength + 11] = (byte) (word11 & 0xff);
        data[nameLength + 12] = (byte) (word11 >> 8 & 0xff);
        data[nameLength + 13] = (byte) byte13;
        data[nameLength + 14] = (byte) (word14 & 0xff);
        data[nameLength + 15] = (byte) (word14 >> 8 & 0xff);
        data[nameLength + 16] = (byte) (word16 & 0xff);
        data[nameLength + 17] = (byte) (word16 >> 8 & 0xff);
        data[nameLength + 18] = (byte) (word18 & 0xff);
        data[nameLength + 19] = (byte) (word18 >> 8 & 0xff);
        data[nameLength + 20] = (byte) (word20 & 0xff);
        data[nameLength + 21] = (byte) (word20 >> 8 & 0xff);
        data[nameLength + 22] = 0;
        data[nameLength + 23] = 0;
        data[nameLength + 24] = 0;
        data[nameLength + 25] = 0;
        sendCommand(0x8021, 0, data);
    }

    public void sendTimeStampYear(long timestamp){

        byte[] arrTime = new byte[3];

        // Year minus 2000, month and day, from DateUtils on the given timestamp, on 0x8004 key 3.
        // sendUserProfile passes seconds to DateUtils.getYear.
        int year = DateUtils.getYear(timestamp) - 2000;

        int month = DateUtils.getMonth(timestamp);
        int day = DateUtils.getDay(timestamp);
        arrTime[0] = (byte) year;
        arrTime[1] = (byte) month;
        arrTime[2] = (byte) day;
        sendCommand(0x8004,0x03, arrTime);
    }

    public void sendSessionPayload(DataBus.DataBusType session, byte[] data) {
        sendCommandTo(DataBus.DataBusType.commandOf(session), 2, data, DataBus.DataBusType.indexOf(session));
    }

    /**
     * 发送时间
     */
    public void onTimeTask() {

        // Seven bytes on 0x8004 key 4: a leading 4, year minus 2000, month, day, hour, minute,
        // second. Calendar months start at 0, hence the + 1; March is sent as 3.
        Calendar now = Calendar.getInstance();

        sendCommand(0x8004, 0x04, new byte[]{
                4,
                (byte)(now.get(Calendar.YEAR)-2000),
                (byte)(now.get(Calendar.MONTH)+1),
                (byte)(now.get(Calendar.DAY_OF_MONTH)),
                (byte)(now.get(Calendar.HOUR_OF_DAY)),
                (byte)(now.get(Calendar.MINUTE)),
                (byte)(now.get(Calendar.SECOND)),
        });
    }

    public void sendSessionSub5(DataBus.DataBusType session, int value) {
        byte[] data = new byte[4];
        NumberUtils.putInt(data, 0, value);
        sendCommandTo(DataBus.DataBusType.commandOf(session), 5, data, DataBus.DataBusType.indexOf(session));
    }

    public void send8004Sub10() {
        sendCommand(0x8004, 10, new byte[]{});
    }

    public void sendSessionSub0(DataBus.DataBusType session, int value) {
        byte[] data = new byte[4];
        NumberUtils.putInt(data, 0, value);
        sendCommandTo(DataBus.DataBusType.commandOf(session), 0, data, DataBus.DataBusType.indexOf(session));
    }

    /**
     * The date comes from the timestamp, but hour and minute always come from the current calendar
     * and the second from the current epoch seconds mod 60. Sent on key 0; sendDateTimeSub2 uses
     * the same layout on key 2.
     */
    public void sendDateTime(long timestamp) {
        sendCommand(0x8004, 0,
                new byte[]{(byte) (DateUtils.getYear(timestamp) - 2000), (byte) DateUtils.getMonth(timestamp), (byte) DateUtils.getDay(timestamp),
                (byte) Calendar.getInstance().get(Calendar.HOUR_OF_DAY), (byte) Calendar.getInstance().get(Calendar.MINUTE),
                (byte) (int) (System.currentTimeMillis() / 1000L % 60L)});
    }

    public void send800DSub1(int value) {
        sendCommand(0x800D, 1, new byte[]{(byte) value});
    }

    public void sendCurrentTime() {
        Calendar now = Calendar.getInstance();
        // Same seven-byte layout as onTimeTask, on key 1.
        sendCommand(0x8004, 1,
                new byte[]{4, (byte) (now.get(Calendar.YEAR) - 2000), (byte) (now.get(Calendar.MONTH) + 1), (byte) now.get(Calendar.DAY_OF_MONTH),
                (byte) now.get(Calendar.HOUR_OF_DAY), (byte) now.get(Calendar.MINUTE), (byte) now.get(Calendar.SECOND)});
    }

    public void request800DSub0() {
        sendCommand(0x800D, 0, null);
    }

    public void sendDateTimeSub2(long timestamp) {
        sendCommand(0x8004, 2,
                new byte[]{(byte) (DateUtils.getYear(timestamp) - 2000), (byte) DateUtils.getMonth(timestamp), (byte) DateUtils.getDay(timestamp),
                (byte) Calendar.getInstance().get(Calendar.HOUR_OF_DAY), (byte) Calendar.getInstance().get(Calendar.MINUTE),
                (byte) (int) (System.currentTimeMillis() / 1000L % 60L)});
    }

    public void request800DSub3() {
        sendCommand(0x800D, 3, null);
    }

    public void send8000Sub2(byte[] timestamp, byte[] randomNumber, String keyHex) {
        byte[] joined = NumberUtils.concat(timestamp, randomNumber);
        // Sends the result of MacFormatter.encrypt on the joined timestamp and random bytes with
        // the hex-decoded key, followed by the joined bytes themselves.
        sendCommand(0x8000, 2, NumberUtils.concat(MacFormatter.encrypt(joined, ByteUtils.hexToBytes(keyHex)), joined));
    }

    public void send800DSub2(int value) {
        sendCommand(0x800D, 2, new byte[]{(byte) value});
    }

    public void sendFileChunk(int sport_id, int offset, boolean finished, byte[] content) {
        // Always sends directly with acknowledgement, never through the DeviceMacCache queue.
        sendFileChunkImpl(sport_id,offset,finished,content,false);
    }

    /**
     * 发送id
     */
    public void sendGpsSportId(){
        byte[] gpsSportId_arr = new byte[4];
        // The stored gps_sport_id defaults to 0 and goes into a 4-byte buffer on 0x8004 key 0x14.
        long sportId = (Long) SPUtils.get(MyApp.getInstance(), "gps_sport_id", 0L);
        NumberUtils.putLong(gpsSportId_arr,0,sportId);
        LogUtils.verbose("","" + sportId);
        sendCommand(0x8004,0x14,gpsSportId_arr);
    }

    public void send9001Sub3(int musicIndex, int musicId) {
        sendCommand(0x9001, 3, indexAndNumber(musicIndex, musicId));
    }

    public void sendFileChunkImpl(int sport_id, int offset, boolean finished, byte[] content,boolean needOpti){
        // Layout: sport id as 4 little-endian bytes, offset as 2 little-endian bytes (only its low
        // 16 bits), finished flag, then the content. 10 content bytes give 17.
        byte[] bytes = new byte[content.length+7];
        bytes[0] = (byte) (sport_id&0xFF);
        bytes[1] = (byte) (sport_id>>>8);
        bytes[2] = (byte) (sport_id>>>16);
        bytes[3] = (byte) (sport_id>>>24);

        bytes[4] = (byte) (offset&0xFF);
        bytes[5] = (byte) (offset>>>8);

        bytes[6] = (byte) (finished?1:0);
        System.arraycopy(content, 0, bytes, 7, content.length);


        // needOpti queues the chunk in DeviceMacCache on 0x8020 key 1. Otherwise it is sent at
        // once with acknowledgement on the same module and key.
        if(needOpti) {
            DeviceMacCache.getInstance().enqueue(0x8020, 1, bytes);
        }else {
            sendCommandAck(0x8020,0x01,bytes,true);
        }

    }

    public void request8006Sub0() {
        sendCommand(0x8006, 0, null);
    }

    public void send800FSub2(int dialId, int dialType, int dialIndex) {
        // Six bytes: id, type and the index as a 4-byte int, on 0x800F key 2.
        byte[] data = new byte[6];
        data[0] = (byte) dialId;
        data[1] = (byte) dialType;
        NumberUtils.putInt(data, 2, dialIndex);
        sendCommand(0x800F, 2, data);
    }

    public void sendFileHeader(byte[] data, int packetCount, int format) {
        sendFileHeaderTo(data, packetCount, format, false);
    }

    public void sendTimeSettings(Context context) {
        // Eleven header bytes then the time zone id. The bytes are year mod 100, month, day, hour,
        // minute, second, 12-hour flag, offset sign, offset hours, offset minutes and zone id
        // length. They are sent on 0x8001 key 1.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        String timeFormat = Settings.System.getString(context.getContentResolver(), "time_12_24");
        // A "24" setting or a missing setting counts as 24-hour. The byte sent is is24Hour ^ 1, so
        // 24-hour gives 0 and 12-hour gives 1.
        int is24Hour = !"24".equals(timeFormat) && !TextUtils.isEmpty(timeFormat) ? 0 : 1;
        byte[] zoneBytes = AppUtils.getTimeZoneId().getBytes();
        byte yearByte = (byte) (year % 100);
        int offsetMinutes = AppUtils.getTimeZoneOffsetMinutes();
        // The sign goes in its own byte and the magnitude is split. An offset of -330 minutes
        // gives 1, 5, 30.
        byte negative = (byte) (offsetMinutes < 0 ? 1 : 0);
        byte[] header = {yearByte, (byte) month, (byte) day, (byte) hour, (byte) minute, (byte) second, (byte) (is24Hour ^ 1), negative,
                (byte) (Math.abs(offsetMinutes) / 60), (byte) (Math.abs(offsetMinutes) % 60), (byte) zoneBytes.length};
        byte[] data = new byte[zoneBytes.length + 11];
        System.arraycopy(header, 0, data, 0, 11);
        System.arraycopy(zoneBytes, 0, data, 11, zoneBytes.length);
        sendCommand(0x8001, 1, data);
    }

    public void send800FSub1(int dialId, int dialIndex, int blockCount) {
        byte[] data = new byte[7];
        data[0] = (byte) dialId;
        // Seven bytes: id, the index as an int, then the block count as a short.
        NumberUtils.putShort(data, NumberUtils.putInt(data, 1, dialIndex), (short) blockCount);
        sendCommand(0x800F, 1, data);
    }

    public void sendFileHeaderTo(byte[] data, int packetCount, int format, boolean queued) {
        int length = data.length;
        int crc = NumberUtils.checksum(data);
        byte[] header = new byte[11];
        // The nested puts write the length as an int, then the checksum's low 16 bits as a short,
        // then the packet count as an int, filling bytes 0–9. The format goes in byte 10.
        NumberUtils.putInt(header, NumberUtils.putShort(header, NumberUtils.putInt(header, 0, length), (short) crc), packetCount);
        header[10] = (byte) format;
        // queued sends the header through DeviceMacCache on 0x8020 key 0, the same path
        // sendFileChunkImpl uses with needOpti. Otherwise it is sent directly without
        // acknowledgement.
        if (queued) {
            DeviceMacCache.getInstance().enqueue(0x8020, 0, header);
        } else {
            sendCommand(0x8020, 0, header);
        }
    }

    public void sendQiblaBearing(int bearing){
        // The bearing goes as a little-endian short on 0x8011 key 1. Both location paths end here.
        sendCommand(0x8011,0x01,ByteUtils.shortToBytesLe(bearing));
    }

    public void request800FSub0() {
        sendCommand(0x800F, 0, null);
    }

    public void sendRequest0(){
        sendCommand(0x8003,0x00,null);
    }

    public void requestLocation(final Context context) {
        // Returns only when both fine and coarse location are denied, so either permission is
        // enough.
        if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION")
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION")
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // MapSelector decides between AMap and the fused provider. An AMap setup failure is
        // printed and no fallback is tried.
        if (MapSelector.shouldUseAMap(context)) {
            try {
                requestAmapLocation(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            requestFusedLocation(context);
        }
    }

    public void sendPairSmall(int position, int dialNo) {
        // Five bytes: position, then dialNo as a 4-byte int, on 0x800F key 3.
        byte[] data = new byte[5];
        data[0] = (byte) position;
        NumberUtils.putInt(data, 1, dialNo);
        sendCommand(0x800F,0x03,data);
    }

    public void sendRaceData(SportDetailData sportDetailData, int imageWidth, int imageHeight) {
        // 52 little-endian bytes: seven ints (0–27), ten shorts from the sport details and image
        // size (28–47), then two type-code shorts (48–51). It is sent on 0x8010 key 5.
        byte[] data = new byte[52];
        Calendar calendar = Calendar.getInstance();
        // getSportTimes is taken as seconds and multiplied by 1000 for Calendar.
        calendar.setTimeInMillis(sportDetailData.getSportTimes() * 1000L);
        int year =  calendar.get(Calendar.YEAR);
        int month =  calendar.get(Calendar.MONTH)+1;
        int day =  calendar.get(Calendar.DAY_OF_MONTH);
        int hour =  calendar.get(Calendar.HOUR_OF_DAY);
        int minute =  calendar.get(Calendar.MINUTE);
        int second =  calendar.get(Calendar.SECOND);
        // The date packs year mod 100, month and day into one int, so 2024-03-05 becomes 0x180305.
        // The time packs hour, minute and second the same way: 14:07:09 gives 0x0E0709.
        int date = (year % 100 << 16) + (month % 13 << 8) + (day & 0xff);
        int timeSecond = ((hour & 0xff) << 16) + ((minute & 0xff) << 8) + (second & 0xff);
        // 固定标识 0x55AA55AA
        int offset = ByteUtils.putIntLe(data, 0, 1437226410);
        offset = ByteUtils.putIntLe(data, offset, date);
        offset = ByteUtils.putIntLe(data, offset, timeSecond);
        // Calories and speed are multiplied by 1000 and truncated, so 12.345 becomes 12345.
        offset = ByteUtils.putIntLe(data, offset, (int) (sportDetailData.getCalorie() * 1000.0));
        offset = ByteUtils.putIntLe(data, offset, (int) (sportDetailData.getSpeed() * 1000.0));
        offset = ByteUtils.putIntLe(data, offset, sportDetailData.getStepNumber());        //步数
        offset = ByteUtils.putIntLe(data, offset, (int) sportDetailData.getDistance());     //距离
        offset = ByteUtils.putShortLe(data, offset, sportDetailData.getSportType());        //运动类型
        offset = ByteUtils.putShortLe(data, offset, sportDetailData.getStride());           //平均步幅
        offset = ByteUtils.putShortLe(data, offset, sportDetailData.getDuration());         //运动时长
        offset = ByteUtils.putShortLe(data, offset, sportDetailData.getPace());             //配速
        offset = ByteUtils.putShortLe(data, offset, sportDetailData.getCadence());          //步频
        offset = ByteUtils.putShortLe(data, offset, imageWidth);
        offset = ByteUtils.putShortLe(data, offset, imageHeight);
        offset = ByteUtils.putShortLe(data, offset, sportDetailData.getMinStride());
        offset = ByteUtils.putShortLe(data, offset, sportDetailData.getPace());             //配速
        offset = ByteUtils.putShortLe(data, offset, sportDetailData.getMaxStride());

        Pair<Integer, Integer> sportTypeCodes = SportTypeTable.typeCodes.get(String.valueOf(sportDetailData.getSportType()));
        // Uses the same table lookup as sendSportMode, keyed by the sport type's decimal string. A
        // first code of -1 writes 255 and 255 instead.
        if (sportTypeCodes.first != -1) {
            ByteUtils.putShortLe(data, ByteUtils.putShortLe(data, offset, sportTypeCodes.first), sportTypeCodes.second);
        } else {
            ByteUtils.putShortLe(data, ByteUtils.putShortLe(data, offset, 255), 255);
        }

        sendCommand(0x8010, 0x05, data);
    }

    public void request8003Sub3() {
        sendCommand(0x8003, 3, null);
    }

    /**
     * Phone messages (notifications, SMS, calls) go to the watch on module 0x8003 key 6. The first
     * byte is the message type, as in the file path message of sendStringPacket; the text follows.
     */
    public void sendNotification(byte[] message) {
        // Sent with acknowledgement. The caller supplies the type byte and the text already
        // encoded.
        sendCommandAck(0x8003, 0x06, message, true);
    }

    /**
     * Sends the stored heart rate detection period again, in the layout the reminder screen uses:
     * switch, start hour and minute, stop hour and minute, interval.
     */
    public void sendHeartRateSettings() {
        Context context = MyApp.getInstance();
        // When nothing is stored, the switch is off, all times are 0 and the interval is 10. The
        // six bytes go to sendSettings8, which uses 0x8001 key 0x08.
        boolean enabled = (Boolean) SPUtils.get(context, "HEART_SWITCH", false);
        int startHour = (Integer) SPUtils.get(context, "HEART_START_TIME", 0);
        int startMinute = (Integer) SPUtils.get(context, "HEART_START_TIME_MIN", 0);
        int stopHour = (Integer) SPUtils.get(context, "HEART_STOP_TIME", 0);
        int stopMinute = (Integer) SPUtils.get(context, "HEART_STOP_TIME_MIN", 0);
        int frequency = (Integer) SPUtils.get(context, "HEART_FREQUENCY", 10);
        sendSettings8(new byte[]{(byte) (enabled ? 1 : 0), (byte) startHour, (byte) startMinute, (byte) stopHour,
                (byte) stopMinute, (byte) frequency});
    }

    /**
     * Opens the camera on the watch: key 1 of the control module, the key the watch itself sends
     * when it opens the phone's camera (key 4 closes it both ways).
     */
    public void openCamera() {
        // Sent with no payload and no acknowledgement flag.
        sendCommand(0x8003, 1, null);
    }
}
