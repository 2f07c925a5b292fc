/*
 * Lists sticker image names and, for each cell, decodes the matching file from the app's assets
 * under the given folder; an item's id is its position.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valvitix.birthdayphotopostercollage.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Shows each sticker asset folder/name in an item_stickers cell, in the order of the names.
 */
public class StickerImageAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> names;
    private final String folder;

    public StickerImageAdapter(Context context, ArrayList<String> names, String folder) {
        this.context = context;
        this.names = names;
        this.folder = folder;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell when given one; the image is still decoded anew on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_stickers, parent, false);
        }
        ImageView sticker = (ImageView) convertView.findViewById(R.id.iv_sticker);
        // Opened as folder/name relative to the assets root and closed by try-with-resources; a
        // file that exists but isn't an image decodes to null and leaves the cell empty.
        try (InputStream in = context.getAssets().open(folder + "/" + names.get(position))) {
            sticker.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            // A missing asset blanks the cell, so a reused view doesn't keep the previous sticker.
            sticker.setImageDrawable(null);
        }
        return convertView;
    }
}
