/*
 * Checks whether a newer app version exists and reports the answer to an AppVersionView; it also
 * hands stored medals to that view. checkAppVersion sends one request through the AuthApi model,
 * and two callbacks settle the outcome. A successful entity with non-null data becomes
 * showAppVersion. Every other outcome, thrown errors included, becomes showNoUpdate. Each view
 * call first checks that view is not null.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerAppVersionBean;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.RxSchedulers;

import contract2.AuthApi;
import contract2.ResetView;
import contract2.AppVersionView;

import app.health.data.AppVersionService;

public class AppVersionPresenter2 extends BluetoothDataPresenter implements ResetView
{
    public AppVersionPresenter2(AppVersionView view)
    {
        super(view);
    }

    /**
     * The success flag alone is not enough: a successful entity whose data is null falls through
     * to showNoUpdate, and the early return keeps the view from getting both calls.
     */
    private void onVersionResult(BaseEntity baseEntity)
    {
        if(baseEntity.isSuccess())
        {
            ServerAppVersionBean versionBean = (ServerAppVersionBean) baseEntity.getData();
            if(versionBean != null)
            {
                if(view!= null)
                {
                    ((AppVersionView)view).showAppVersion(versionBean);
                }
                return;
            }
        }

        if(view!= null)
        {
            ((AppVersionView)view).showNoUpdate();
        }
    }

    /**
     * The error is neither logged nor shown, so to the view a failed request looks the same as
     * having no update.
     */
    private void onVersionError(Throwable e)
    {
        if(view!= null)
        {
            ((AppVersionView)view).showNoUpdate();
        }
    }

    @Override
    protected AuthApi createModel()
    {
        return new AppVersionService(context);
    }

    /**
     * Hands the medals stored for the user to the view (onMedalListLoaded), synchronously.
     */
    @Override
    public void requestMedals()
    {
        if(view!= null)
        {
            ((AppVersionView)view).onMedalListLoaded(((AuthApi) model).getMedals());
        }
    }

    @Override
    public void checkAppVersion()
    {
        // The request sends the current token, a null second argument, the platform "Android", the
        // system info string and AppConfig2.appVersionName.
        String token = UserOperationManager.get().getToken();
        String version = NumberUtils.getRequestParam();
        String request = AppConfig2.appVersionName;

        addSubscription(((AuthApi) model).checkUpdateVersion(token, null, "Android", version, request)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::onVersionResult,
                        error -> onVersionError(error)));
    }
}
