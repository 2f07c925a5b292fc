package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's images from MediaStore off the main thread, newest first, leaving GIFs out
 * unless the bundle's SHOW_GIF is true, and hands the list to the listener on the main thread.
 */
public class PhotoLoaderTask extends AsyncTask<Void, Void, List<Photo>> {
    private final Context context;
    private final boolean showGif;
    private final OnPhotosLoadedListener listener;

    public PhotoLoaderTask(Context context, Bundle args, OnPhotosLoadedListener listener) {
        // The application context, so the task holds no activity while it runs.
        this.context = context.getApplicationContext();
        this.showGif = args.getBoolean("SHOW_GIF", false);
        this.listener = listener;
    }

    @Override
    @SuppressWarnings("deprecation")
    protected List<Photo> doInBackground(Void... params) {
        List<Photo> photos = new ArrayList<>();
        // With GIFs shown there is no filter. Otherwise rows with no MIME type are dropped too,
        // since != never matches NULL in SQL.
        String selection = showGif ? null : MediaStore.Images.Media.MIME_TYPE + " != ?";
        String[] selectionArgs = showGif ? null : new String[]{"image/gif"};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, selection, selectionArgs,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // A null cursor gives an empty list, and try-with-resources does not try to close it.
            while (cursor != null && cursor.moveToNext()) {
                photos.add(new Photo(cursor.getString(0)));
            }
        }
        return photos;
    }

    @Override
    protected void onPostExecute(List<Photo> photos) {
        // Not called if the task was cancelled.
        listener.onPhotosLoaded(photos);
    }
}
