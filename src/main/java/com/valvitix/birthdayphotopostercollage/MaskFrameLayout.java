package com.valvitix.birthdayphotopostercollage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose children show only where its mask drawable is opaque. The mask is drawn at
 * the view's own size, so getMaskBitmap's pixels are in view coordinates.
 */
public class MaskFrameLayout extends FrameLayout {
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Drawable mask;
    private Bitmap maskBitmap;

    public MaskFrameLayout(Context context) {
        super(context);
    }

    public MaskFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    {
        // DST_IN keeps what the children drew, scaled by the mask's alpha: transparent mask pixels
        // erase, opaque ones keep.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        setWillNotDraw(false);
    }

    /** Sets the mask; null clears it, and then the children show whole. */
    public void setmDrawableMask(Drawable mask) {
        this.mask = mask;
        // Dropping the cached bitmap makes getMaskBitmap draw the new mask on its next call.
        maskBitmap = null;
        invalidate();
    }

    /** The mask drawn at the view's size, or null while there is no mask or no size. */
    public Bitmap getMaskBitmap() {
        if (mask == null || getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        // Rebuilt only when the size changes; a 720x1280 view costs 720 * 1280 * 4 = 3,686,400
        // bytes.
        if (maskBitmap == null || maskBitmap.getWidth() != getWidth() || maskBitmap.getHeight() != getHeight()) {
            maskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            mask.setBounds(0, 0, getWidth(), getHeight());
            mask.draw(new Canvas(maskBitmap));
        }
        return maskBitmap;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Bitmap bitmap = getMaskBitmap();
        if (bitmap == null) {
            // With no mask or no size yet, the children are drawn unmasked.
            super.dispatchDraw(canvas);
            return;
        }
        // The offscreen layer confines DST_IN to the children; without it the mask would also cut
        // whatever lies beneath this view.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        // The mask must come after the children, because DST_IN only acts on pixels already drawn.
        canvas.drawBitmap(bitmap, 0, 0, maskPaint);
        canvas.restoreToCount(layer);
    }
}
