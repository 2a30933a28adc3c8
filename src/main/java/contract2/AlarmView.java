package contract2;

import java.util.List;

/**
 * Online and local music lists arrive through separate callbacks; a failed load has its own.
 */
public interface AlarmView extends BaseDataView {
    void showOnlineMusic(List data);
    void showLocalMusic(List data);
    void showLoadFailed();
}
