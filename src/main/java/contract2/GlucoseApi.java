package contract2;

import com.cylalia.lib_core.http.bean.RecreationNews;
import io.reactivex.Flowable;

/**
 * The news page and the news click report; offset and size are positional ints.
 */
public interface GlucoseApi extends HealthDataApi {
    Flowable<RecreationNews> queryNews(int offset, int size);
    Flowable<String> postNewsClick(String url);
}
