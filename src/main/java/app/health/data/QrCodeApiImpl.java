/*
 * Reads saved QR codes from the local database for the current user, filtered by category type and
 * optionally by type, and wraps each result list in a Flowable.
 */
package app.health.data;

import android.content.Context;

import com.cylalia.lib_core.common.UserOperationManager;

import io.reactivex.Flowable;

import contract2.ThemeQueryCallback;

public class QrCodeApiImpl extends HealthRepository implements ThemeQueryCallback {

    public QrCodeApiImpl(Context context) {
        super(context);
    }

    @Override
    public Flowable queryQrCodes(int categoryType) {
        // Flowable.just takes an already computed value, so the DAO query runs on the calling
        // thread when this method is called, not on subscription.
        return Flowable.just(getDatabase().qRCodeDao().query(categoryType, UserOperationManager.get().getUid()));
    }

    @Override
    public Flowable queryQrCodesByCategory(int type, int categoryType) {
        return Flowable.just(getDatabase().qRCodeDao().queryCategoryType(UserOperationManager.get().getUid(),type,categoryType));
    }
}
