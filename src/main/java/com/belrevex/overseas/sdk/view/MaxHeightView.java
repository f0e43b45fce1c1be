/*
 * Caps the frame's measured height at mMaxRatio of the display height, 60% unless changed, before
 * normal frame measuring runs.
 */
package com.belrevex.overseas.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame whose height never passes a share of the screen height, so a long list scrolls inside it.
 */
public class MaxHeightView extends FrameLayout {

    private float mMaxRatio = 0.6f;

    public MaxHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmMaxRatio(float maxRatio) {
        mMaxRatio = maxRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = (int) (getResources().getDisplayMetrics().heightPixels * mMaxRatio);
        int size = View.MeasureSpec.getSize(heightMeasureSpec);
        // An unspecified parent spec, as inside a scroll view, or a larger offered size becomes
        // AT_MOST the cap; on a 2000-pixel display the default cap is 1200, so 1500 becomes at
        // most 1200 while 900 is kept.
        if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED || size > maxHeight) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
