package contract2;

import com.cylalia.lib_core.bean.dial.DialBean;
import java.util.List;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerThemeHomeBean;
import io.reactivex.Flowable;

public interface DialfaceQueryApi extends WatchFaceApi {
    Flowable queryDialface(String json, int id, int page);

    Flowable<BaseEntity<List<DialBean>>> queryMyDialfaces(String json, int id, int page, boolean flag);

    Flowable<BaseEntity<List<DialBean>>> payMyDialface(String json, String type, int page, int size);

    Flowable queryDialfaceDynamic(String json, int id, int page);

    /**
     * queryDialfaceDynamic2, queryDialfaceHot2, queryDialfaceNew2 and queryDialfacePay2 share one
     * parameter shape.
     */
    Flowable queryDialfaceDynamic2(String json, int id, int page, int size, int l1);

    /**
     * page comes before id here, the reverse of queryDialface. Both are int, so a swapped call
     * still compiles.
     */
    Flowable queryDialfaceHot(String json, int page, int id);

    Flowable queryDialfaceHot2(String json, int id, int page, int size, int l1);

    Flowable queryDialfaceNew2(String json, int id, int page, int size, int l1);

    Flowable queryDialfacePay(String json, int id, int page);

    /**
     * Same signature as DialfacePayApi.queryDialfacePay2.
     */
    Flowable queryDialfacePay2(String json, int id, int page, int size, int l1);

    /**
     * The int id leads here, ahead of the String.
     */
    Flowable<BaseEntity<ServerThemeHomeBean>> queryThemeDialface(int id, String json, int page, int size);

    /**
     * Three ints with no other parameters, so their order is unchecked.
     */
    Flowable<List<DialBean>> queryDialfaceByType(int id, int page, int size);
}
