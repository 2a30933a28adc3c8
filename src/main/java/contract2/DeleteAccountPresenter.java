package contract2;

public interface DeleteAccountPresenter extends HealthDataView {
    void cancelAccount();
}
