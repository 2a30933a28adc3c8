package contract2;

import java.io.File;

public interface UserInfoPresenter extends HealthDataView {
    /** Reloads the signed-in user from the server. */
    void loadCurrentUser();

    void updateUserInfo();

    /** Uploads the new avatar, then the rest of the user info. */
    void uploadAvatar(File file);
}
