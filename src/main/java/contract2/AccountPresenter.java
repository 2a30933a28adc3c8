package contract2;

public interface AccountPresenter extends HealthDataView {
}
