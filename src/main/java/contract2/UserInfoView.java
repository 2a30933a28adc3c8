package contract2;

public interface UserInfoView extends BaseDataView {
    /** The presenter's answer to updateUserInfo; each profile screen takes it under its own name. */
    @Override
    default void onUserInfoSaved() {
        onSaveSuccess();
        onUpdateUserSuccess();
    }

    @Override
    default void onUserInfoSaveFail() {
        onSaveFailed(null);
        onUpdateUserFail();
    }

    default void onSaveFailed(String msg) {
    }

    default void onSaveError() {
    }

    default void onLoadError() {
    }

    default void onUpdateUserSuccess() {
    }

    default void onUpdateUserFail() {
    }

    default void onPageResumed() {
    }

    default void onFinishRequested() {
    }
}
