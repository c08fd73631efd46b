package app.ixnovel.view;

import O3.n_2;
import O3.v_2;
import app.base.BasePresenter;
import app.helper.ContentHelper;
import app.helper.FormatHelper;
import app.interactor.FillInteractor;

import java.util.Objects;

public final class FillPresenter extends BasePresenter {
    private H3.b_2 subscription;
    private final FillInteractor fillInteractor;
    private final FormatHelper formatHelper;

    @Override
    public void bindObservables() {
        // Each stream below is formatted and shown through a PresenterCallback whose mode picks
        // the show method; every disposable goes to addDisposable.
        E3.b_2 freeSpace = fillInteractor.getFreeSpace().m(G3.b_2.a());
        PresenterCallback freeSpaceCallback = new PresenterCallback(this, 6);
        J3.c_2 onError = L3.f_2.d;
        J3.a_2 onComplete = L3.f_2.b;
        H3.b_2 freeSpaceDisposable = freeSpace.o(freeSpaceCallback, onError, onComplete, L3.f_2.a());
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(freeSpaceDisposable, "fillInteractor.getFreeSp\u2026per.formatFileSize(it)) }");
        this.addDisposable(freeSpaceDisposable);

        H3.b_2 maxStorageDisposable = fillInteractor.getMaxStorage().m(G3.b_2.a())
                .o(new PresenterCallback(this, 5), onError, onComplete, L3.f_2.a());
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(maxStorageDisposable, "fillInteractor.getMaxSto\u2026per.formatFileSize(it)) }");
        this.addDisposable(maxStorageDisposable);

        H3.b_2 filledSizeDisposable = fillInteractor.getFilledSize().m(G3.b_2.a())
                .o(new PresenterCallback(this, 3), onError, onComplete, L3.f_2.a());
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(filledSizeDisposable, "fillInteractor.getFillSu\u2026ze(it))\n                }");
        this.addDisposable(filledSizeDisposable);

        H3.b_2 fillSpaceDisposable = fillInteractor.getFillSpace().m(G3.b_2.a())
                .o(new PresenterCallback(this, 4), onError, onComplete, L3.f_2.a());
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(fillSpaceDisposable, "fillInteractor.getFillSp\u2026ze(it))\n                }");
        this.addDisposable(fillSpaceDisposable);

        E3.b_2 percentage = fillInteractor.getPercentage().m(G3.b_2.a());
        FillView view = (FillView) this.getView();
        // ViewSetter mode 1 falls to its default branch, which calls setPercentage.
        H3.b_2 percentageDisposable = percentage.o(new ViewSetter(view, 1), onError, onComplete, L3.f_2.a());
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(percentageDisposable, "fillInteractor.getPercen\u2026ribe(view::setPercentage)");
        this.addDisposable(percentageDisposable);

        // Mode 7 is not a listed case, so a() sends the value to showSpeed.
        H3.b_2 speedDisposable = fillInteractor.getSpeed().m(G3.b_2.a())
                .o(new PresenterCallback(this, 7), onError, onComplete, L3.f_2.a());
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(speedDisposable, "fillInteractor.getSpeedO\u2026Helper.formatSpeed(it)) }");
        this.addDisposable(speedDisposable);

        E3.b_2 startEvents = ((FillView) this.getView()).startEvents();
        // Argument order matters: SizeToBytesFunction takes gigabytes first, so
        // totalSpaceObservable must come before freeSpaceObservable.
        E3.b_2 requestedBytes = E3.b_2.e(((FillView) this.getView()).totalSpaceObservable(),
                ((FillView) this.getView()).freeSpaceObservable(), new SizeToBytesFunction());
        // The combiner drops the start event's own value and passes on the byte count.
        SecondArgumentFunction combiner = SecondArgumentFunction.instance;
        Objects.requireNonNull(startEvents);
        // on each start event take the latest requested size, then toggle filling and show the state
        H3.b_2 startDisposable = new v_2(startEvents, combiner, requestedBytes)
                .l(new PresenterCallback(this, 0))
                .k(new PresenterCallback(this, 1))
                .n();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(startDisposable, "view.startObservable()\n \u2026             .subscribe()");
        this.addDisposable(startDisposable);

        // Mode 2 reaches the default branch of b(), which clears the cache.
        H3.b_2 clearDisposable = ((FillView) this.getView()).clearEvents().m(U3.i_2.a())
                .l(new PresenterCallback(this, 2))
                .n();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(clearDisposable, "view.clearObservable()\n \u2026             .subscribe()");
        this.addDisposable(clearDisposable);

        // Checks the requested size against max storage with SpaceFitsCheck and passes the Boolean
        // to setStarted through ViewSetter mode 0.
        E3.b_2 fitsCheck = E3.b_2.d(((FillView) this.getView()).totalSpaceObservable(),
                ((FillView) this.getView()).freeSpaceObservable(), fillInteractor.getMaxStorage(), new SpaceFitsCheck());
        FillView fitsView = (FillView) this.getView();
        H3.b_2 fitsDisposable = fitsCheck.k(new ViewSetter(fitsView, 0)).n();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(fitsDisposable, "Observables.combineLates\u2026             .subscribe()");
        this.addDisposable(fitsDisposable);
    }

    @Override
    public void unbindObservables() {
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
     * Called through the run() of PresenterCallback mode 8; clearing the field lets the next start
     * event begin a new fill.
     */
    public static void stopFilling(FillPresenter presenter) {
        presenter.subscription = null;
        ((FillView) presenter.getView()).setFillState(false, false);
    }

    public static kotlin.Unit clearCache(FillPresenter presenter, Object it) {
        presenter.fillInteractor.clear();
        return kotlin.Unit.INSTANCE;
    }

    /**
     * subscription doubles as the running flag: non-null means a fill is in progress. A start
     * event either cancels it or starts one with the requested byte count.
     */
    public static Boolean toggleFilling(FillPresenter presenter, Long it) {
        if (presenter.subscription != null) {
            presenter.subscription.e();
            // Cleared after e() so a later start event starts a new fill.
            presenter.subscription = null;
        } else {
            E3.b_2 filling = presenter.fillInteractor.fill(it);
            E3.i_2 scheduler = U3.i_2.a();
            Objects.requireNonNull(filling);
            Objects.requireNonNull(scheduler, "scheduler is null");
            presenter.subscription = new n_2(filling, scheduler)
                    .m(G3.b_2.a())
                    .i(new PresenterCallback(presenter, 8))
                    .n();
        }

        // True only when a fill was just started; mode 1 shows this value through
        // showFillingState.
        return presenter.subscription != null;
    }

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

    public static void showFillingState(FillPresenter presenter, Boolean it) {
        ((FillView) presenter.getView()).setFillState(it, false);
    }
}
