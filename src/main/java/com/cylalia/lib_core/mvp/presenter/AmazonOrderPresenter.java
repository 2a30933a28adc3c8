/*
 * Asks the server for Amazon order data and hands the result to an AmzOrderView. showToast reads
 * the shop id, merchant id and token from UserOperationManager and sends the query through the
 * QueryApi model. Every outcome ends in either showAmzOrder or showAmzOrderEmpty.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.AmzOrderBean;
import com.cylalia.lib_core.tool.RxSchedulers;

import base.BasePresenter;

import contract2.AmzOrderView;
import contract2.QueryApi;
import contract2.ToastView;

import app.health.data.AmazonOrderApiImpl;

public class AmazonOrderPresenter extends BasePresenter implements ToastView {

    public AmazonOrderPresenter(AmzOrderView view) {
        super(view);
    }

    @Override
    protected QueryApi createModel() {
        return new AmazonOrderApiImpl(context);
    }

    @Override
    public void showToast(String message) {
        long amazonShopId = UserOperationManager.get().getAmazonShopId();
        long amazonMerchantId = UserOperationManager.get().getAmazonMerchantId();
        String token = UserOperationManager.get().getToken();
        // If either the shop id or the merchant id is stored as -1, the request is skipped and the
        // empty state is shown at once.
        if(amazonMerchantId == -1||amazonShopId==-1){
            showOrderError();
            return;
        }
        // The message argument goes to the query as its last parameter. The subscription is
        // registered with addDisposable.
        addDisposable(((QueryApi) model).queryRangeData(token,amazonMerchantId,amazonShopId,message).compose(RxSchedulers.ioToMainTransformer()).subscribe(entity->handleOrderResult(entity),err->handleOrderError(err)));
    }

    private void handleOrderError(Throwable err) {
        showOrderError();
    }

    private void showOrderError() {
        if(view!=null){
            ((AmzOrderView)view).showAmzOrderEmpty();
        }
    }

    /**
     * The order is shown only for a successful entity with an attached view. A failed entity falls
     * back to the empty state.
     */
    private void handleOrderResult(BaseEntity<AmzOrderBean> entity) {
        if(entity.isSuccess()){
            AmzOrderBean bean = entity.getData();
            if(view!=null){
                ((AmzOrderView)view).showAmzOrder(bean);
            }else{
                showOrderError();
            }
        }else{
            showOrderError();
        }
    }
}
