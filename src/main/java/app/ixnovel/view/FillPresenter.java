/*
 * Connects a storage-filling screen to its interactor. bindObservables sends each interactor size,
 * speed and percentage stream to the view on the main thread, formatting bytes and speed through
 * FormatHelper. It also wires the view's start, clear and size-input streams back to the
 * interactor. Each start event carries the gigabyte and megabyte inputs, as one byte count, into
 * toggleFilling, which starts or cancels the single fill held in subscription. PresenterCallback
 * and ViewSetter carry a mode number that selects which static method or view setter gets each
 * value.
 */
package app.ixnovel.view;

import app.base.BasePresenter;
import app.helper.ContentHelper;
import app.helper.FormatHelper;
import app.interactor.FillInteractor;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

public final class FillPresenter extends BasePresenter {
    /**
     * The running fill, or null when none runs; toggleFilling reads null as "not filling".
     */
    private Disposable subscription;
    private final FillInteractor fillInteractor;
    private final FormatHelper formatHelper;

    @Override
    public void bindObservables() {
        // Mode 6 routes free space to showFreeSpace; below, mode 5 routes max storage to
        // showTotalSpace, 3 filled size to showFilledSize and 4 fill space to showFillSpace.
        Observable freeSpace = fillInteractor.getFreeSpace().observeOn(AndroidSchedulers.mainThread());
        PresenterCallback freeSpaceCallback = new PresenterCallback(this, 6);
        // Errors from these streams go to RxJava's missing-error handler, which reports them
        // through RxJavaPlugins.onError and not to the view; the last subscribe argument is a
        // no-op onSubscribe consumer.
        Consumer onError = Functions.ON_ERROR_MISSING;
        Action onComplete = Functions.EMPTY_ACTION;
        Disposable freeSpaceDisposable = freeSpace.subscribe(freeSpaceCallback, onError, onComplete, Functions.emptyConsumer());
        // Kotlin's intrinsic throws if subscribe returned null; the string is only the message
        // text.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(freeSpaceDisposable, "fillInteractor.getFreeSp\u2026per.formatFileSize(it)) }");
        this.addDisposable(freeSpaceDisposable);

        Disposable maxStorageDisposable = fillInteractor.getMaxStorage().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PresenterCallback(this, 5), onError, onComplete, Functions.emptyConsumer());
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(maxStorageDisposable, "fillInteractor.getMaxSto\u2026per.formatFileSize(it)) }");
        this.addDisposable(maxStorageDisposable);

