package contract2;

public interface SportDataPresenter extends HealthDataView {
    /**
     * The int[] may be empty or null as far as the type goes.
     */
    void onConfigsLoaded(int[] ids);

    void onConfigSelected(int index);

    void onConfigCleared();

    /**
     * Two Strings, then an int. Swapping key and value still compiles.
     */
    void onConfigSaved(String key, String value, int size);
}
