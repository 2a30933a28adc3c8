package contract2;

import presenter.BasePresenter2;

public interface AppPackageDownloadContract extends BasePresenter2 {
    void startDownload(String url);
}
