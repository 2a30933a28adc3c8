package contract2;

import com.cylalia.lib_core.http.bean.HealthIntroduceInfo;

import java.util.List;

import mvp.BaseView;

/**
 * The intro list arrives raw; loading has separate show and hide calls.
 */
public interface HealthIntroView extends BaseView {
    void showIntroList(List list);
    void showIntroduce(HealthIntroduceInfo healthIntroduceInfo);
    void showIntroLoading();
    void hideIntroLoading();
}
