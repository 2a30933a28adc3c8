/*
 * Checks whether a newer app version exists and reports the answer to an AppUpdateView.
 * checkAppVersion sends the token and version strings through the LoginApi model that createModel
 * supplies. The response or the error then leads to either showAppVersion or showVersionError.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerAppVersionBean;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.RxSchedulers;

import base.BasePresenter;

import contract2.AppUpdateView;
import contract2.LoginApi;
import contract2.ShutdownView;

import app.health.data.VersionRepository;

public class AppVersionPresenter extends BasePresenter implements ShutdownView {

    public AppVersionPresenter(AppUpdateView view) {
        super(view);
    }


    @Override
    public void checkAppVersion() {
        // Sends the platform as "Android" with the current version name and AppConfig2.appVersionName.
        // The second argument is always null.
        String token = UserOperationManager.get().getToken();
        String versionName = NumberUtils.getVersionName();
        String appVersionName = AppConfig2.appVersionName;
        // The subscription is registered with addDisposable, and the result and error handlers
        // below decide what the view shows.
        addDisposable(((LoginApi) model).checkUpdateVersion2(token,null,"Android",versionName,appVersionName).compose(RxSchedulers.ioToMainTransformer()).subscribe(entity->handleVersionResult(entity),err->handleVersionError(err)));
    }

    @Override
    protected LoginApi createModel() {
        return new VersionRepository(context);
    }
    /**
     * There are three outcomes. Success with data shows the version, while success with null data
     * and a failed entity both show the version error. Every branch checks the view for null
     * before calling it.
     */
    private void handleVersionResult(BaseEntity<ServerAppVersionBean> entity) {
        if(entity.isSuccess()){
            ServerAppVersionBean versionBean = entity.getData();
            if(versionBean!=null&&view!=null){
                ((AppUpdateView)view).showAppVersion(versionBean);
            }else{
                if(view!=null){
                    ((AppUpdateView)view).showVersionError();
                }
            }
        }else{
            if(view!=null){
                ((AppUpdateView)view).showVersionError();
            }
        }
    }

    private void handleVersionError(Throwable e) {
        if(view!=null){
            ((AppUpdateView)view).showVersionError();
        }
    }
}
