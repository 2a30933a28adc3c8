package contract2;

import com.cylalia.lib_core.bean.dao.SportDetailData;

import io.reactivex.Flowable;

/**
 * Uploads one sport record; the result arrives through a raw, untyped Flowable.
 */
public interface SportDetailUploadApi extends HealthDataApi {
    Flowable uploadSportDetail(SportDetailData sportDetailData);
}
