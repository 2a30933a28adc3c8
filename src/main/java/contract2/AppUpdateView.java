package contract2;

import com.cylalia.lib_core.http.bean.ServerAppVersionBean;

import mvp.BaseView;

/**
 * showUpdate gets the version bean. onNoUpdate carries nothing.
 */
public interface AppUpdateView extends BaseView {
    default void showUpdate(ServerAppVersionBean data) {
    }

    default void onNoUpdate() {
    }

    /**
     * AppVersionPresenter's answers: the version bean, or an error when the check failed.
     */
    default void showAppVersion(ServerAppVersionBean data) {
    }

    default void showVersionError() {
    }
}
