package contract2;

import com.cylalia.lib_core.bean.dao.Weight;

import java.util.List;

/**
 * Settings and options arrive together, and each kind of change has its own callback. The weight
 * screens (WeightPresenter) use the weight and plan callbacks below; each screen overrides what it
 * shows.
 */
public interface SettingsView extends BaseDataView {
    default void onSettingsLoaded(List settings, List options) {
    }

    default void onSettingsSaved() {
    }

    default void onSaveFailed() {
    }

    default void onLanguageChanged() {
    }

    default void onUnitChanged() {
    }

    default void onSwitchChanged() {
    }

    default void onTimeChanged() {
    }

    default void onResetDone() {
    }

    default void onClearDone() {
    }

    default void onWeightDataLoaded(List weight) {
    }

    default void onRecordsLoaded(List<Weight> recordList) {
    }

    default void onDataLoaded(List weightPlans, List weightHistory) {
    }

    default void onSportListLoaded(List weightPlans, List weightHistory) {
    }

    default void onUploadWeightSuccess() {
    }

    default void onUploadWeightFail() {
    }

    default void onUploadWeightPlanSuccess() {
    }

    default void onUploadWeightPlanFail() {
    }

    default void onPlanUpdated() {
    }

    default void onFinishRequested() {
    }

    default void onExitRequested() {
    }

    default void onBleOpen() {
    }

    default void onLoadingHidden() {
    }
}
