/*
 * Single-method contract for any object that can hand out a Typeface.
 */
package unnamed;

import android.graphics.Typeface;

public interface TypefaceProvider {
    Typeface getTypeface();
}
