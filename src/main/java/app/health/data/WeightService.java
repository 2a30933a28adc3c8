/*
 * Handles weight records and weight plans in two separate ways. The Flowable methods build JSON
 * bodies and post them with the current token through getApi(), while the void and List methods
 * act only on the local weight and weight-plan tables. No method does both, so keeping the server
 * and the local database in step takes one call of each kind.
 */
package app.health.data;

import android.content.Context;

import com.cylalia.lib_core.bean.dao.Weight;
import com.cylalia.lib_core.bean.dao.WeightPlan;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.RxSchedulers;

import io.reactivex.Flowable;

import java.util.List;

import contract2.WeightApi;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class WeightService extends HealthRepository implements WeightApi {


    public WeightService(Context context) {
        super(context);
    }

    @Override
    public Flowable queryWeightRecord(Weight weight) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only the record's server id (getSId) is sent, and it goes to the deleteWeight
            // endpoint.
            jsonObject.put("id", weight.getSId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                jsonObject.toString());
        return getApi().deleteWeight(UserOperationManager.get().getToken(), requestBody).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public void deleteWeight2(Weight weight) {
        // Changes only getLocalDb(); no request is sent.
        getLocalDb().weightDao().delete(weight);
    }

    @Override
    public Flowable createWeightPlan(WeightPlan body) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The cast to long happens before the multiplication by 1000, so a value of 3,000,000
            // becomes 3,000,000,000 instead of overflowing int.
            jsonObject.put("startTime", (long) body.getStartTime() * 1000);
            jsonObject.put("endTime", (long) body.getEndTime() * 1000);
            // Weight values are scaled by 1000 and truncated toward zero by the int cast, so
            // 65.4321 becomes 65432.
            jsonObject.put("weight", (int) (body.getWeight() * 1000));
            jsonObject.put("targetWeight", (int) (body.getTargetWeight() * 1000));
            // planTime is sent divided by 7, so 14 becomes 2.
            jsonObject.put("planTime", body.getPlanTime() / 7);
            jsonObject.put("consumeCal", body.getConsumeCal());
            jsonObject.put("intakeCal", body.getIntakeCal());
            jsonObject.put("recommendedExercise", body.getRecommendedExercise());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                jsonObject.toString());
        return getApi().uploadWeightPlan(UserOperationManager.get().getToken(), requestBody).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public Flowable updateWeightPlan(WeightPlan data) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only the plan's server id is sent, to the endWeightPlan endpoint.
            jsonObject.put("planId", data.getSId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                jsonObject.toString());
        return getApi().endWeightPlan(UserOperationManager.get().getToken(), requestBody).compose(RxSchedulers.ioToMainTransformer());
    }

    @Override
    public void deleteWeightPlan(WeightPlan data) {
        // Calls the DAO's update on the plan row; no row is removed here.
        getLocalDb().weightPlanDao().update(data);
    }

    @Override
    public List loadWeightPlans() {
        // Only plans stored under the current user's uid are returned.
        return getLocalDb().weightPlanDao().getAll(UserOperationManager.get().getUid());
    }

    @Override
    public void saveWeight(Weight weight) {
        getLocalDb().weightDao().insert(weight);
    }

    @Override
    public void savePlan(WeightPlan plan) {
        getLocalDb().weightPlanDao().insert(plan);
    }

    @Override
    public Flowable updateWeight(Weight weight) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("weight", (int) (weight.getWeight() * 1000));
            // Uses the same scaling as createWeightPlan: the weight times 1000 as an int and the
            // timestamp times 1000 as a long.
            jsonObject.put("recordTime", (long) weight.getTimestamp() * 1000);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                jsonObject.toString());
        return getApi().uploadWeight(UserOperationManager.get().getToken(),
                requestBody).compose(RxSchedulers.ioToMainTransformer());
    }
}
