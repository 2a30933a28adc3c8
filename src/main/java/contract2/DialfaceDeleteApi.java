/*
 * A BasePresenter2 with a single method that takes one authorization code String.
 */
package contract2;

import presenter.BasePresenter2;

public interface DialfaceDeleteApi extends BasePresenter2 {
    void authorizeStrava(String code);
}
