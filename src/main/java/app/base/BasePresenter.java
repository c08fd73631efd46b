/*
 * Keeps a view and a CompositeDisposable. attach stores the view and asks the subclass to
 * subscribe; detach lets the subclass unsubscribe, then clears every disposable that was added.
 */
package app.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Binds a view's streams on attach and disposes of them on detach.
 */
public abstract class BasePresenter {
    private final CompositeDisposable disposables = new CompositeDisposable();
    private BaseView view;

    public void attach(BaseView view) {
        this.view = view;
        bindObservables();
    }

    public void detach() {
        unbindObservables();
        // clear, unlike dispose, leaves the container usable, so the same presenter can attach
        // again.
        disposables.clear();
    }

    public BaseView getView() {
        return view;
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public abstract void bindObservables();

    public abstract void unbindObservables();
}
