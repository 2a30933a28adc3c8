package contract2;

import com.cylalia.lib_core.bean.theme.ThemeData;
import com.cylalia.lib_core.bean.theme.ThemeMineData;
import mvp.BaseView;

public interface ThemeListView extends BaseView {
    void onThemeListLoaded(ThemeMineData data);

    void onThemeDataFailed();

    void onThemeListFailed();

    void onThemeDataLoaded(ThemeData data);
}
