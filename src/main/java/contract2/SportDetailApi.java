/*
 * Returns one SportDetailData directly, looked up by a long time.
 */
package contract2;

import com.cylalia.lib_core.bean.dao.SportDetailData;

import mvp.RxModel;

public interface SportDetailApi extends RxModel {
    SportDetailData querySportDetailByTime(long time);
}
