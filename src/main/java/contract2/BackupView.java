package contract2;

public interface BackupView extends BaseDataView {
}
