package contract2;

/**
 * Declares nothing itself, so implementers must supply every HealthDataView callback.
 */
public interface ReminderApi extends HealthDataView {

    /** Checks an emailed verification code; the view hears onCodeChecked or onCodeError. */
    void checkCode(String email, String code);
}
