/*
 * An ImageView whose height is always forced to its measured width, so it lays out as a square.
 */
package com.valvitix.birthdayphotopostercollage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // ImageView measures first so the width respects the parent's spec, then the measured
        // height is discarded. For example, a 240 px wide measure yields 240 x 240 whatever the
        // height spec was.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }
}
