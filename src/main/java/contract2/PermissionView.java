package contract2;

/**
 * Adds no methods, so the BaseDataView callbacks apply unchanged.
 */
public interface PermissionView extends BaseDataView {

    /** The verification code was accepted. */
    default void onCodeChecked() {
    }

    /** The verification code was refused; message says why. */
    default void onCodeError(String message) {
    }

    default void onCodeSent() {
    }

    default void onVerificationCodeSent() {
    }

    /** The server's code for a request it refused. */
    default void showErrorCode(int code) {
    }

    default void onRegisterSuccess() {
    }
}
