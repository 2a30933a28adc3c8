// Stand-in for the htsmart wristband2 SDK's contact sync (htsmart wristband SDK, not served): handed to the wristband stand-in (command.CompletableHelper), which has no link, so the sync fails at once
package sdk;

import java.util.ArrayList;
import java.util.List;

import command.CompletableHelper;
import io.reactivex.Completable;
import sdkbean.SdkContact;

public class SdkDeviceManager {

    private static final SdkDeviceManager INSTANCE = new SdkDeviceManager();

    public static SdkDeviceManager getInstance() {
        return INSTANCE;
    }

    public Completable syncContacts(List<SdkContact> contacts) {
        return CompletableHelper.getInstance().send(new ArrayList<>(contacts));
    }
}
