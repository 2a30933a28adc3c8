package contract2;

/**
 * Declares nothing itself, so implementers must supply every HealthDataView callback.
 */
public interface ReminderApi extends HealthDataView {

    /** Checks an emailed verification code; the view hears onCodeChecked or onCodeError. */
    void checkCode(String email, String code);

    /** Checks a texted verification code sent under type; the view hears onCodeChecked or onCodeError. */
    void checkPhoneCode(int type, String nationCode, String phone, String code);
}
