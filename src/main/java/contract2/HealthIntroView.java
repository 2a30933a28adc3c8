package contract2;

import com.cylalia.lib_core.http.bean.HealthIntroduceInfo;

import java.util.List;

import mvp.BaseView;

/**
 * The intro list arrives raw; the list and the single article each have a failure call.
 */
public interface HealthIntroView extends BaseView {
    void showIntroList(List list);
    void showIntroduce(HealthIntroduceInfo healthIntroduceInfo);
    void showIntroListFailed();
    void showIntroduceFailed();
}
