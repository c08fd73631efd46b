/*
 * Converts gigabyte and megabyte inputs to decimal bytes in long arithmetic, so 2 and 300 give
 * 2300000000.
 */
package app.ixnovel.view;

import io.reactivex.functions.BiFunction;

public final class SizeToBytesFunction implements BiFunction {
    @Override
    public final Object apply(Object gigabytesValue, Object megabytesValue) {
        final int megabytes = ((Number) megabytesValue).intValue();
        final int gigabytes = ((Number) gigabytesValue).intValue();
        return gigabytes * 1000000000L + megabytes * 1000000L;
    }
}
