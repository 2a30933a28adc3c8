package contract2;

/**
 * The verification-code screens' view: the BaseDataView callbacks plus the code check's answers.
 */
public interface PermissionView extends BaseDataView {

    /** The verification code was accepted. */
    default void onCodeChecked() {
    }

    /** The verification code was refused; message says why. */
    default void onCodeError(String message) {
        showToast(message);
    }

    default void onVerificationCodeSent() {
    }

    /** The server's code for a request it refused. */
    default void showErrorCode(int code) {
    }

    default void onRegisterSuccess() {
    }
}
