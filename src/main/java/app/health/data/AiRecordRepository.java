/*
 * Reads one page of a user's AI records from the local database's AI DAO rather than over the
 * network, and returns the DAO's Flowable unchanged.
 */
package app.health.data;

import android.content.Context;

import base.BaseApiRepository;

import io.reactivex.Flowable;

import contract2.HealthStatisticsApi;

public class AiRecordRepository extends BaseApiRepository implements HealthStatisticsApi {
    public AiRecordRepository(Context context) {
        super(context);
    }

    @Override
    public Flowable getAiRecords(int uid, int pageSize, int pageIndex) {
        return getDatabase().aiDao().getAllbyDesc(uid, pageSize, pageIndex);
    }
}
