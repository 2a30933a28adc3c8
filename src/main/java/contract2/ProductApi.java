package contract2;

import mvp.RxModel;

import io.reactivex.Flowable;

/**
 * Product queries return Flowables. page is an Integer, so the signature accepts null.
 */
public interface ProductApi extends RxModel {
    Flowable searchTracks(String key, String type, Integer page, int count, int sort);
    Flowable unlikeTrack(int type);
    Flowable likeTrack(int productId);
}
