package contract2;

import com.cylalia.lib_core.bean.dao.TemperatureDetailData;
import java.util.List;

public interface TemperatureDetailView extends BaseDataView {
    void showEmpty();

    void renderTemperatureDetails(List<TemperatureDetailData> list);
}
