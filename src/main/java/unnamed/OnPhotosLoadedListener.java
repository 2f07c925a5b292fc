package unnamed;

import java.util.List;

/**
 * Given the device's photos once PhotoLoaderTask has read them, on the main thread.
 */
public interface OnPhotosLoadedListener {
    /**
     * The list is never null; it is empty when the query found nothing.
     */
    void onPhotosLoaded(List<Photo> photos);
}
