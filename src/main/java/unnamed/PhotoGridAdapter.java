/*
 * Binds each Photo of a shared list to a thumbnail cell with a check box. Thumbnails are decoded
 * synchronously in onBindViewHolder by decodeSampled, which PhotoPreviewAdapter also uses for full
 * pages. The selection is a separate list of the same Photo objects, kept in tap order and emptied
 * by notifyPhotosChanged.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.valvitix.birthdayphotopostercollage.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's grid: a thumbnail per photo. A tap on the thumbnail goes to the click listener;
 * the check mark selects the photo, and the selection keeps the order of the taps.
 */
public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoViewHolder> {
    /**
     * Target width in pixels for thumbnails; decodeSampled keeps the decoded width at or above it.
     */
    private static final int THUMBNAIL_SIZE = 240;

    private final LayoutInflater inflater;
    /**
     * The caller's list itself, not a copy: whoever replaces its contents must call
     * notifyPhotosChanged.
     */
    private final List<Photo> photos;
    private final List<Photo> selectedPhotos = new ArrayList<>();
    private OnPhotoClickListener onPhotoClickListener;

    public PhotoGridAdapter(Context context, List<Photo> photos) {
        this.inflater = LayoutInflater.from(context);
        this.photos = photos;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        this.onPhotoClickListener = listener;
    }

    /** The photos were replaced: the selection of the old ones is dropped. */
    public void notifyPhotosChanged() {
        selectedPhotos.clear();
        notifyDataSetChanged();
    }

    public List<Photo> getCurrentPhotos() {
        return photos;
    }

    public List<Photo> getSelectedPhotos() {
        return selectedPhotos;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(inflater.inflate(R.layout.item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, int position) {
        final Photo photo = photos.get(position);
        holder.photo.setImageBitmap(decodeSampled(photo.getPath(), THUMBNAIL_SIZE));
        holder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPhotoClickListener != null) {
                    // The holder's position at tap time, since the bound position may have moved
                    // by then; it is -1 (NO_POSITION) if the item has gone.
                    onPhotoClickListener.onPhotoClick(v, holder.getAdapterPosition());
                }
            }
        });
        // Set on every bind because holders are reused for other photos.
        holder.selected.setChecked(selectedPhotos.contains(photo));
        holder.selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Photo has no equals, so remove and contains match only the same object; remove's
                // false means not yet selected, and adding at the end keeps tap order.
                if (!selectedPhotos.remove(photo)) {
                    selectedPhotos.add(photo);
                }
                holder.selected.setChecked(selectedPhotos.contains(photo));
            }
        });
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    /** Decodes the file at no less than about size pixels across; null if it isn't a picture. */
    public static Bitmap decodeSampled(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles while the halved width still reaches size. For example, at 1000 px wide and size
        // 240, 1000/2=500 and 1000/4=250 pass and 1000/8=125 fails, so the sample is 4 and the
        // result 250 px wide. Only the width counts; if the bounds can't be read the sample stays
        // 1 and the decode returns null.
        while (options.outWidth / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        final ImageView photo;
        final CheckBox selected;

        PhotoViewHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.iv_photo);
            selected = (CheckBox) itemView.findViewById(R.id.v_selected);
        }
    }
}
