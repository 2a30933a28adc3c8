/*
 * Implements ContactApi on HealthRepository and adds no members of its own.
 */
package app.health.data;

import android.content.Context;

import contract2.ContactApi;

public class ConfigRepository extends HealthRepository implements ContactApi {
    public ConfigRepository(Context context) {
        super(context);
    }
}
