/*
 * Fetches the OAID by binding to a fixed device-ID service, waiting for its binder and calling it
 * through its AIDL interface; the result is null when the bind is refused or any step fails.
 */
package oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import deviceid.OaidProvider;
import deviceidservice.IDeviceIdService;

public class SamsungOaidProvider implements OaidProvider {
    @Override
    public String getOaid(Context context) {
        String oaid = null;
        final OaidServiceConnection conn = new OaidServiceConnection();
        Intent intent = new Intent();
        intent.setClassName("com.samsung.android.deviceidservice",
                "com.samsung.android.deviceidservice.DeviceIdService");
        // Service connection callbacks arrive on the main thread, so calling this there would
        // stall until the 5-second wait runs out; call it from a background thread.
        if (context.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
            try {
                // If no binder arrives in time the wait yields null and the call ends in the
                // catch, leaving oaid null; the finally unbinds whenever the bind succeeded.
                IDeviceIdService service = IDeviceIdService.Stub.asInterface(conn.takeBinder());
                oaid = service.getOaid();
            } catch (Exception e) {
            } finally {
                context.unbindService(conn);
            }
        }
        return oaid;
    }

    public static final class OaidServiceConnection implements ServiceConnection {
        public boolean bound;
        public final LinkedBlockingQueue binderQueue;

        public OaidServiceConnection() {
            this.bound = false;
            this.binderQueue = new LinkedBlockingQueue();
        }

        // waits up to 5 seconds for the service binder; may be called only once
        public IBinder takeBinder() throws InterruptedException {
            if (this.bound)
                throw new IllegalStateException();
            // Set before waiting, so even a timed-out wait uses up the single allowed call.
            this.bound = true;
            return (IBinder) this.binderQueue.poll(5L, TimeUnit.SECONDS);
        }

        public void onServiceConnected(ComponentName name, IBinder binder) {
            try {
                // The queue is unbounded, so put does not block here.
                binderQueue.put(binder);
            } catch (InterruptedException e) {
            }
        }

        public void onServiceDisconnected(ComponentName name) {
        }
    }
}
