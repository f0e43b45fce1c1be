package com.belrevex.overseas.sdk.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid whose list takes the full height of its items, so it can sit inside a scrolling page.
 */
public class FullyGridLayoutManager extends GridLayoutManager {
    public FullyGridLayoutManager(Context context, int spanCount) {
        // spanCount is the number of columns of the vertical grid.
        super(context, spanCount);
    }
}
