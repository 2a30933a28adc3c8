package data;

import android.content.Context;

import com.cylalia.lib_core.bean.dao.SportDetailData;

import base.BaseApiRepository;

import contract2.SportDetailApi;

import java.util.List;

/**
 * Looks a stored sport record up by its start time.
 */
public class SportDetailQueryRepository extends BaseApiRepository implements SportDetailApi {

    public SportDetailQueryRepository(Context context) {
        super(context);
    }

    /** The record whose sportTimes is time, or null when none is stored; runs on the caller's thread. */
    @Override
    public SportDetailData querySportDetailByTime(long time) {
        List<SportDetailData> list = getDatabase().sportDetailDao().query(time);
        return list == null || list.isEmpty() ? null : list.get(0);
    }
}
