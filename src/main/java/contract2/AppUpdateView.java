package contract2;

import com.cylalia.lib_core.http.bean.ServerAppVersionBean;

import mvp.BaseView;

/**
 * showUpdate gets the version bean. onNoUpdate carries nothing.
 */
public interface AppUpdateView extends BaseView {
    void showUpdate(ServerAppVersionBean data);
    void onNoUpdate();
}
