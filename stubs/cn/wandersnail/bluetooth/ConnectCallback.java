// Stand-in for cn.wandersnail.bluetooth.ConnectCallback (cn.wandersnail:classic-bluetooth, not served)
package cn.wandersnail.bluetooth;

public interface ConnectCallback {

    void onSuccess();

    void onFail(String errMsg, Throwable e);
}
