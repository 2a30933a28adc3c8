/*
 * A BaseDataView that must show a loading state and an error given as a String message.
 */
package contract2;

public interface ThemeSettingsView extends BaseDataView {
    void showLoading();

    void showError(String msg);
}
