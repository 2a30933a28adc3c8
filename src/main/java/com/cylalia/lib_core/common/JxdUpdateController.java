/*
 * Runs a firmware update over the Bluetooth connection already held by BluetoothStateHolder and
 * reports its steps to a single UpdateListener. startUpdate stores the context, address and
 * listener, then connect checks in turn for a controller, a connected state and a GATT object
 * before configuring the update service. Once the controller is ready (or after one retry on
 * failure), an UpdateEngine is built on its transport and started. Engine state changes come back
 * through transferCallback, which moves listener calls onto the UI thread and tears the controller
 * down when the transfer completes.
 */
package com.cylalia.lib_core.common;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.account.BluetoothStateHolder;

import com.cylalia.lib_core.tool.AppUtils;

import context.UpdateEngine;
import context.UpdateState;

import callback.PlaceholderListener;

import bleimpl.BleControllerImpl;

import ble.BleController;
import ble.BleControllerFactory;

import event.UpdateEvent;

import java.util.HashMap;
import java.util.UUID;

public class JxdUpdateController {

    private String TAG = "JXDfuController";
    private static UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Codes passed to UpdateListener.onError from the checks in startUpdate and connect and from
     * engine states; STATE_IDLE is reported through onError as well.
     */
    public static int ERR_EMPTY_ADDRESS = 2001;
    public static int ERR_NOT_CONNECTED = 2002;
    public static int ERR_NO_BLE_ADAPTER = 2003;
    public static int ERR_GATT_NULL = 2004;
    public static int STATE_SERVICES_READY = 2005;
    public static int ERR_UNKNOWN_STATE = 2006;
    public static int STATE_IDLE = 2007;
    public static int CODE_2008 = 2008;
    public static int CODE_2009 = 2009;
    public static int CODE_2010 = 2010;
    /** The watch's answers to the 0x8016 upgrade request (none in time, 1, any other refusal). */
    public static int ERROR_INIT_TIMEOUT = 2011;
    public static int ERROR_LOW_BATTERY = 2012;
    public static int ERROR_INVALID_FILE = 2013;


    private static JxdUpdateController instance;

    private Context context;
    private BleController bleController;
    private BleController secondaryController;
    private String address;
    private String lastResult;
    private UpdateEngine protocol;
    private UpdateListener listener;
    private BluetoothGatt gatt;

    /**
     * Only stored and read through setBusy and isBusy; nothing in this class changes it.
     */
    private boolean busy;


    public static JxdUpdateController getInstance() {
        if (instance == null){

            synchronized (JxdUpdateController.class){

                 if (instance == null){
                     instance = new JxdUpdateController();
                 }
            }
        }
        return instance;
    }

    /**
     * Releases any previous controller before creating a new one. Each failed check reports its
     * own code and stops, and listener.start fires only after all three checks pass.
     */
    private void connect(){
        if (bleController != null){
            bleController.release();
        }

        bleController  = BleControllerFactory.create(context, "BLE");

        if (bleController == null){
            if (listener != null){
                listener.onError(ERR_NO_BLE_ADAPTER);
            }
            return;
        }

        int connectionStatus = BluetoothStateHolder.getInstance().getConnectionStatus();
        if (connectionStatus != BluetoothProfile.STATE_CONNECTED) {
            if (listener != null){
                listener.onError(ERR_NOT_CONNECTED);
            }
            return;
        }

        gatt = BluetoothStateHolder.getInstance().getBluetoothGatt();

        if (gatt == null){
            if (listener != null){
                listener.onError(ERR_GATT_NULL);
            }
            return;
        }

        if (listener != null){
            listener.start();
        }


        configureCharacteristics(gatt);

    }

    /**
     * Registers the update service with its write and read characteristics on the existing GATT.
     * Both outcomes continue on the UI thread.
     */
    private void configureCharacteristics(BluetoothGatt gatt){

        HashMap<String, Object> params = new HashMap<>();
        params.put("keyServiceUUID", UUID.fromString("e49a25f8-f69a-11e8-8eb2-f2801f1b9fd1"));
        params.put("keyWriteCharacteristicUUID", UUID.fromString("e49a25e0-f69a-11e8-8eb2-f2801f1b9fd1"));
        params.put("keyReadCharacteristicUUID", UUID.fromString("e49a28e1-f69a-11e8-8eb2-f2801f1b9fd1"));

        bleController.setup(params, gatt, new BleController.Callback(){

            @Override
            public void onReady() {
                AppUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        createProtocol();
                        startTransfer();
                    }
                });
            }

