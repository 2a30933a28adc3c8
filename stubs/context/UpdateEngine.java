// Stand-in for the watch-face transfer SDK's update engine (not served): it has no transfer to
// run, so getResult answers "-1" (nothing to start) and start does nothing
package context;

import android.content.Context;

import event.UpdateEvent;

public class UpdateEngine {

    public interface Callback {
        void onStateChanged(UpdateState state);

        void onError(int errorCode, String detail);

        void onSegment(int segmentStep);

        void onData(int length, int total, byte[] bytes);

        void onEvent(UpdateEvent event);

        void onProgress(int current, int total);
    }

    public UpdateEngine(Context context, Object transport) {
    }

    public void setCallback(Callback callback) {
    }

    public void setAddress(String address) {
    }

    public String getResult() {
        return "-1";
    }

    public void start() {
    }

    public void release() {
    }
}
