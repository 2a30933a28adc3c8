package contract2;

import mvp.BaseView;

public interface StravaAuthView extends BaseView {
    void onAuthSuccess(String result);

    void onAuthFail();
}
