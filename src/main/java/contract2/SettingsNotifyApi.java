/*
 * A BasePresenter2 with two requests: one takes two Strings and the other takes one.
 */
package contract2;

import presenter.BasePresenter2;

public interface SettingsNotifyApi extends BasePresenter2 {
    void notifySetting(String json1, String json2);

    void notifyDevice(String json);
}
