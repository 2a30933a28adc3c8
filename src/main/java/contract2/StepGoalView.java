package contract2;

import java.util.List;

import mvp.BaseView;

/**
 * The app list arrives as an untyped List of NotificationPackBean; a failed load carries no data.
 */
public interface StepGoalView extends BaseView {
    void showNotificationPacks(List data);
    void showEmptyState();
}
