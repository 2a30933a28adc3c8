// Stand-in for the Samsung device-id service's AIDL interface deviceidservice.IDeviceIdService (not served)
package deviceidservice;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IDeviceIdService extends IInterface {

    String getOaid() throws RemoteException;

    abstract class Stub {
        /** No service of this kind can be bound here: every binder is answered with null. */
        public static IDeviceIdService asInterface(IBinder binder) {
            return null;
        }
    }
}
