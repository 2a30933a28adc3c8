/*
 * Paged dial queries over WatchFaceApi. Most take a token, then page and size; the *2 variants add
 * upgradable and editable ints. Several return a raw Flowable whose items a subscriber must cast.
 * queryMyDialfaces, payMyDialface and queryThemeDialface carry typed BaseEntity payloads, and
 * queryDialfaceByType emits a plain List of DialBean.
 */
package contract2;

import com.cylalia.lib_core.bean.dial.DialBean;
import java.util.List;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerThemeHomeBean;
import io.reactivex.Flowable;

public interface DialfaceQueryApi extends WatchFaceApi {
    Flowable queryDialface(String token, int page, int size);

    Flowable<BaseEntity<List<DialBean>>> queryMyDialfaces(String token, int page, int size, boolean filter);

    /**
     * payMyDialface takes a String type where queryMyDialfaces takes a boolean filter.
     */
    Flowable<BaseEntity<List<DialBean>>> payMyDialface(String json, String type, int page, int size);

    Flowable queryDialfaceDynamic(String token, int page, int size);

    /**
     * page, size, upgradable and editable are four ints, so any two of them can be swapped
     * silently.
     */
    Flowable queryDialfaceDynamic2(String token, int page, int size, int upgradable, int editable);

    /**
     * page comes before size. Both are int, so a swapped call still compiles.
     */
    Flowable queryDialfaceHot(String token, int page, int size);

    Flowable queryDialfaceHot2(String token, int page, int size, int upgradable, int editable);

    Flowable queryDialfaceNew2(String token, int page, int size, int upgradable, int editable);

    Flowable queryDialfacePay(String token, int page, int size);

    Flowable queryDialfacePay2(String token, int page, int size, int upgradable, int editable);

    /**
     * The int page leads here, ahead of the String.
     */
    Flowable<BaseEntity<ServerThemeHomeBean>> queryThemeDialface(int page, String token, int size, int sort);

    Flowable<List<DialBean>> queryDialfaceByType(int page, int size, int sort);
}
