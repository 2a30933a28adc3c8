package contract2;

import com.cylalia.lib_core.bean.dial.DialBean;
import com.cylalia.lib_core.http.bean.ServerThemeHomeBean;

import java.util.List;

public interface DialfaceView extends ThemeView {
    /**
     * Three list callbacks take raw Lists, so their element types are unchecked.
     */
    void onDialfaceLoaded(List list);

    void onDialfaceEmpty();

    void onDialfaceLoading();

    void onThemeHome(ServerThemeHomeBean bean);

    void onDialfaceRefresh();

    void onDialfaceListLoaded(List list);

    void onDialfaceError();

    /**
     * Same signature as PayResultCallback.onDialBought.
     */
    void onDialBought(DialBean dial);

    void onDialfaceSearched(List list);
}
