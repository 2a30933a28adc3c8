package com.cylalia.lib_core.common;

/**
 * The state of a health data sync with the watch, shown as progress on the device tab: step 0
 * when it starts, then one step for each kind received (steps, sleep, heart rate: 1 to 3), then
 * the stages the data service sets (4, 5). dataSyncInProgress is set while a sync runs, so no second one
 * is started. For the MediaTek watches the service counts the answers it waits for (pending);
 * when the last one arrives the sync has finished.
 */
public class HealthSyncManager {

    public interface HealthSyncListener {
        void onSyncStart();

        void onSyncFinish();
    }

    private static final HealthSyncManager INSTANCE = new HealthSyncManager();

    private HealthSyncListener listener;
    private volatile int syncStep;
    private volatile boolean syncing;
    private volatile boolean dataSyncInProgress;
    private int pendingCount;

    public static HealthSyncManager getInstance() {
        return INSTANCE;
    }

    public static HealthSyncManager get() {
        return INSTANCE;
    }

    public void setOnSynDataListener(HealthSyncListener listener) {
        this.listener = listener;
    }

    public int getSyncStep() {
        return syncStep;
    }

    public void setSyncStep(int step) {
        syncStep = step;
    }

    public void resetProgress() {
        syncStep = 0;
        synchronized (this) {
            pendingCount = 0;
        }
    }

    public boolean isSyncing() {
        return syncing;
    }

    public void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }

    public boolean isDataSyncInProgress() {
        return dataSyncInProgress;
    }

    public void setDataSyncInProgress(boolean dataSyncInProgress) {
        this.dataSyncInProgress = dataSyncInProgress;
    }

    /** The steps, sleep and heart rate data were asked of the watch. */
    public void syncStepData() {
        start();
    }

    public void syncSleepData() {
        start();
    }

    public void syncHeartData() {
        start();
    }

    public void startMtkSync() {
        start();
    }

    private void start() {
        if (!syncing) {
            syncing = true;
            if (listener != null) {
                listener.onSyncStart();
            }
        }
    }

    public void onStepDataReceived() {
        advance();
    }

    public void onSleepDataReceived() {
        advance();
    }

    public void onHeartDataReceived() {
        advance();
    }

    private void advance() {
        if (syncStep < 3) {
            syncStep++;
        }
    }

    /** One more answer is awaited from the watch. */
    public synchronized void increasePendingCount() {
        pendingCount++;
    }

    /** An awaited answer arrived; after the last one the sync has finished. */
    public void onDataReceivedSuccess() {
        synchronized (this) {
            if (pendingCount > 0) {
                pendingCount--;
            }
            if (pendingCount > 0) {
                return;
            }
        }
        if (syncing) {
            syncing = false;
            if (listener != null) {
                listener.onSyncFinish();
            }
        }
    }

    public void cancelSync() {
        syncing = false;
        resetProgress();
    }

    /** Forgets every sync state (the watch was unbound or the user changed). */
    public void reset() {
        cancelSync();
        dataSyncInProgress = false;
    }

    public void clearWeekSync() {
        reset();
    }
}
