/*
 * Play list and banner events that a BaseView can receive, all empty defaults so a screen
 * overrides only the ones it shows; every list parameter is raw.
 */
package contract2;

import mvp.BaseView;

import java.util.List;

public interface PlayingView extends BaseView {
    default void onPlayListLoaded(List list) {
    }

    default void onPlayStarted() {
    }

    default void onPlayPaused() {
    }

    default void onPlayListUpdated(List list) {
    }

    // The callbacks PlayingFragment implement under these names.
    default void onBannerLoaded(List banners) {
    }

    default void onPlayingLoaded(List playings) {
    }

    default void onRefreshDone() {
    }

    default void onPlayingError() {
    }
}
