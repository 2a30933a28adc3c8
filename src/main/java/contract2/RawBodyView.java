package contract2;

import mvp.BaseView;

public interface RawBodyView extends BaseView {
    void showBody(String text);

    void showError();
}
