package contract2;

public interface DeleteAccountView extends BaseDataView {

    default void onDeleteAccountSuccess() {
    }

    default void onDeleteAccountFail() {
    }
}
