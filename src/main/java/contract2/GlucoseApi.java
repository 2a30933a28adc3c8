package contract2;

import com.cylalia.lib_core.http.bean.RecreationNews;
import io.reactivex.Flowable;

/**
 * The news page and the news click report; page and pageSize are positional ints.
 */
public interface GlucoseApi extends HealthDataApi {
    Flowable<RecreationNews> queryNews(int page, int pageSize);
    Flowable<String> postNewsClick(String url);
}
