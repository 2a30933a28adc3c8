/*
 * Saves one sport record through an RxModel call that emits a raw Flowable.
 */
package contract2;

import mvp.RxModel;

import io.reactivex.Flowable;

public interface SportRecordApi extends RxModel {
    /**
     * Four coordinate doubles come first, with distance and speed doubles later, so any swap among
     * them still compiles.
     */
    Flowable saveSportRecord(String json, int id, double lat1, double lng1, double lat2, double lng2, String name, String ver, String json2, long time, double distance, double speed);
}
