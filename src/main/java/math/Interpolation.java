package math;

/** Linear interpolation. */
public final class Interpolation {
    private Interpolation() {
    }

    /** The value at fraction of the way from start to end: 0 gives start, 1 gives end. */
    public static float lerp(float start, float end, float fraction) {
        return start + fraction * (end - start);
    }
}
