/*
 * Implements EmptyApi on HealthRepository and adds no members of its own.
 */
package app.health.data;

import android.content.Context;

import contract2.EmptyApi;

public class NoticeRepository extends HealthRepository implements EmptyApi {
    public NoticeRepository(Context context) {
        super(context);
    }
}
