package base;

import android.content.Context;

import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.http.Api;
import com.cylalia.lib_core.http.ApiRetrofit;

/**
 * Base of the repositories: the local Room database and the backend's Retrofit Api.
 */
public abstract class BaseApiRepository {

    protected Context context;

    public BaseApiRepository(Context context) {
        this.context = context;
    }

    protected AppDatabase getLocalDb() {
        return AppDatabase.getInstance(context);
    }

    protected AppDatabase getDatabase() {
        return getLocalDb();
    }

    protected Api getApi() {
        return ApiRetrofit.getInstance().getApi();
    }

    protected Api getApiService() {
        return getApi();
    }
}
