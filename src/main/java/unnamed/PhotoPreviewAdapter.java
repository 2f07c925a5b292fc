/*
 * Feeds a pager one ImageView per Photo, created when the pager asks for a page and removed when
 * it drops one.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Pages of full-size photos for the picker's preview.
 */
public class PhotoPreviewAdapter extends PagerAdapter {
    private final Context context;
    private final List<Photo> photos;

    public PhotoPreviewAdapter(Context context, List<Photo> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView page = new ImageView(context);
        page.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Decoded at the screen width. For example, a 4000 px photo on a 1080 px screen is sampled
        // by 2 to 2000 px wide, and fit-centre scales it down.
        page.setImageBitmap(PhotoGridAdapter.decodeSampled(photos.get(position).getPath(),
                context.getResources().getDisplayMetrics().widthPixels));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object page) {
        container.removeView((View) page);
    }

    @Override
    public boolean isViewFromObject(View view, Object page) {
        // The page object is the view itself, so identity is the match.
        return view == page;
    }
}
