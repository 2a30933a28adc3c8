// Stand-in for the type-2 watch SDK's remote camera (camera.RemoteCameraHelper, not served), which tells the watch the preview state, the photo taken and the camera's exit: no such watch link exists here, so nothing is sent
package camera;

public class RemoteCameraHelper {

    private static final RemoteCameraHelper INSTANCE = new RemoteCameraHelper();

    public static RemoteCameraHelper getInstance() {
        return INSTANCE;
    }

    public void onPreviewStateChanged(boolean previewing) {
    }

    public void onPhotoTaken(byte[] jpeg) {
    }

    public void onCameraExit() {
    }
}
