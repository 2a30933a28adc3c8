package contract2;

import presenter.BasePresenter2;

/**
 * The group id is a boxed Long and may be null.
 */
public interface RefreshView extends BasePresenter2 {
    void loadClockDials(Long groupId);
    void loadDialGroups();
}
