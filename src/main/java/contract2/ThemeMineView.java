/*
 * Four abstract callbacks for theme loading: the load start, the ThemeMineData, an empty result,
 * and one ThemeData.
 */
package contract2;

import com.cylalia.lib_core.bean.theme.ThemeData;
import com.cylalia.lib_core.bean.theme.ThemeMineData;

import mvp.BaseView;

public interface ThemeMineView extends BaseView {
    void onThemeLoadStart();

    void onThemeMineLoaded(ThemeMineData data);

    void onThemeMineEmpty();

    void onThemeLoaded(ThemeData data);
}
