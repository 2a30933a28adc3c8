// Stand-in for the messaging SDK's com.tallaren.mas.GxMas (not served)
package com.tallaren.mas;

public class GxMas {

    public interface WriteCallback {
        int write(byte[] bytes);
    }
}
