package contract2;

public interface UserInfoView extends BaseDataView {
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
