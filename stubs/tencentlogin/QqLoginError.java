// Stand-in for the QQ SDK's login error (com.tencent.tauth.UiError, QQ open SDK, not served): its code and message
package tencentlogin;

public class QqLoginError {

    public int errorCode;

    public String errorMessage;

    public QqLoginError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
