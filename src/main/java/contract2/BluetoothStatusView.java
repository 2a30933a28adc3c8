package contract2;

public interface BluetoothStatusView extends BaseDataView {
}
