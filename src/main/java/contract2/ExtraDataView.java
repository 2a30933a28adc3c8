package contract2;

import presenter.BasePresenter2;

public interface ExtraDataView extends BasePresenter2 {
}
