/*
 * Serves the phone's 12/24-hour clock setting over a GATT server as a single read/notify
 * characteristic. The lazily created singleton registers a settings observer in its constructor
 * and caches the current format. TimeFormatServerCallback answers reads from that cache and tracks
 * the connected device and notification flag, while TimeFormatObserver updates the cache and sends
 * notifications. createServices must run before any notification, since it creates
 * timeCharacteristic, and setGattServer supplies the server that both other classes use.
 */
package app.velsaria;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.provider.Settings;
import android.text.format.DateFormat;

import java.util.ArrayList;
import java.util.List;

import app.bleserver.BleServerService;
import app.bleserver.TimeCharacteristicIds;
import app.bleserver.TimeDescriptorIds;
import app.bleserver.TimeServiceIds;

class TimeFormatService implements BleServerService {
    /**
     * Created on the first getInstance call; later calls reuse it and ignore their context
     * argument.
     */
    private static TimeFormatService instance = null;

    private Context context;
    private ContentObserver timeObserver;
    /**
     * Package-private so the callback and observer classes read and update these fields directly.
     */
    BluetoothGattServer gattServer;
    BluetoothGattCharacteristic timeCharacteristic;
    BluetoothDevice connectedDevice;
    /**
     * Set by descriptor writes, cleared on disconnect.
     */
    boolean notifyEnabled;
    /**
     * Cached result of readSystemTimeFormat: 1 for 24-hour, otherwise 0.
     */
    int timeFormat;

    private final BluetoothGattServerCallback serverCallback = new TimeFormatServerCallback(this);

    private TimeFormatService(Context context) {
        this.context = null;
        this.connectedDevice = null;
        this.timeObserver = null;
        this.timeCharacteristic = null;
        this.timeFormat = 0;
        this.notifyEnabled = false;
        this.context = context;
        // The no-argument Handler takes the current thread's looper, so the constructor must run
        // on a thread that has one; observer callbacks arrive there.
        this.timeObserver = new TimeFormatObserver(this, new TimeFormatHandler(this));
        registerTimeObserver();
    }

    /**
     * Maps TIME_12_24 as follows: "24" gives 1. An unset value follows the locale's default, as the
     * phone's own clock does. "12", any other value, or a missing context or resolver give 0.
     */
    final int readSystemTimeFormat() {
        if (context != null) {
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver != null) {
                String time12_24 = Settings.System.getString(contentResolver, Settings.System.TIME_12_24);
                if ("12".equals(time12_24)) {
                    return 0;
                } else if ("24".equals(time12_24)) {
                    return 1;
                } else if (time12_24 == null) {
                    return DateFormat.is24HourFormat(context) ? 1 : 0;
                } else {
                    return 0;
                }
            }
        }
        return 0;
    }

    final int getTimeFormat() {
        return timeFormat;
    }

    private void registerTimeObserver() {
        if (context != null) {
            // Watches the setting's URI and its descendants; with no context, nothing is
            // registered and the read below yields 0.
            context.getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.TIME_12_24), true, timeObserver);
        }
        // The initial format is read after registering.
        timeFormat = readSystemTimeFormat();
        new StringBuilder().append("init time format is ").append(timeFormat);
    }

    public static final TimeFormatService getInstance(Context context) {
        if (instance == null) {
            instance = new TimeFormatService(context);
        }
        return instance;
    }

    @Override
    public void setGattServer(BluetoothGattServer gattServer) {
        this.gattServer = gattServer;
    }

    @Override
    public List createServices() {
        List<BluetoothGattService> services = new ArrayList<>();
        BluetoothGattService service = new BluetoothGattService(TimeServiceIds.TIME_FORMAT_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // The initial value 0 is overwritten on every read.
        timeCharacteristic = new BluetoothGattCharacteristic(TimeCharacteristicIds.TIME_FORMAT,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        timeCharacteristic.setValue(0, BluetoothGattCharacteristic.FORMAT_UINT8, 0);
        // The descriptor starts with notifications disabled.
        BluetoothGattDescriptor descriptor = new BluetoothGattDescriptor(TimeDescriptorIds.CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
        descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        // The descriptor is attached before the characteristic joins the service, and the service
        // before the list is returned.
        timeCharacteristic.addDescriptor(descriptor);
        service.addCharacteristic(timeCharacteristic);
        services.add(service);
        return services;
    }

    @Override
    public BluetoothGattServerCallback getServerCallback() {
        return serverCallback;
    }
}
