package contract2;

import com.cylalia.lib_core.bean.dao.TemperatureDetailData;
import java.util.List;

public interface TemperatureDataView extends BaseDataView {
    void onNoTemperatureData();

    void onTemperatureDataLoaded(List<TemperatureDetailData> details);
}
