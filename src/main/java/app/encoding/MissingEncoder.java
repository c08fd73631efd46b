package app.encoding;

import E2.g_2;

/**
 * This is the default fallback. It rejects any type that has no registered encoder, and a null
 * object fails at getClass.
 */
public final class MissingEncoder implements E2.f_2 {
    public static final MissingEncoder INSTANCE = new MissingEncoder();

    @Override
    public final void a(Object obj, Object obj2) {
        g_2 context = (g_2) obj2;
        throw new E2.b_2("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
    }

    private MissingEncoder() {
    }
}
