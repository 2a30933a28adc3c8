package contract2;

import java.util.List;

/**
 * Settings and options arrive together, and each kind of change has its own callback.
 */
public interface SettingsView extends BaseDataView {
    void onSettingsLoaded(List settings, List options);
    void onSettingsSaved();
    void onSaveFailed();
    void onLanguageChanged();
    void onUnitChanged();
    void onSwitchChanged();
    void onTimeChanged();
    void onResetDone();
    void onClearDone();
}
