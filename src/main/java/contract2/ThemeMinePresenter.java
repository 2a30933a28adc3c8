package contract2;

import presenter.BasePresenter2;

public interface ThemeMinePresenter extends BasePresenter2 {
    void loadThemeMine(int pageIndex, int pageSize);

    void loadThemeMineDetail();
}
