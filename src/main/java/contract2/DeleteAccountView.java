package contract2;

public interface DeleteAccountView extends BaseDataView {
}
