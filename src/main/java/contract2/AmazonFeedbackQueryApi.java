package contract2;

import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.RedeemCodeResult;

import io.reactivex.Flowable;

import mvp.RxModel;

public interface AmazonFeedbackQueryApi extends RxModel {
    /**
     * plan and number are ints; token, mac and codes are positional Strings.
     */
    Flowable<BaseEntity<RedeemCodeResult>> queryRedeemCode(String token, int plan, int number, String mac, String codes);
}
