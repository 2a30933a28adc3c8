/*
 * Reports a server app version to show, or that no update applies.
 */
package contract2;

import com.cylalia.lib_core.http.bean.ServerAppVersionBean;

public interface AppVersionView extends BaseDataView {
    void showAppVersion(ServerAppVersionBean serverAppVersionBean);
    void showNoUpdate();
}
