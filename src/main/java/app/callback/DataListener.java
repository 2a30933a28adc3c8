/*
 * Callback receiving a refresh layout with fresh and cached session data.
 */
package app.callback;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import app.session.SessionData;

public interface DataListener {

    void onResult(RefreshLayout refreshLayout, SessionData data, SessionData cacheData);
}
