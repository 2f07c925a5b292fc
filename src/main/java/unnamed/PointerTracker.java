package unnamed;

import android.view.MotionEvent;

/**
 * Follows up to maxPointers fingers through a gesture: where each went down, where it was at the
 * previous event and where it is now. A finger is known by its pointer id, so when another lifts
 * and the indexes shift, the one that stays does not jump.
 */
public class PointerTracker {
    private final int[] ids;
    private final Vector2D[] down;
    private final Vector2D[] last;
    private final Vector2D[] current;
    private int pointerCount;

    public PointerTracker(int maxPointers) {
        ids = new int[maxPointers];
        down = new Vector2D[maxPointers];
        last = new Vector2D[maxPointers];
        current = new Vector2D[maxPointers];
        for (int i = 0; i < maxPointers; i++) {
            // -1 is never a pointer id, so the first event at each index always starts afresh.
            ids[i] = -1;
            down[i] = new Vector2D(0, 0);
            last[i] = new Vector2D(0, 0);
            current[i] = new Vector2D(0, 0);
        }
    }

    public void handleEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // On any down event every tracked finger starts over, not only the new one, so deltas
        // across that event are zero.
        boolean fingerDown = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN;
        // Pointers beyond maxPointers are ignored.
        pointerCount = Math.min(event.getPointerCount(), ids.length);
        for (int i = 0; i < pointerCount; i++) {
            float x = event.getX(i);
            float y = event.getY(i);
            // A different pointer id at index i starts over: down and last are set to the current
            // spot, so its first delta is zero.
            if (fingerDown || ids[i] != event.getPointerId(i)) {
                ids[i] = event.getPointerId(i);
                down[i].set(x, y);
                last[i].set(x, y);
            } else {
                // last takes the previous current before current moves.
                last[i].set(current[i]);
            }
            current[i].set(x, y);
        }
    }

    public int getPointerCount() {
        return pointerCount;
    }

    /**
     * Copies, so callers cannot move the tracked points.
     */
    public Vector2D getDownPoint(int i) {
        return new Vector2D(down[i].getX(), down[i].getY());
    }

    public Vector2D getLastPoint(int i) {
        return new Vector2D(last[i].getX(), last[i].getY());
    }

    public Vector2D getCurrentPoint(int i) {
        return new Vector2D(current[i].getX(), current[i].getY());
    }

    /** How far finger i moved since the previous event. */
    public Vector2D getMoveDelta(int i) {
        return new Vector2D(current[i].getX() - last[i].getX(), current[i].getY() - last[i].getY());
    }

    /** From finger i to finger j, now. */
    public Vector2D getCurrentVector(int i, int j) {
        return new Vector2D(current[j].getX() - current[i].getX(), current[j].getY() - current[i].getY());
    }

    /** From finger i to finger j, at the previous event. */
    public Vector2D getPreviousVector(int i, int j) {
        return new Vector2D(last[j].getX() - last[i].getX(), last[j].getY() - last[i].getY());
    }
}
