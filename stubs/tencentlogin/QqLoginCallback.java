// Stand-in for the QQ SDK's login listener (com.tencent.tauth.IUiListener, QQ open SDK, not served), as the login screens import it
package tencentlogin;

public interface QqLoginCallback {

    void onComplete(Object response);

    void onError(QqLoginError error);

    void onCancel();
}
