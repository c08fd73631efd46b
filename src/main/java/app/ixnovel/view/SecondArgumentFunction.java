package app.ixnovel.view;

public final class SecondArgumentFunction implements J3.b_2 {
    public static final SecondArgumentFunction instance = new SecondArgumentFunction();

    private SecondArgumentFunction() {
    }

    @Override
    public final Object a(Object first, Object second) {
        // Keeps only the second argument; a non-Long there throws ClassCastException.
        long value = (Long) second;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(first, "$noName_0");

        return value;
    }
}
