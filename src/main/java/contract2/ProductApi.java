/*
 * Track search plus like and unlike, each an asynchronous Flowable; the like calls yield a
 * BaseEntity wrapping an Integer.
 */
package contract2;

import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.SportTracksRequest;

import mvp.RxModel;

import io.reactivex.Flowable;

public interface ProductApi extends RxModel {
    Flowable<BaseEntity<SportTracksRequest>> searchTracks(String key, String location, Integer sportType, int page, int pageSize);
    Flowable<BaseEntity<Integer>> unlikeTrack(int trackId);
    Flowable<BaseEntity<Integer>> likeTrack(int productId);
}
