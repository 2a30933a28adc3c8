package contract2;

import presenter.BasePresenter2;

/**
 * One callback carrying the received message String.
 */
public interface NotificationView extends BasePresenter2 {
    void onNotificationReceived(String message);
}
