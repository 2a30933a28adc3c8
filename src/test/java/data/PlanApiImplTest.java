package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.ApiRetrofit;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.HistoryPlan;
import com.cylalia.lib_core.http.bean.HistoryPlanInfo;
import com.cylalia.lib_core.http.bean.JoinPlanRequest;
import com.cylalia.lib_core.http.bean.ServerUserInfo;

import backend.BackendStandIn;
import backend.LocalBackend;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Joining a plan through ApiRetrofit to the backend stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class PlanApiImplTest {

    private BackendStandIn backend;
    private PlanApiImpl plans;

    @Before
    public void startBackend() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend = LocalBackend.startInline(app);
        plans = new PlanApiImpl(app);
        assertTrue(answer(plans.registerWithEmail("runner@example.com", "secret", "1234").blockingFirst()).isSuccess());
        BaseEntity<ServerUserInfo> login = answer(plans.loginWithEmail("runner@example.com", "secret").blockingFirst());
        UserOperationManager.get().setServerUserInfo(login.getData());
    }

    @After
    public void stopBackend() {
        UserOperationManager.get().setServerUserInfo(null);
        backend.close();
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
    }

    @SuppressWarnings("unchecked")
    private static <T> BaseEntity<T> answer(Object entity) {
        return (BaseEntity<T>) entity;
    }

    @Test
    public void aJoinedPlanIsAmongThePlansAndItsReminderCanMove() {
        JoinPlanRequest request = new JoinPlanRequest();
        request.setFoundId(7);
        request.setStartTimestamp(1_700_000_000_000L);
        request.setNoticeTime(1_700_029_700_000L);
        BaseEntity<Object> joined = answer(plans.joinPlan(request).blockingFirst());
        assertTrue(joined.isSuccess());
        // The plan screen reads the number as its result; 32 would mean the plans are full.
        assertEquals(1.0, (Double) joined.getData(), 0);

        BaseEntity<HistoryPlan> history = answer(plans.queryPlans().blockingFirst());
        assertTrue(history.isSuccess());
        assertEquals(1, history.getData().getList().size());
        HistoryPlanInfo plan = history.getData().getList().get(0);
        assertEquals(1_700_000_000_000L, plan.getStartTime());
        assertEquals(1, plan.getPlanStatus());

        // The reminder of the plan joined moves; a plan the server does not know is refused.
        assertTrue(answer(plans.updatePlanNoticeTime(plan.getPlanId(), 1_700_033_300_000L).blockingFirst()).isSuccess());
        assertFalse(answer(plans.updatePlanNoticeTime(plan.getPlanId() + 1, 1_700_033_300_000L).blockingFirst()).isSuccess());
    }
}
