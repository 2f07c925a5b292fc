package unnamed;

/**
 * A point or a vector on the screen, in pixels (y grows downwards).
 */
public class Vector2D {
    private float x;
    private float y;

    public Vector2D(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(Vector2D other) {
        set(other.x, other.y);
    }

    /**
     * Changes this vector in place.
     */
    public void add(Vector2D other) {
        set(x + other.x, y + other.y);
    }

    public float length() {
        return (float) Math.hypot(x, y);
    }

    /**
     * The angle in radians, in (-PI, PI], that turns a onto b; positive is clockwise on the
     * screen. The editors subtract angleBetween(current, previous), so a clockwise turn of the
     * fingers turns the photo clockwise.
     */
    public static float angleBetween(Vector2D a, Vector2D b) {
        double angle = Math.atan2(b.y, b.x) - Math.atan2(a.y, a.x);
        // The difference of two atan2 results lies in [-2PI, 2PI]; one full turn brings it into
        // (-PI, PI]. From 170° to -170° gives +20°, not -340°.
        if (angle > Math.PI) {
            angle -= 2 * Math.PI;
        } else if (angle <= -Math.PI) {
            angle += 2 * Math.PI;
        }
        return (float) angle;
    }
}
