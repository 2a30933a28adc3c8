package base;

import android.content.Context;

import com.cylalia.lib_core.tool.AppUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import presenter.BasePresenter2;

/**
 * Base of the presenters: holds the view (V), the model or api (M) that createModel or createApi
 * make (either name reaches it), a context (the view when it is one, else the application) and the subscriptions, which
 * are cancelled when the view is detached.
 */
public abstract class BasePresenter<V, M> implements BasePresenter2 {

    public V view;

    protected M model;

    public M api;

    public Context context;

    private final CompositeDisposable disposables = new CompositeDisposable();

    public BasePresenter(V view) {
        this.view = view;
        this.context = view instanceof Context ? (Context) view : AppUtils.app;
        this.model = createModel();
        this.api = createApi();
        // One repository serves both names: the base presenters read model, the subclasses api.
        if (model == null) model = api; else if (api == null) api = model;
    }

    protected M createModel() {
        return null;
    }

    protected M createApi() {
        return null;
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public void addSubscription(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void detachView() {
        disposables.clear();
        view = null;
    }
}
