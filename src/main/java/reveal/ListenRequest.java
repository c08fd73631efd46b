package reveal;

/**
 * A circular reveal: its centre and its radius.
 */
public class ListenRequest {
    public float centerX;
    public float centerY;
    public float radius;

    public ListenRequest(float centerX, float centerY, float radius) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
    }

    /** A copy of other, or all zero when other is null. */
    public ListenRequest(ListenRequest other) {
        if (other != null) {
            this.centerX = other.centerX;
            this.centerY = other.centerY;
            this.radius = other.radius;
        }
    }
}
