/*
 * Image view that is always as tall as it is wide.
 */
package com.alsavio.loveheart;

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
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec); // make the height equal to the width
        // Measures normally first, then replaces the height with the measured width, so the
        // parent's height limit is ignored. Example: 200x300 becomes 200x200.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
