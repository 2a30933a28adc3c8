package contract2;

/**
 * Declares no members; it exists only as a distinct BaseDataView type.
 */
public interface BasicView extends BaseDataView {

    // The callbacks DialUpgradeActivity implement under these names.
    default void onPushFailed() {
    }
}
