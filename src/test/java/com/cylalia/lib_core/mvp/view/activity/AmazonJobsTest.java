package com.cylalia.lib_core.mvp.view.activity;

import static com.cylalia.lib_core.ShownControls.shown;
import static com.cylalia.lib_core.ShownControls.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.SPUtils;

import app.health.data.WeightService;

import backend.BackendStandIn;
import backend.LocalBackend;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import res.IdRes;

/** Amazon order look-up and Amazon email binding. */
@RunWith(RobolectricTestRunner.class)
public class AmazonJobsTest {

    private BackendStandIn backend;
    private Application app;
    private Activity caller;

    @Before
    public void logIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = LocalBackend.startInline(app);
        WeightService accounts = new WeightService(app);
        accounts.registerWithEmail("amz@example.com", "pw", "1234").blockingFirst();
        @SuppressWarnings("unchecked")
        BaseEntity<ServerUserInfo> login = (BaseEntity<ServerUserInfo>) accounts.loginWithEmail("amz@example.com", "pw").blockingFirst();
        UserOperationManager.get().setServerUserInfo(login.getData());
        caller = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
    }

    @After
    public void stopBackend() {
        SPUtils.put(app, "amz_shop_id", "");
        SPUtils.put(app, "amz_merchant_id", "");
        SPUtils.put(app, "mac", "");
        UserOperationManager.get().setServerUserInfo(null);
        backend.close();
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
    }

    private Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent != null ? intent : shadowOf(caller).getNextStartedActivity();
    }

    @Test
    public void orderTheServerDoesNotKnowShowsTheNotFoundTip() {
        SPUtils.put(app, "amz_shop_id", "11");
        SPUtils.put(app, "amz_merchant_id", "22");
        AmazonOrderActivity.start(caller, 2);
        Intent intent = nextStarted();
        assertEquals(AmazonOrderActivity.class.getName(), intent.getComponent().getClassName());
        AmazonOrderActivity order = Robolectric.buildActivity(AmazonOrderActivity.class, intent).setup().get();
        View tip = order.findViewById(IdRes.amz_order_error_tips_tv);

        tap(order.findViewById(IdRes.amz_next_iv));
        assertEquals(View.VISIBLE, tip.getVisibility());

        ((EditText) order.findViewById(IdRes.amz_order_edt)).setText("114-0000000-0000000");
        tap(order.findViewById(IdRes.amz_next_iv));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(null, shadowOf(order).getNextStartedActivity());
    }

    @Test
    public void emailIsBoundWithTheCodeTheServerSent() {
        // The watch this daily dialog comes from is bound and carries its Amazon shop.
        SPUtils.put(app, "mac", "AA:BB:CC:DD:EE:FF");
        SPUtils.put(app, "amz_shop_id", "11");
        SPUtils.put(app, "amz_merchant_id", "22");
        AmazonBindMailActivity.startForResult(caller, 1010);
        Intent intent = nextStarted();
        assertNotNull(intent);
        assertEquals(AmazonBindMailActivity.class.getName(), intent.getComponent().getClassName());
        AmazonBindMailActivity bind = Robolectric.buildActivity(AmazonBindMailActivity.class, intent).setup().get();

        ((EditText) bind.findViewById(IdRes.register_edt)).setText("buyer@example.com");
        // The code button ignores taps within 800 ms of the previous one (counted from boot).
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        tap(bind.findViewById(IdRes.register_verification_code_captcha));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, bind.findViewById(IdRes.tv_trash).getVisibility());
        assertEquals(false, bind.findViewById(IdRes.register_verification_code_captcha).isEnabled());

        ((EditText) bind.findViewById(IdRes.register_verification_code_edt)).setText("4321");
        bind.findViewById(IdRes.amz_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bind.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals(UserInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("buyer@example.com", UserOperationManager.get().getServerUserInfo().getEmail());
    }
}
