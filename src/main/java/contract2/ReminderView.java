package contract2;

import java.util.List;

/**
 * Clock dials arrive as a raw List; a finished download carries the local file path.
 */
public interface ReminderView extends BaseDataView {
    void showClockDialList(List list);
    void showClockDialListFailed();
    void showDialDownloadFailed();
    void showDialDownloaded(String filePath);
}
