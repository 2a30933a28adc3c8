package app.health.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.Weight;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.Api;
import com.cylalia.lib_core.http.ApiRetrofit;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.http.bean.WeightInfo;

import backend.BackendStandIn;
import backend.LocalBackend;

import io.reactivex.Flowable;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** Repositories talking through ApiRetrofit to the backend stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class BackendRepositoryTest {

    private BackendStandIn backend;
    private WeightService weights;
    private final List<String> events = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend = LocalBackend.startInline(app);
        weights = new WeightService(app);
        EventBus.getDefault().register(this);
    }

    @After
    public void stopBackend() {
        EventBus.getDefault().unregister(this);
        UserOperationManager.get().setServerUserInfo(null);
        backend.close();
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
    }

    @Subscribe
    public void onEvent(KeyValuePair event) {
        events.add(event.getKey());
    }

    @SuppressWarnings("unchecked")
    private static <T> BaseEntity<T> answer(Object entity) {
        return (BaseEntity<T>) entity;
    }

    private void logIn(String email, String password) {
        assertTrue(answer(weights.registerWithEmail(email, password, "1234").blockingFirst()).isSuccess());
        BaseEntity<ServerUserInfo> login = answer(weights.loginWithEmail(email, password).blockingFirst());
        assertTrue(login.isSuccess());
        UserOperationManager.get().setServerUserInfo(login.getData());
    }

    @Test
    public void aWeightSavedComesBackInTheHistory() {
        logIn("runner@example.com", "secret");
        Weight weight = new Weight();
        weight.setWeight(72.5f);
        weight.setTimestamp(1_700_000_000L);
        assertTrue(answer(weights.updateWeight(weight).blockingFirst()).isSuccess());

        BaseEntity<List<WeightInfo>> history = answer(weights.downloadWeightRecords(1_690_000_000_000L, 1_710_000_000_000L).blockingFirst());
        assertTrue(history.isSuccess());
        assertEquals(1, history.getData().size());
        WeightInfo info = history.getData().get(0);
        assertEquals(72500, info.getWeight());
        assertEquals(1_700_000_000_000L, info.getRecordTime());

        // The record id the server gave is how the app deletes it there again.
        Weight stored = new Weight();
        stored.setSId(info.getId());
        assertTrue(answer(weights.queryWeightRecord(stored).blockingFirst()).isSuccess());
        BaseEntity<List<WeightInfo>> after = answer(weights.downloadWeightRecords(1_690_000_000_000L, 1_710_000_000_000L).blockingFirst());
        assertTrue(after.getData().isEmpty());
    }

    @Test
    public void theServersRefusalsReachTheCaller() {
        // Logging in to an account never registered: the code comes back in the answer.
        BaseEntity<ServerUserInfo> unknown = answer(weights.loginWithEmail("nobody@example.com", "secret").blockingFirst());
        assertFalse(unknown.isSuccess());
        assertEquals(BackendStandIn.CODE_EMAIL_NOT_EXISTS, unknown.getCode());
        assertTrue(events.isEmpty());

        // A token the server no longer knows: 402 reaches the caller, and the app is told to log in again.
        logIn("runner@example.com", "secret");
        ServerUserInfo expired = new ServerUserInfo();
        expired.setToken("expired-token");
        UserOperationManager.get().setServerUserInfo(expired);
        Weight weight = new Weight();
        weight.setWeight(70f);
        weight.setTimestamp(1_700_000_000L);
        BaseEntity<Object> refused = answer(weights.updateWeight(weight).blockingFirst());
        assertEquals(402, refused.getCode());
        assertEquals(1, events.size());
        assertEquals("login_token_fail", events.get(0));
        assertNotNull(refused.getMessage());
    }

    @Test
    public void aStepDayIsNotSentWithItsDistanceAsItsDuration() throws Exception {
        RequestBody[] sent = new RequestBody[1];
        Api api = (Api) Proxy.newProxyInstance(Api.class.getClassLoader(), new Class<?>[]{Api.class},
                (proxy, method, args) -> {
                    sent[0] = (RequestBody) args[1];
                    return Flowable.never();
                });
        StepData day = new StepData();
        day.setTotalStep(6000);
        day.setTotalDistance(4.5);
        day.setDateTimes("2024-05-01");
        new WeightService(RuntimeEnvironment.getApplication()) {
            @Override
            protected Api getApi() {
                return api;
            }
        }.uploadStepRecords("token", List.of(day));

        Buffer body = new Buffer();
        sent[0].writeTo(body);
        assertEquals(0, new JSONArray(body.readUtf8()).getJSONObject(0).getInt("duration"));
    }

    @Test
    public void theAuthInfoLookupKeepsThePasswordOutOfTheAddress() throws Exception {
        Request[] sent = new Request[1];
        OkHttpClient client = new OkHttpClient();
        Api api = new Retrofit.Builder().baseUrl(backend.baseUrl())
                .callFactory(request -> client.newCall(sent[0] = request))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(Api.class);
        BaseEntity<String> info = answer(new WeightService(RuntimeEnvironment.getApplication()) {
            @Override
            protected Api getApi() {
                return api;
            }
        }.getAuthInfo("runner@example.com", "secret").blockingFirst());

        assertTrue(info.isSuccess());
        assertFalse(sent[0].url().toString().contains("secret"));
        Buffer body = new Buffer();
        sent[0].body().writeTo(body);
        assertEquals("account=runner%40example.com&pwd=secret", body.readUtf8());
    }
}
