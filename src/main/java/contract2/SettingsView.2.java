package contract2;

/**
 * Declares nothing beyond BaseDataView.
 */
public interface SettingsView extends BaseDataView {
}
