/*
 * Hands out process-wide int ids from one shared atomic counter, starting at 1.
 */
package com.fd.Aliiot.core.common;

import java.util.concurrent.atomic.AtomicInteger;

public class IDGenerater {
    private static AtomicInteger id = new AtomicInteger();

    public static int generateId() {
        return id.incrementAndGet();
    }
}
