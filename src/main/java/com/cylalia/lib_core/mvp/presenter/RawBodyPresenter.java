/*
 * Sends the authorization code through the api built by createApi and passes the result to
 * RawBodyView. An HTTP success delivers the body text, while a non-success status or any thrown
 * error calls showError. Each view call is skipped when the view is null.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.tool.RxSchedulers;

import contract2.DialfaceDeleteApi;
import contract2.DialfaceDetailApi;
import contract2.RawBodyView;

import base.BasePresenter;

import io.reactivex.Flowable;

import app.health.data.StravaAuthService;

import okhttp3.ResponseBody;

import retrofit2.Response;

import java.io.IOException;

/**
 * Presenter that exchanges a Strava authorization code for a token and shows the raw HTTP body
 * as text.
 */
public class RawBodyPresenter extends BasePresenter<RawBodyView, DialfaceDetailApi> implements DialfaceDeleteApi {

    public RawBodyPresenter(RawBodyView rawBodyView) {
        super(rawBodyView);
    }

    /**
     * Declares IOException because string() reads the whole body. RxJava 2 consumers may throw, so
     * a read failure is routed to onBodyError. The error body of a non-success response is never
     * read.
     */
    private void onBodyResponse(Response<ResponseBody> response) throws IOException {
        if (response.isSuccessful()) {
            ResponseBody body = response.body();
            if (view != null) {
                view.showBody(body.string());
            }
        } else {
            if (view != null) {
                view.showError();
            }
        }
    }

    private void onBodyError(Throwable throwable) {
        if (view != null) {
            view.showError();
        }
    }

    @Override
    public void authorizeStrava(String code) {
        // The response body is passed to the view as is.
        Flowable<Response<ResponseBody>> flowable = api.requestStravaToken(code);
        addSubscription(flowable.compose(RxSchedulers.ioToMainTransformer()).subscribe(
                response -> onBodyResponse(response),
                throwable -> onBodyError(throwable)
        ));
    }

    @Override
    protected DialfaceDetailApi createApi() {
        return new StravaAuthService(context);
    }
}
