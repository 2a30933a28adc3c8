package contract2;

import com.cylalia.lib_core.bean.dao.SportDetailData;

import io.reactivex.Flowable;

/**
 * Saves one sport record locally; the result arrives through a raw, untyped Flowable.
 */
public interface SportDetailUploadApi extends HealthDataApi {
    Flowable saveSportDetail(SportDetailData sportDetailData);
}
