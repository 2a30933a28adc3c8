package contract2;

public interface DataContract extends HealthDataView {
}
