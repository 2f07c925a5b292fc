package unnamed;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * The picker grid's item animator, in its plainest form.
 */
public class PhotoItemAnimator extends DefaultItemAnimator {
}
