package backend;

import android.app.Application;

import com.cylalia.lib_core.http.ApiRetrofit;
import com.cylalia.lib_core.tool.SPUtils;

import java.io.IOException;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The tests' way to the backend stand-in: started on this machine, with the app's ApiRetrofit pointed at it. */
public final class LocalBackend {

    private LocalBackend() {
    }

    /** Starts the stand-in and points the app's server_url setting, and ApiRetrofit, at it. */
    public static BackendStandIn start(Application app) throws IOException {
        BackendStandIn backend = BackendStandIn.start();
        SPUtils.put(app, ApiRetrofit.KEY_SERVER_URL, backend.baseUrl());
        ApiRetrofit.init(app);
        return backend;
    }

    /** As start, with Rx's main-thread and io work run in place, so a request's answer is in when the call returns. */
    public static BackendStandIn startInline(Application app) throws IOException {
        RxAndroidPlugins.setInitMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        return start(app);
    }
}
