package contract2;

import presenter.BasePresenter2;

/**
 * setVibration takes mode then strength. onVibrationRange takes min then max.
 */
public interface VibrationView extends BasePresenter2 {
    void setVibration(int mode, int strength);
    void onVibrationChanged(int mode);
    void onVibrationTime(long time);
    void onVibrationStop();
    void onVibrationReset();
    void onVibrationRange(int min, int max);
    void onVibrationTest(int code, int dataType);
}
