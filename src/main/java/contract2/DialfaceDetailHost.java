/*
 * Six void requests a dial screen sends: by key, by type, by index, by page, by search and by
 * size.
 */
package contract2;

public interface DialfaceDetailHost extends HealthDataView {
    void onDialfaceDetail(String key, int page, int size, String type);

    void onDialfaceType(int type);

    void onDialfaceSelected(int index);

    void onDialfacePage(int page, int size);

    void onDialfaceSearch(String key, int page, int size);

    void onDialfaceSize(int width, int height);
}
