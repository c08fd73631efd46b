package app.oblerex;

import J3.e_2;

public final class IgnoreErrorFunction implements e_2 {
    public static final IgnoreErrorFunction INSTANCE = new IgnoreErrorFunction();

    @Override
    public final Object b(Object obj) {
        // Every error becomes 0. monitor passes this as the error handler of the write chain, so
        // reaching the limit or failing a write yields a final 0 rather than an error.
        Throwable error = (Throwable) obj;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(error, "it");
        return (Integer) 0;
    }

    private IgnoreErrorFunction() {
    }
}
