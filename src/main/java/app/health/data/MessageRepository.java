/*
 * Implements MessageApi on HealthRepository and adds no members of its own.
 */
package app.health.data;

import android.content.Context;

import contract2.MessageApi;

public class MessageRepository extends HealthRepository implements MessageApi {
    public MessageRepository(Context context) {
        super(context);
    }
}
