/*
 * An error handler for onErrorReturn that maps any Throwable to 0, so the stream emits 0 and then
 * completes instead of failing.
 */
package app.oblerex;

import io.reactivex.functions.Function;

public final class IgnoreErrorFunction implements Function {
    public static final IgnoreErrorFunction INSTANCE = new IgnoreErrorFunction();

    @Override
    public final Object apply(Object obj) {
        Throwable error = (Throwable) obj;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(error, "it");
        return 0;
    }

    private IgnoreErrorFunction() {
    }
}
