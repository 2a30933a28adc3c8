package contract2;

public interface SleepMusicPresenter extends HealthDataView {
}
