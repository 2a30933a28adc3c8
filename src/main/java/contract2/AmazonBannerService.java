/*
 * Adds one call to HealthDataApi that uploads a count for a MAC and emits a raw Flowable.
 */
package contract2;

import io.reactivex.Flowable;

public interface AmazonBannerService extends HealthDataApi {
    /**
     * Two Strings, then count.
     */
    Flowable uploadMacClicks2(String token, String mac, int count);
}
