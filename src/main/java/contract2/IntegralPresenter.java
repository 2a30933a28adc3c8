package contract2;

public interface IntegralPresenter extends HealthDataView {
}