            @Override
            public void onFailed() {
                AppUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The retry drops the link, rebuilds the engine, then sleeps 1.5 s on the
                        // thread running it before starting.
                        bleController.disconnect();
                        createProtocol();
                        try {
                            Thread.sleep(1500);
                            startTransfer();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        });

    }



    /**
     * Each call replaces the engine with one bound to the current controller's transport, and
     * enables the controller if it is off.
     */
    private void createProtocol() {


        protocol = new UpdateEngine(context, bleController.getTransport());

        protocol.setCallback(transferCallback);

        if (!bleController.isEnabled()){
            bleController.enable();
        }

    }


    /**
     * The engine is not started when its result is the string "-1"; lastResult keeps that value.
     */
    private void startTransfer(){


        protocol.setAddress(address);
        protocol.setCallback(transferCallback);

        lastResult = protocol.getResult();

        if (!lastResult.equals("-1")){
            protocol.start();
        }
    }



    /**
     * Also turns off auto-connect, but only when an engine exists.
     */
    private void releaseProtocol() {
        if (protocol != null) {
            protocol.release();

            bleController.setAutoConnect(false);
        }
    }


    public BleController getBleController() {
        return bleController;
    }

    public BleController getSecondaryController() {
        return secondaryController;
    }


    public void startUpdate(Context context, String address, UpdateListener listener){
        this.context = context;
        this.address = address;
        this.listener = listener;

        if (TextUtils.isEmpty(address)){
            if (listener!=null){
                listener.onError(ERR_EMPTY_ADDRESS);
            }
            return;
        }

        connect();



    }

    public boolean isBusy() {
        return busy;
    }


    /**
     * Requires the controller to be a BleControllerImpl, since the cast throws otherwise. It then
     * clears the field so a later connect builds a fresh controller.
     */
    public void disconnect() {

        if (bleController!=null){
            ((BleControllerImpl) bleController).close();
            bleController = null;
        }

    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }


    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Transfer listener
     */
    private UpdateEngine.Callback transferCallback = new UpdateEngine.Callback() {
        @Override
        public void onStateChanged(final UpdateState state) {


            // Runs on the engine's calling thread before the UI post: the engine is dropped and
            // the controller is reset and pointed back at the GATT device.
            if (state == UpdateState.STATE_TRANSFERRED) {

                protocol = null;

                bleController.reset();

                if (gatt != null){
                    bleController.connect(gatt.getDevice());
                }

            }


            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // States not listed here produce no listener call.
                    switch (state) {
                        case STATE_UNKNOWN:

                            bleController.setUpdating(false);
                            if (listener != null){
                                listener.onError(ERR_UNKNOWN_STATE);
                            }
                            break;
                        case STATE_IDLE:
                            if (listener != null){
                                listener.onError(STATE_IDLE);
                            }
                            break;
                        case STATE_PREPARED:

                            bleController.setUpdating(true);

                            if (listener != null){
                                listener.onPrepared();
                            }

                            // Prepared is the point at which the engine is released and
                            // auto-connect is disabled.
                            releaseProtocol();
                            break;
                        case STATE_TRANSFERRED:

                            bleController.setUpdating(false);

                            // Closes the controller only after setUpdating(false), since
                            // disconnect nulls the field.
                            disconnect();

                            if (listener!=null){
                                listener.onComplete();
                            }


                            break;
                    }
                }
            });


        }

        @Override
        public void onError(final int errorCode, final String detail) {
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener!=null){
                        listener.onError(errorCode);
                    }
                }
            });

        }

        @Override
        public void onSegment(final int segmentStep) {

        }

        @Override
        public void onData(int length, int total, byte[] bytes) {

        }

        @Override
        public void onEvent(UpdateEvent event) {

        }



        @Override
        public void onProgress(final int current, final int total) {
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Truncated percentage: 512 of 2048 gives 25. A total of 0 gives NaN for 0/0
                    // (cast to 0) or Infinity (cast to Integer.MAX_VALUE).
                    final int progress = (int)((double)current / (double)total * 100);

                    if (listener!=null){
                        listener.onProgress(current, total, progress);
                    }
                }
            });
        }
    };


    /**
     * start and the early errors arrive on the thread that called startUpdate, while every call
     * coming from the engine arrives on the UI thread.
     */
    public interface UpdateListener {

        public void start();

        public void onPrepared();

        public void onProgress(int current, int total, int progress);

        public void onComplete();

        public void onError(int code);

    }




    private PlaceholderListener placeholderCallback = new PlaceholderListener() {

    };

}
