/*
 * Each method has an empty default body, so a result the screen does not override is dropped
 * without error; the exchange has three outcomes rather than two.
 */
package contract2;

import com.cylalia.lib_core.http.bean.IntegralExchangeResponse;
import com.cylalia.lib_core.http.bean.IntegralHomePageResponse;
import com.cylalia.lib_core.http.bean.IntegralLogResponse;
import com.cylalia.lib_core.http.bean.IntegralMineResponse;
import com.cylalia.lib_core.http.bean.IntegralReceiveResponse;
import com.cylalia.lib_core.http.bean.IntegralStoreResponse;

import mvp.BaseView;

import java.util.List;

/**
 * IntegralPresenter's answers: one show method per response type and one failure signal each.
 * A screen overrides only the answers it uses.
 */
public interface IntegralView extends BaseView {
    default void showHomePage(IntegralHomePageResponse data) {
    }

    default void showHomePageFailed() {
    }

    default void showIntegralLog(IntegralLogResponse data) {
    }

    default void showIntegralLogFailed() {
    }

    default void showMineIntegral(IntegralMineResponse data) {
    }

    default void showMineIntegralFailed() {
    }

    default void showStoreGoods(IntegralStoreResponse data) {
    }

    default void showStoreGoodsFailed() {
    }

    default void showExchangeResult(IntegralExchangeResponse data) {
    }

    /**
     * Sits between showExchangeResult and showExchangeFailed as the exchange's third outcome; a
     * screen overriding only the failure callback never hears it.
     */
    default void showInsufficientPoints() {
    }

    default void showExchangeFailed() {
    }

    default void showReceiveResult(IntegralReceiveResponse data) {
    }

    default void showReceiveFailed() {
    }

    /**
     * The task list comes as a raw List, unlike the typed responses above.
     */
    default void showTasks(List tasks) {
    }

    default void showTasksFailed() {
    }
}