        Disposable filledSizeDisposable = fillInteractor.getFilledSize().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PresenterCallback(this, 3), onError, onComplete, Functions.emptyConsumer());
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(filledSizeDisposable, "fillInteractor.getFillSu\u2026ze(it))\n                }");
        this.addDisposable(filledSizeDisposable);

        Disposable fillSpaceDisposable = fillInteractor.getFillSpace().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PresenterCallback(this, 4), onError, onComplete, Functions.emptyConsumer());
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(fillSpaceDisposable, "fillInteractor.getFillSp\u2026ze(it))\n                }");
        this.addDisposable(fillSpaceDisposable);

        Observable percentage = fillInteractor.getPercentage().observeOn(AndroidSchedulers.mainThread());
        FillView view = (FillView) this.getView();
        // ViewSetter mode 1 passes each percentage to setPercentage.
        Disposable percentageDisposable = percentage.subscribe(new ViewSetter(view, 1), onError, onComplete, Functions.emptyConsumer());
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(percentageDisposable, "fillInteractor.getPercen\u2026ribe(view::setPercentage)");
        this.addDisposable(percentageDisposable);

        // Mode 7 is not a listed case, so accept() sends the value to showSpeed.
        Disposable speedDisposable = fillInteractor.getSpeed().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PresenterCallback(this, 7), onError, onComplete, Functions.emptyConsumer());
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(speedDisposable, "fillInteractor.getSpeedO\u2026Helper.formatSpeed(it)) }");
        this.addDisposable(speedDisposable);

        Observable startEvents = ((FillView) this.getView()).startEvents();
        // Gigabytes come first so SizeToBytesFunction receives them as its first argument;
        // combineLatest emits only after both inputs have emitted once.
        Observable requestedBytes = Observable.combineLatest(((FillView) this.getView()).totalSpaceObservable(),
                ((FillView) this.getView()).freeSpaceObservable(), new SizeToBytesFunction());
        // withLatestFrom drops start events that arrive before requestedBytes has a value, and the
        // combiner keeps only the byte count; mode 0 then maps it through toggleFilling, and mode
        // 1 shows the Boolean that comes back.
        SecondArgumentFunction combiner = SecondArgumentFunction.instance;
        // on each start event take the latest requested size, then toggle filling and show the state
        Disposable startDisposable = startEvents.withLatestFrom(requestedBytes, combiner)
                .map(new PresenterCallback(this, 0))
                .doOnNext(new PresenterCallback(this, 1))
                .subscribe();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(startDisposable, "view.startObservable()\n \u2026             .subscribe()");
        this.addDisposable(startDisposable);

        // Mode 2 reaches the default branch of apply(), which clears the cache.
        Disposable clearDisposable = ((FillView) this.getView()).clearEvents().observeOn(Schedulers.io())
                .map(new PresenterCallback(this, 2))
                .subscribe();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(clearDisposable, "view.clearObservable()\n \u2026             .subscribe()");
        this.addDisposable(clearDisposable);

        // SpaceFitsCheck reruns whenever the gigabytes, the megabytes or the max storage changes,
        // and ViewSetter mode 0 passes its Boolean to setStarted; with no observeOn here,
        // setStarted runs on whichever thread delivered the latest value.
        Observable fitsCheck = Observable.combineLatest(((FillView) this.getView()).totalSpaceObservable(),
                ((FillView) this.getView()).freeSpaceObservable(), fillInteractor.getMaxStorage(), new SpaceFitsCheck());
        FillView fitsView = (FillView) this.getView();
        Disposable fitsDisposable = fitsCheck.doOnNext(new ViewSetter(fitsView, 0)).subscribe();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(fitsDisposable, "Observables.combineLates\u2026             .subscribe()");
        this.addDisposable(fitsDisposable);
    }

    @Override
    public void unbindObservables() {
        // Disposes only the fill started by toggleFilling, if one runs; the bindings added through
        // addDisposable are not touched here.
        if (subscription != null) {
            subscription.dispose();
        }
    }

    public FillPresenter(FillInteractor fillInteractor, FormatHelper formatHelper, ContentHelper contentHelper) {
        super();
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fillInteractor, "fillInteractor");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(formatHelper, "formatHelper");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(contentHelper, "contentHelper");
        this.fillInteractor = fillInteractor;
        this.formatHelper = formatHelper;
    }

    /**
     * Reached through PresenterCallback.run when a fill completes on its own; a completed stream
     * needs no dispose, so the field is only nulled before the view shows the idle state.
     */
    public static void stopFilling(FillPresenter presenter) {
        presenter.subscription = null;
        ((FillView) presenter.getView()).setFillState(false, false);
    }

    /**
     * Any apply() mode other than 0 lands here; returning Unit lets it serve as a map function.
     */
    public static kotlin.Unit clearCache(FillPresenter presenter, Object it) {
        presenter.fillInteractor.clear();
        return kotlin.Unit.INSTANCE;
    }

    /**
     * A running fill is cancelled; otherwise fill(it) runs on the io scheduler and delivers on the
     * main thread. The result is true only when a fill now runs: a first start gives true, a
     * second gives false.
     */
    public static Boolean toggleFilling(FillPresenter presenter, Long it) {
        if (presenter.subscription != null) {
            presenter.subscription.dispose();
            // Cleared after dispose() so a later start event starts a new fill.
            presenter.subscription = null;
        } else {
            Observable filling = presenter.fillInteractor.fill(it);
            Scheduler scheduler = Schedulers.io();
            presenter.subscription = filling.subscribeOn(scheduler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(new PresenterCallback(presenter, 8))
                    .subscribe();
        }

        return presenter.subscription != null;
    }

    /**
     * Each show method formats its value through FormatHelper and hands the text to the matching
     * view setter.
     */
    public static void showTotalSpace(FillPresenter presenter, Long it) {
        ((FillView) presenter.getView()).setTotalSpace(presenter.formatHelper.formatFileSize(it));
    }

    public static void showFillSpace(FillPresenter presenter, Long it) {
        ((FillView) presenter.getView()).setFillSpace(presenter.formatHelper.formatFileSize(it));
    }

    public static void showFilledSize(FillPresenter presenter, Long it) {
        ((FillView) presenter.getView()).setFilledSize(presenter.formatHelper.formatFileSize(it));
    }

    public static void showFreeSpace(FillPresenter presenter, Long it) {
        ((FillView) presenter.getView()).setFreeSpace(presenter.formatHelper.formatFileSize(it));
    }

    public static void showSpeed(FillPresenter presenter, Double it) {
        ((FillView) presenter.getView()).setSpeed(presenter.formatHelper.formatSpeed(it));
    }

    /**
     * The second flag is false in every setFillState call this presenter makes.
     */
    public static void showFillingState(FillPresenter presenter, Boolean it) {
        ((FillView) presenter.getView()).setFillState(it, false);
    }
}
