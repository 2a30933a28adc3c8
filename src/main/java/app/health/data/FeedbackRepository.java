/*
 * Implements ShareApi on HealthRepository and adds no members of its own.
 */
package app.health.data;

import android.content.Context;

import contract2.ShareApi;

public class FeedbackRepository extends HealthRepository implements ShareApi {
    public FeedbackRepository(Context context) {
        super(context);
    }
}
