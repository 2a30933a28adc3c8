package mvp;

import android.content.Context;

import com.cylalia.lib_core.bean.dao.AppConfigData;

/**
 * The view side of a screen, implemented by BaseActivity, BaseFragment and BaseService.
 */
public interface BaseView {

    void showToast(String message);

    default void showLoading() {
    }

    void hideLoading();

    Context getContext2();

    /** The app configuration the server returned; views that show it override this. */
    default void onAppConfig(AppConfigData config) {
    }
}
