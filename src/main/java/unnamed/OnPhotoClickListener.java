package unnamed;

import android.view.View;

/**
 * Told when a photo of the picker's grid is tapped.
 */
public interface OnPhotoClickListener {
    /**
     * position is the holder's adapter position at the tap; it can be RecyclerView.NO_POSITION.
     */
    void onPhotoClick(View v, int position);
}
