package contract2;

/**
 * Only onThemeChanged carries an id. The other theme callbacks carry no data or only a message.
 */
public interface ThemeView extends BaseDataView {
    void onThemeChanged(int themeId);
    void onThemeSaved();
    void onThemeApplied();
    void onThemeReset();
    void onThemeMessage(String message);
}
