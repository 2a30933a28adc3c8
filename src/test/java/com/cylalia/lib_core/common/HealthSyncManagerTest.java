package com.cylalia.lib_core.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The sync progress the device tab shows, and when a watch sync counts as finished. */
public class HealthSyncManagerTest {

    private final List<String> calls = new ArrayList<>();
    private final HealthSyncManager sync = HealthSyncManager.getInstance();

    @After
    public void forget() {
        sync.reset();
        sync.setOnSynDataListener(null);
    }

    private void listen() {
        sync.setOnSynDataListener(new HealthSyncManager.HealthSyncListener() {
            @Override
            public void onSyncStart() {
                calls.add("start");
            }

            @Override
            public void onSyncFinish() {
                calls.add("finish");
            }
        });
    }

    @Test
    public void eachKindReceivedAdvancesOneStepUpToThree() {
        sync.resetProgress();
        sync.syncStepData();
        sync.syncSleepData();
        sync.syncHeartData();
        assertTrue(sync.isSyncing());
        sync.onStepDataReceived();
        assertEquals(1, sync.getSyncStep());
        sync.onSleepDataReceived();
        sync.onHeartDataReceived();
        sync.onHeartDataReceived();
        assertEquals(3, sync.getSyncStep());
        sync.resetProgress();
        assertEquals(0, sync.getSyncStep());
    }

    @Test
    public void aSyncFinishesWhenTheLastAwaitedAnswerArrives() {
        listen();
        sync.resetProgress();
        sync.startMtkSync();
        sync.startMtkSync();
        sync.increasePendingCount();
        sync.increasePendingCount();
        sync.onDataReceivedSuccess();
        assertTrue(sync.isSyncing());
        sync.onDataReceivedSuccess();
        assertFalse(sync.isSyncing());
        // An answer after the end starts and finishes nothing.
        sync.onDataReceivedSuccess();
        assertEquals(List.of("start", "finish"), calls);
    }

    @Test
    public void aCancelledSyncNeverReportsItsEnd() {
        listen();
        sync.startMtkSync();
        sync.increasePendingCount();
        sync.cancelSync();
        sync.onDataReceivedSuccess();
        assertFalse(sync.isSyncing());
        assertEquals(List.of("start"), calls);
    }
}
