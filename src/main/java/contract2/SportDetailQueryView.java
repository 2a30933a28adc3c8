/*
 * Same lookup as SportDetailApi, declared on a BasePresenter2 extension.
 */
package contract2;

import com.cylalia.lib_core.bean.dao.SportDetailData;

import presenter.BasePresenter2;

public interface SportDetailQueryView extends BasePresenter2 {
    SportDetailData querySportDetailByTime(long time);
}
