package contract2;

import java.io.File;

public interface UserInfoPresenter extends HealthDataView {
    void requestUserInfo();

    void updateUserInfoWithAvatar(File file);
}
