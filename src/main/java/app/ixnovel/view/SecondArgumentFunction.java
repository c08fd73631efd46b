/*
 * Combiner that discards its first argument and returns the second as a Long; a null first
 * argument makes Kotlin's intrinsic throw.
 */
package app.ixnovel.view;

import io.reactivex.functions.BiFunction;

public final class SecondArgumentFunction implements BiFunction {
    public static final SecondArgumentFunction instance = new SecondArgumentFunction();

    private SecondArgumentFunction() {
    }

    @Override
    public final Object apply(Object first, Object second) {
        long value = (Long) second;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(first, "$noName_0");

        return value;
    }
}
