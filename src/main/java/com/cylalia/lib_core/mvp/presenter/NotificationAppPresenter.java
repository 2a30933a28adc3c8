/*
 * Builds the list of installed apps the user can pick for notifications. loadPackages shows a
 * loading state, reads the installed packages, and maps them through buildPackBeans. That step
 * keeps user apps plus any package already in NotificationAppListManager's list, marks the latter
 * as checked, and sorts the result. A package list of 0 or 1 entries is treated as not ready. A
 * reload is then posted one second later while an empty list is delivered. The loading state is
 * hidden when the stream ends, whether it succeeds or fails.
 */
package com.cylalia.lib_core.mvp.presenter;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Handler;

import com.cylalia.lib_core.bean.notification.NotificationPackBean;
import com.cylalia.lib_core.common.NotificationAppListManager;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.RxSchedulers;

import base.BasePresenter;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import contract2.StepGoalView;
import contract2.SyncApi;
import contract2.VersionView;

import app.health.data.ProviderService;

public class NotificationAppPresenter extends BasePresenter<StepGoalView, SyncApi> implements VersionView {

    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that builds the
     * presenter. That thread must have one.
     */
    private Handler handler = new Handler();

    public NotificationAppPresenter(StepGoalView view) {
        super(view);
    }

    @Override
    protected SyncApi createModel() {
        return new ProviderService(context);
    }

    private void dispatchPackBeans(List notificationPackBeans) {
        LogUtils.d(getClass().getSimpleName(), "notificationPackBeans = " + notificationPackBeans.toString());
        if (null != view) {
            view.showNotificationPacks(notificationPackBeans);
        }
    }

    private void dispatchLoadError(Throwable throwable) {
        LogUtils.i(getClass().getSimpleName(), "throwable = " + throwable.getMessage());
        if (null != view) {
            view.showEmptyState();
        }
    }

    private boolean isSystemPackage(PackageInfo pkgInfo) {
        // An app counts as a system app if it ships with the system, including system apps that
        // were later updated.
        return ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                || (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
    }

    private void reloadAppList() {
        loadPackages();
    }

    /**
     * The arguments are compared in reverse, so names sort in descending order ignoring case. For
     * example, "com.b" comes before "com.A".
     */
    private static int comparePackageNames(NotificationPackBean packageInfo1, NotificationPackBean packageInfo2) {
        return packageInfo2.getPackageName().compareToIgnoreCase(packageInfo1.getPackageName());
    }

    private List buildPackBeans(List packageInfos) {
        List<String> mOpenNotificationList = NotificationAppListManager.getInstance().getAppList();
        new StringBuilder().append("mOpenNotificationList:").append(mOpenNotificationList);
        List<NotificationPackBean> notificationPackBeans = new ArrayList<>();
        // 列表为空或只有一个时稍后重新加载
        if (packageInfos.size() == 1 || packageInfos.size() == 0) {
            handler.postDelayed(() -> {
                reloadAppList();
            }, 1000);
            return notificationPackBeans;
        }

        for (Object obj : packageInfos) {
            PackageInfo pack = (PackageInfo) obj;
            // A system app is kept only if it is already in the stored list. User apps are always
            // kept.
            if (mOpenNotificationList.contains(pack.packageName)
                    || !isSystemPackage(pack)) {
                NotificationPackBean packBean = new NotificationPackBean();
                packBean.setAppName(context.getPackageManager()
                        .getApplicationLabel(pack.applicationInfo).toString());
                packBean.setIcon(context.getPackageManager()
                        .getApplicationIcon(pack.applicationInfo));
                packBean.setPackageName(pack.packageName);
                packBean.setChecked(mOpenNotificationList.contains(pack.packageName));
                notificationPackBeans.add(packBean);
            }
        }

        Collections.sort(notificationPackBeans, NotificationAppPresenter::comparePackageNames);

        return notificationPackBeans;
    }

    private void dispatchHideLoading() {
        if (null != view) {
            view.hideLoading();
        }
    }

    @Override
    public void loadPackages() {

        if (null != view) {
            view.showLoading();
        }

        // Flowable.just evaluates getInstalledPackages right away on the calling thread, before
        // any scheduler from the transformer applies. doFinally pairs the hideLoading call with
        // the showLoading call above.
        addDisposable(Flowable.just(context.getPackageManager().getInstalledPackages(0))
                .map(this::buildPackBeans)
                .compose(RxSchedulers.ioToMainTransformer())
                .doFinally(this::dispatchHideLoading)
                .subscribe(this::dispatchPackBeans, this::dispatchLoadError));
    }

}
