package contract2;

import java.util.List;
import mvp.BaseView;

public interface FirmwareInfoView extends BaseView {
    void showFirmwareInfo(List list);

    void showFirmwareError();
}
