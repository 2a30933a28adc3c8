package contract2;

import presenter.BasePresenter2;

/**
 * Extends BasePresenter2 and adds only the redeem code request.
 */
public interface ErrorView extends BasePresenter2 {
    void redeemCode(String code);
}
