package com.belrevex.overseas.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A red dot over a target view. The target is moved into a frame that holds the dot in its top
 * right corner; setVisibility shows or hides the dot, setVisibilityParent the target with its dot.
 */
public class BadgeView extends TextView {
    private final FrameLayout container;

    public BadgeView(Context context, View target) {
        super(context);
        // Ten density-independent pixels: at density 2.0 the dot is 20 px.
        int size = (int) (10 * context.getResources().getDisplayMetrics().density);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        setBackground(dot);
        setVisibility(View.GONE);

        container = new FrameLayout(context);
        // The target must already have a parent ViewGroup and layout params, or this throws.
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        // The frame takes the target's index and layout params, so margins and weights now apply
        // to the frame.
        parent.addView(container, index, params);
        container.addView(target, new FrameLayout.LayoutParams(params.width, params.height));
        // The dot is added after the target, so it draws over it.
        container.addView(this, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
    }

    public void setVisibilityParent(int visibility) {
        container.setVisibility(visibility);
    }
}
