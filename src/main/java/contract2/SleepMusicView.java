package contract2;

public interface SleepMusicView extends BaseDataView {
}
