// Stand-in for the watch SDK's obfuscated manager, i3.c_2 (a vendor watch SDK, not served): no such watch is linked here, so there is
// no device config, the event streams stay silent and every command fails with "not connected"
package i3;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import java.util.List;
import o3.d_2;
import p3.g_2;
import p3.l_2;

public class c_2 {

    private static Completable notConnected() {
        return Completable.error(new IllegalStateException("watch not connected"));
    }

    /** The connected watch's config, or null without one. */
    public d_2 i() {
        return null;
    }

    /** Data sync progress: 0 start, 1-126 running, 127 done, negative on timeout. */
    public Observable<Integer> v() {
        return Observable.never();
    }

    /** Messages from the watch (camera, ring, media keys). */
    public Observable<Integer> m() {
        return Observable.never();
    }

    /** Whether the watch's data was already synced in this session; never, without a watch. */
    public boolean isSynced() {
        return false;
    }

    /** The watch's unit settings; there are none without a watch. */
    public Single<List> getUnitList() {
        return Single.error(new IllegalStateException("watch not connected"));
    }

    /** Find the watch. */
    public Completable j() {
        return notConnected();
    }

    /** Camera on or off. */
    public Completable a(boolean open) {
        return notConnected();
    }

    /** Send the unit settings. */
    public Completable h(p3.c_2 unitRequest) {
        return notConnected();
    }

    /** Send the health (raise-to-wake) settings. */
    public Completable u(l_2 healthSettings) {
        return notConnected();
    }

    /** Send the notification settings. */
    public Completable y(g_2 notificationSettings) {
        return notConnected();
    }
}
