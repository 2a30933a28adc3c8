package com.tallaren.mas.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ThreadSafeDebouncerTest {

    @Test
    public void onlyTheLastActionInTheWindowRuns() throws InterruptedException {
        ThreadSafeDebouncer debouncer = new ThreadSafeDebouncer(200);
        List<Integer> ran = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        debouncer.debounce(() -> ran.add(1));
        debouncer.debounce(() -> ran.add(2));
        debouncer.debounce(() -> {
            ran.add(3);
            done.countDown();
        });
        done.await(5, TimeUnit.SECONDS);
        Thread.sleep(300);
        debouncer.shutdown();
        assertEquals(List.of(3), ran);
    }
}
