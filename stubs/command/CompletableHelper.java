// Stand-in for the htsmart wristband2 SDK's manager (WristbandApplication/WristbandManager, htsmart wristband SDK, not served): no wristband link exists here, so every command fails at once
package command;

import android.content.Context;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import packet.HealthPacket;
import repository.DeviceConfigRepository;

public class CompletableHelper {

    private static final CompletableHelper INSTANCE = new CompletableHelper();

    private static final DeviceConfigRepository REPOSITORY = new DeviceConfigRepository();

    /** History blocks the wristband sends; with no wristband none come. */
    public final PublishSubject<HealthPacket> syncRequests = PublishSubject.create();

    public static CompletableHelper getInstance() {
        return INSTANCE;
    }

    public static DeviceConfigRepository getRepository() {
        return REPOSITORY;
    }

    public static void init(Context context) {
    }

    public static void setLogEnabled(boolean enabled) {
    }

    public boolean isBusy() {
        return false;
    }

    private Completable command(Object command) {
        return Completable.error(new IllegalStateException("wristband not connected"));
    }

    public Observable<HealthPacket> observeSyncRequests() {
        return syncRequests;
    }

    public Completable send(Object request) {
        return command(request);
    }

    public Completable sendTextMessage(Object message) {
        return command(message);
    }

    public Completable sendAlarms(List alarms) {
        return command(alarms);
    }

    public Completable setUserInfo(boolean female, int age, float heightCm, float weightKg) {
        return command(new Object[]{female, age, heightCm, weightKg});
    }

    public Completable openCamera(boolean open) {
        return command("camera:" + open);
    }

    public Completable setCameraMode(boolean on) {
        return command("cameraMode:" + on);
    }
}
