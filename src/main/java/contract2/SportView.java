package contract2;

import com.cylalia.lib_core.bean.dao.AppConfigData;

import java.util.List;

public interface SportView extends BaseDataView {
    void onSportListLoaded(List list);

    void onSportEmpty();

    @Override
    void onAppConfig(AppConfigData data);
}
